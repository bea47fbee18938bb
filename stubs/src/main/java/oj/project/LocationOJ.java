// Stand-in for ObjectJ: a position on an image.
package oj.project;

public class LocationOJ
{
	private double x, y;

	public LocationOJ(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}
}
