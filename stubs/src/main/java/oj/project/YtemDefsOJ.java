// Stand-in for ObjectJ: the project's item types and the one selected for the next marker.
package oj.project;

import java.util.ArrayList;

public class YtemDefsOJ
{
	private ArrayList<YtemDefOJ> ytemDefs = new ArrayList<YtemDefOJ>();
	private String selectedYtemDef;

	public void addYtemDef(YtemDefOJ ytemDef)
	{
		ytemDefs.add(ytemDef);
	}

	public YtemDefOJ getYtemDefByName(String name)
	{
		for (YtemDefOJ ytemDef : ytemDefs)
			if (ytemDef.getYtemDefName().equals(name))
				return ytemDef;
		return null;
	}

	public String getSelectedYtemDef()
	{
		return selectedYtemDef;
	}

	public void setSelectedYtemDef(String name)
	{
		selectedYtemDef = name;
	}
}
