// Stand-in for ObjectJ: the macro calls that choose the item type of the next marker.
package oj.processor;

import oj.OJ;
import oj.project.YtemDefsOJ;

public class MacroProcessorOJ
{
	public void switchToItem(String name)
	{
		YtemDefsOJ ytemDefs = OJ.getData().getYtemDefs();
		if (ytemDefs.getYtemDefByName(name) == null)
			System.err.println("ObjectJ: no item type named " + name);
		else
			ytemDefs.setSelectedYtemDef(name);
	}
}
