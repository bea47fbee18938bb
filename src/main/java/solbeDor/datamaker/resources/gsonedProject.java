/*
 * Groups a project's name, origin image name and index, its list of gsonedImage entries, a map of
 * IterativeClosestPoint objects keyed by string, and a DataOJ. Lookups walk the image list:
 * getImageByName matches by name, getOriginImageName matches by the origin flag, and
 * getNumPointsFromOrigin counts the points of the image named by originName, so setOriginImageName
 * must be called before that count.
 */
package solbeDor.datamaker.resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import oj.project.DataOJ;

import solbeDor.resources.IterativeClosestPoint;
import solbeDor.resources.Point;

public class gsonedProject {
	private String projectName;
	private String originName;
	private ArrayList<gsonedImage> assocImages;
	private int originIndex;
	private HashMap<String, IterativeClosestPoint> icps;
	private DataOJ data;
	private ArrayList<Point> allLandmarks;

	/**
	 * Used when no data is passed; the placeholder name stays unless it is replaced, for example
	 * by setProjectName or by a projectName field read from JSON.
	 */
	public gsonedProject() {
		this.projectName = "Something has teh wrong class and used the wrong constructor FYI";
	}
	
	public gsonedProject(String name, ArrayList<gsonedImage> imgs, HashMap<String, IterativeClosestPoint> icps, DataOJ data, int originIndex) {
		this.projectName = name;
		assocImages = imgs;
		this.icps = icps;
		this.data = data;
		this.originIndex = originIndex;
	}
	
	public int getOriginIndex(){
		return originIndex;
	}
	
	public void setProjectName(String name) {
		this.projectName = name;
		return;
	}
	
	public void setAssocImages(ArrayList<gsonedImage> images){
		this.assocImages = images;
		return;
	}
	
	public void setICPs(HashMap<String, IterativeClosestPoint> icps){
		this.icps = icps;
		return;
	}
	
	public void setDataOJ(DataOJ oj){
		this.data = oj;
		return;
	}
	
	public String getProjectName() {
		return this.projectName;
	}
	
	public ArrayList<gsonedImage> getAssocImages(){
		return this.assocImages;	
	}
	
	/**
	 * Linear scan returning the first image whose name equals the argument, or null when none
	 * matches or the list is empty.
	 */
	public gsonedImage getImageByName(String name){
		Iterator<gsonedImage> iterator = assocImages.iterator();
		while (iterator.hasNext()) {
			gsonedImage anImg = iterator.next();
			if(anImg.getName().equals(name)){
				return anImg;
			}
		}
		return null;
	}
	
	public HashMap<String, IterativeClosestPoint> getICPs(){
		return this.icps;
	}
	
	public DataOJ getDataOJ(){
		return this.data;
	}
	
	/**
	 * If originName is unset or matches no image, getImageByName returns null and the size call
	 * throws a NullPointerException.
	 */
	public int getNumPointsFromOrigin(){
		gsonedImage origImg = getImageByName(originName);
		return origImg.getPoints().size();
	}
	
	public String getOriginImageName(){
		Iterator<gsonedImage> iterator = assocImages.iterator();
		while (iterator.hasNext()) {
			gsonedImage img = iterator.next();
			if(img.getIsOrigin()){
				return img.getName();
			}
		}
		return null;
	}
	public void setOriginImageName(String origin){
		this.originName = origin;
	}
	public void checkAndFixChanges(){
		boolean landmarksChanged = false;
		boolean originPointsChanged = false;
		boolean destinationPointsChanged = false;
	}
}
