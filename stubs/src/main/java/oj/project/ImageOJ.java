// Stand-in for ObjectJ: a linked image file; its cells are found in the open project, its window through ImageJ.
package oj.project;

import ij.ImagePlus;
import ij.WindowManager;

import oj.OJ;

public class ImageOJ
{
	private String filename;

	public ImageOJ(String filename)
	{
		this.filename = filename;
	}

	public String getFilename()
	{
		return filename;
	}

	public String getName()
	{
		return filename;
	}

	public int getFirstCell()
	{
		CellsOJ cells = OJ.getData().getCells();
		for (int i = 0; i < cells.getCellsCount(); i++)
			if (cells.getCellByIndex(i).getImageName().equals(filename))
				return i;
		return -1;
	}

	public int getLastCell()
	{
		CellsOJ cells = OJ.getData().getCells();
		for (int i = cells.getCellsCount() - 1; i >= 0; i--)
			if (cells.getCellByIndex(i).getImageName().equals(filename))
				return i;
		return -1;
	}

	public int getID()
	{
		ImagePlus imp = getImagePlus();
		return imp == null ? 0 : imp.getID();
	}

	public ImagePlus getImagePlus()
	{
		return WindowManager.getImage(filename);
	}
}
