// Stand-in for ObjectJ: an item type.
package oj.project;

public class YtemDefOJ
{
	private String name;

	public YtemDefOJ(String name)
	{
		this.name = name;
	}

	public String getYtemDefName()
	{
		return name;
	}
}
