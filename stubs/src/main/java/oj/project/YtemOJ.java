// Stand-in for ObjectJ: an item of a named type placed on a slice.
package oj.project;

public class YtemOJ
{
	private String ytemDef;
	private int stackIndex;
	private LocationOJ[] locations;

	public YtemOJ(String ytemDef, int stackIndex, LocationOJ location)
	{
		this.ytemDef = ytemDef;
		this.stackIndex = stackIndex;
		locations = new LocationOJ[] { location };
	}

	public String getYtemDef()
	{
		return ytemDef;
	}

	public int getStackIndex()
	{
		return stackIndex;
	}

	public LocationOJ getLocation(int index)
	{
		return locations[index];
	}
}
