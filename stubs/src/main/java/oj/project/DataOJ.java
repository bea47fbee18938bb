// Stand-in for ObjectJ: a project, its linked images, cells and item types.
package oj.project;

import java.io.File;

public class DataOJ
{
	private String directory;
	private String filename;
	private ImagesOJ images = new ImagesOJ();
	private CellsOJ cells = new CellsOJ();
	private YtemDefsOJ ytemDefs = new YtemDefsOJ();

	public DataOJ(String path)
	{
		File file = new File(path).getAbsoluteFile();
		directory = file.getParent() + File.separator;
		filename = file.getName();
	}

	public String getDirectory()
	{
		return directory;
	}

	public String getFilename()
	{
		return filename;
	}

	public ImagesOJ getImages()
	{
		return images;
	}

	public CellsOJ getCells()
	{
		return cells;
	}

	public YtemDefsOJ getYtemDefs()
	{
		return ytemDefs;
	}
}
