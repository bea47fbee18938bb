/*
 * Stores one point as x, y and z coordinates plus a landmark flag.
 */
package solbeDor.datamaker.resources;

public class gsonedPoint{

	private double x, y, z;
	private boolean isLandmark;

	private gsonedPoint() {
		
	}
	
	public gsonedPoint(double x, double y, double z, boolean isLandmark){
		this.x = x;
		this.y = y;
		this.z = z;
		this.isLandmark = isLandmark;
	}
	
	/**
	 * Returns a new array in order x, y, z.
	 */
	public double[] getCoords(){
		double[] output = {x,y,z};
		return output;
	}
	
	public boolean checkIsLandmark(){
		return this.isLandmark;
	}

}
