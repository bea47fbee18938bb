// Stand-in for ObjectJ: chooses a tool by name.
package oj.gui.tools;

import oj.OJ;
import oj.processor.state.CreateCellStateOJ;

public class ToolManagerOJ
{
	private static ToolManagerOJ instance = new ToolManagerOJ();

	public static ToolManagerOJ getInstance()
	{
		return instance;
	}

	public void selectTool(String name)
	{
		OJ.getToolStateProcessor().setToolStateObject(name.equals("Marker") ? new CreateCellStateOJ() : null);
	}
}
