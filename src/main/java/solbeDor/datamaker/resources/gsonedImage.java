/*
 * Records an image name, its points and whether it is the origin image, exposing them through
 * getters.
 */
package solbeDor.datamaker.resources;

import java.util.ArrayList;

public class gsonedImage {
	private String imageName;
	private ArrayList<gsonedPoint> points;
	private boolean isOrigin;

	/**
	 * No-argument constructor lets Gson instantiate the class when reading JSON.
	 */
	private gsonedImage() {
		
	}

	public gsonedImage(String imageName, ArrayList<gsonedPoint> somePoints, boolean isOrigin) {
		points = somePoints;
		this.imageName = imageName;
		this.isOrigin = isOrigin;
	}
	
	public boolean getIsOrigin(){
		return isOrigin;
	}
	public String getName(){
		return this.imageName;
	}
	public ArrayList<gsonedPoint> getPoints(){
		return this.points;
	}

}
