// Stand-in for ObjectJ: the chosen tool, and the marker tool's click that adds a cell.
package oj.processor;

import oj.OJ;
import oj.processor.state.CreateCellStateOJ;
import oj.project.CellOJ;
import oj.project.DataOJ;
import oj.project.ImageOJ;
import oj.project.LocationOJ;
import oj.project.YtemOJ;

public class ToolStateProcessorOJ
{
	private Object toolStateObject;

	public Object getToolStateObject()
	{
		return toolStateObject;
	}

	public void setToolStateObject(Object toolStateObject)
	{
		this.toolStateObject = toolStateObject;
	}

	public void mousePressed(String imageName, int stackIndex, double x, double y, int flags)
	{
		if (!(toolStateObject instanceof CreateCellStateOJ))
			return;
		DataOJ data = OJ.getData();
		int cellIndex = 0;
		for (int i = 0; i < data.getImages().getImagesCount(); i++)
		{
			ImageOJ image = data.getImages().getImageByIndex(i);
			if (image.getLastCell() >= 0)
				cellIndex = image.getLastCell() + 1;
			if (image.getName().equals(imageName))
				break;
		}
		YtemOJ ytem = new YtemOJ(data.getYtemDefs().getSelectedYtemDef(), stackIndex, new LocationOJ(x, y));
		data.getCells().addCell(cellIndex, new CellOJ(imageName, ytem));
	}
}
