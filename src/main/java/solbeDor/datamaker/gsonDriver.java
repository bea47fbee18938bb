package solbeDor.datamaker;

import FentaVex.FentaVex_2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import ij.IJ;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import oj.project.CellOJ;
import oj.project.DataOJ;
import oj.project.ImageOJ;
import oj.project.ImagesOJ;
import oj.project.LocationOJ;
import oj.project.YtemDefOJ;
import oj.project.YtemOJ;

import solbeDor.datamaker.resources.gsonedImage;
import solbeDor.datamaker.resources.gsonedPoint;
import solbeDor.datamaker.resources.gsonedProject;

public class gsonDriver {
	/**
	 * Writing NaN or Infinity coordinates makes Gson throw unless special floating-point values
	 * are allowed, so this setting lets such points be saved.
	 */
	Gson myG = new GsonBuilder().serializeSpecialFloatingPointValues().create();
	gsonedProject gProj;
	String projectName;
	String currGsonRep;
	String originName;
	String readGsonRep;
	gsonedProject readGsonProj;
	DataOJ myData;
	
	public gsonDriver(String projectName){
		this.projectName = projectName;
	}
	
	public void setOrigin(String originName){
		this.originName = originName;
	}
	public void setOJData(DataOJ myData){
		this.myData = myData;
	}
	
	/**
	 * The file name needs originName, so call setOrigin or prepareData first. Returns true only if
	 * the file could be opened.
	 */
	public boolean exists(){
		String pathToPluginsDir;
		Reader reader;
		try {
			pathToPluginsDir = IJ.getDirectory("plugins");
			// When the plugins folder is unknown, the file check stops here.
			if (pathToPluginsDir.equals("")) {
				System.out.println("404'd!!!");
				return false;
			}
			// This path must match the one built in writeData and readData, or an existing file
			// will not be found.
			reader = new FileReader(pathToPluginsDir + "gsonDirectory\\"	+ projectName + "_" + originName+ ".json");
			reader.close();
			return true;
		} catch (FileNotFoundException e) {
			System.err.println("File does not exist :(");
			return false;
		}
		catch (IOException e){
			return false;
		}
		
	}
	
	/**
	 * Images are stored in the same order as in the OJ data. originIndex stays 0 if no filename
	 * equals originName.
	 */
	public void prepareData(DataOJ myData, String originName){
		this.originName = originName;
		int originIndex = 0;
		ImagesOJ allImages = myData.getImages();
		ArrayList<gsonedImage> imagesForThisProject = new ArrayList<gsonedImage>();
		ImageOJ anImg;
		//iterate thru all images in the OJ data
		for (int i = 0; i < allImages.getImagesCount(); i++) {
			ArrayList<gsonedPoint> pointsForThisImage = new ArrayList<gsonedPoint>();
			//get a handle to current image
			anImg = allImages.getImageByIndex(i);
			// get the name of this image
			String imgName = anImg.getFilename();

			//is this the origin image?
			boolean isOrigin = imgName.equals(this.originName);
			
			// If several images share the origin name, the last one sets the index.
			if(isOrigin){
				originIndex = i;
			}
			int numFirstCell = anImg.getFirstCell();
			int numLastCell = anImg.getLastCell();
			CellOJ oCurrCell;
			// iterate thru all the cells in this image
			for (int numCell = numFirstCell; numCell <= numLastCell; numCell++) {
				// get the current cell handle
				oCurrCell = myData.getCells().getCellByIndex(numCell);
				//check to make sure this image has cells in it
				if (oCurrCell == null){
					// The first missing cell ends the scan for this image. Any later indices are
					// skipped.
					break;
				}
				// get the base number of points for current cell
				int oYtemsCount = oCurrCell.getYtemsCount();
				// Only location 0 of each ytem is exported.
				for (int oYtemNo = 0; oYtemNo < oYtemsCount; oYtemNo++) {
					// get the current base objects' name, stackNo, and handle
					// to Pos(x,y,z)
					YtemOJ oYtem = oCurrCell.getYtemByIndex(oYtemNo);
					// get the series objects from the oYtem point
					YtemDefOJ oYdef = myData.getYtemDefs().getYtemDefByName(oYtem.getYtemDef());
					// get the location object
					LocationOJ oLoc = oYtem.getLocation(0);
					// build gsonedPoint
					boolean isLandmark = oYdef.getYtemDefName().equals("landmark")
							|| oYdef.getYtemDefName().equals("Landmark");
					// The stack index is stored as the z coordinate.
					gsonedPoint pt = new gsonedPoint(oLoc.getX(), oLoc.getY(),	oYtem.getStackIndex(),isLandmark);
					//add this to the points for this image
					pointsForThisImage.add(pt);
				}
			}
			//construct gsonedImage from imageName,listOfPoints,isOrigin
			gsonedImage gImg = new gsonedImage(imgName,pointsForThisImage,isOrigin);
			//add this image to the list of images for this project
			imagesForThisProject.add(gImg);
		}
		//put all of this info in a project
		//	initailize the projectName, allGsonedImages, the icp hashmap, the oj data, the origin index	
		gProj = new gsonedProject(myData.getFilename(), imagesForThisProject, FentaVex_2.getICPs(), myData,originIndex);
		// getNumPointsFromOrigin looks up this name after a read, so it must be set before
		// serializing.
		gProj.setOriginImageName(originName);
		this.setOrigin(originName);
		//generate a json string of project
		currGsonRep = myG.toJson(gProj);
	}
	public void writeData(){
		//find out where plugins is
		String pathToPluginsDir = IJ.getDirectory("plugins");
		//make sure plugins exists
		if(pathToPluginsDir.equals("")){
			System.out.println("404'd!!!");
			return;
		}
		//create a file object for theoretical directory
		File parent = new File(pathToPluginsDir + "gsonDirectory\\");
		//if we cannot create the directory from this file...
		if (!parent.mkdirs() && !parent.isDirectory()) {
			//report the failure
			System.err.println("Could not create parent directory using... ");
			System.err.println(pathToPluginsDir + "gsonDirectory\\");
		}
		try {
			//open a writable file with the project name that should now be in the gsonDirectory
			FileWriter file = new FileWriter(pathToPluginsDir	+ "gsonDirectory\\" + projectName +"_"+ originName+".json");
			BufferedWriter out = new BufferedWriter(file);
			out.write(currGsonRep);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * On any error readGsonProj keeps its previous value, which may be null.
	 */
	public void readData() {
		// find out where plugins is
		String pathToPluginsDir = IJ.getDirectory("plugins");
		// make sure plugins exists
		if (pathToPluginsDir.equals("")) {
			System.out.println("404'd!!!");
			return;
		}
		Reader reader;
		try {
			reader = new FileReader(pathToPluginsDir + "gsonDirectory\\"	+ projectName + "_" + originName+ ".json");
			//parse the stored project from the file
			readGsonProj = myG.fromJson(reader, gsonedProject.class);
			reader.close();
		} catch (FileNotFoundException e) {
			System.out.println("filenotfoundexception");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("ioproblem");
			e.printStackTrace();
		} catch (JsonParseException e) {
			System.out.println("parse problem");
			e.printStackTrace();
		}

	}
	
	/**
	 * Works only after readData has loaded a project.
	 */
	public int getNumPointsInOrigin(){
		
		return readGsonProj.getNumPointsFromOrigin();
	}
	
	public int getOriginIndex(){
		return readGsonProj.getOriginIndex();
	}
	
	private void getProjectName(gsonedProject theProject){
		
	}
	

}
