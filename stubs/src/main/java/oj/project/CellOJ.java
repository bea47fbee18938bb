// Stand-in for ObjectJ: an object on one linked image, holding its items.
package oj.project;

import java.util.ArrayList;

public class CellOJ
{
	private String imageName;
	private ArrayList<YtemOJ> ytems = new ArrayList<YtemOJ>();

	public CellOJ(String imageName, YtemOJ ytem)
	{
		this.imageName = imageName;
		ytems.add(ytem);
	}

	public String getImageName()
	{
		return imageName;
	}

	public int getYtemsCount()
	{
		return ytems.size();
	}

	public YtemOJ getYtemByIndex(int index)
	{
		return ytems.get(index);
	}
}
