/*
 * Aligns marked images to a chosen origin image and copies the origin's marked objects onto them.
 * doRegistration collects the items named exactly "landmark" or "Landmark" from the origin's cells
 * and from another image's cells. It fits an IterativeClosestPoint from the origin landmarks to
 * the destination landmarks and stores it in a static map keyed "origin -> destination", along
 * with the destination's own landmark list. applyPoints then reads every item of the origin, runs
 * the items through each stored fit and places the results as new markers in each target image,
 * logging each placement in a ResultsTable. init must run before any registration, and a pair must
 * be registered before applyPoints or that image gets no markers.
 */
package FentaVex;

import ij.IJ;
import ij.ImagePlus;
import ij.measure.ResultsTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oj.OJ;
import oj.gui.tools.ToolManagerOJ;
import oj.processor.state.CreateCellStateOJ;
import oj.project.CellOJ;
import oj.project.ImagesOJ;
import oj.project.LocationOJ;
import oj.project.YtemDefOJ;
import oj.project.YtemOJ;

import solbeDor.resources.IterativeClosestPoint;
import solbeDor.resources.Point;

public class FentaVex_2
{
	/**
	 * Fitted transforms keyed as origin filename, " -> ", destination filename; filled by
	 * doRegistration and read by applyPoints.
	 */
	private static HashMap<String, IterativeClosestPoint> icps;
	private static HashMap<String, Integer> nums_AlignmentOperationsDone;

	private static String origin;

	/**
	 * Each destination image's landmark points in cell and item order, keyed by destination
	 * filename; applyPoints places the n-th landmark it meets at the n-th entry here. Unlike the
	 * other maps it is created once and is not reset by init.
	 */
	private static HashMap<String, ArrayList<Point>> privateDestLandmarks = new HashMap<String, ArrayList<Point>>();
	


	
    /**
     * Resets the fit map and the other state; it must be called before doRegistration, which
     * writes into icps and would fail while icps is still null.
     */
    public static void init()
    {
    	icps = new HashMap<String, IterativeClosestPoint>();
		nums_AlignmentOperationsDone = new HashMap<String, Integer>();
		origin = "";
    }
	
    /**
     * Same reset as init(), but it also records the given origin filename.
     */
    public static void init(String originFilename)
    {
    	icps = new HashMap<String, IterativeClosestPoint>();
		nums_AlignmentOperationsDone = new HashMap<String, Integer>();
		origin = originFilename;
    }
	
    /**
     * Returns the live map rather than a copy, so changes made by callers affect what applyPoints
     * later finds.
     */
    public static HashMap<String, IterativeClosestPoint> getICPs()
    {
    	return icps;
    }
	
    /**
     * Runs a single origin-to-other registration, whose result is stored under a key built from
     * both filenames.
     */
    public static void registerTwo(ImagesOJ images, int indexOfOther, int indexOfOrigin)
    {
    	// get landmark locations in origin image 
	   	// get landmark location in the destination image
	   	// do one alignment, apply to all pts of interest
	    doRegistration(images, indexOfOther, indexOfOrigin);    	
    }
	
    /**
     * Walks the origin image's cell range and then the other image's. It keeps only items whose
     * definition name is exactly "landmark" or "Landmark", each as a Point built from its first
     * location's x and y and the item's stack index. If any cell index in either range resolves to
     * null, the method returns before fitting, so no transform is stored for this pair. A mismatch
     * in landmark counts is only printed, and the fit still runs.
     */
    public static void doRegistration(ImagesOJ images, int indexOfOther, int indexOfOrigin)
    {
    	List<Point> originLandmarks = new ArrayList<Point>();
    	Point pt;
    	String originFilename = images.getImageByIndex(indexOfOrigin).getFilename();
        int origFirstCell = images.getImageByIndex(indexOfOrigin).getFirstCell();
    	int origLastCell = images.getImageByIndex(indexOfOrigin).getLastCell();
            
       	CellOJ oCurrCell;
       	int oYtemsCount;
       	YtemOJ oYtem;
       	YtemDefOJ oYdef;
       	LocationOJ oLoc;
       	
       	for(int oCellNum = origFirstCell; oCellNum <= origLastCell; oCellNum++)
    	{
       		oCurrCell = OJ.getData().getCells().getCellByIndex(oCellNum);
       		if(oCurrCell == null)
       		{
       			return;
       		}
       				
    		oYtemsCount = oCurrCell.getYtemsCount();
			// process each ytem in this list
			for(int oYtemNo = 0; oYtemNo < oYtemsCount; oYtemNo++)
			{
				oYtem = oCurrCell.getYtemByIndex(oYtemNo);  
				oYdef = OJ.getData().getYtemDefs().getYtemDefByName(oYtem.getYtemDef());
				// Only the first location of each item is used, so an item with several locations
				// contributes one point.
				oLoc = oYtem.getLocation(0);
				pt = new Point(oLoc.getX(), oLoc.getY(), oYtem.getStackIndex() );
				if(oYdef.getYtemDefName().equals("landmark") || oYdef.getYtemDefName().equals("Landmark"))
    			{
					
					originLandmarks.add( pt );
    			}
			}
       	}
		
        
        int firstCell = images.getImageByIndex(indexOfOther).getFirstCell();
        int lastCell = images.getImageByIndex(indexOfOther).getLastCell();
        
        CellOJ currCell;
	   	int ytemsCount;
	   	YtemOJ ytem;
	   	YtemDefOJ ydef;
		LocationOJ loc;
        
		List<Point> destinationLandmarks = new ArrayList<Point>();    
		ArrayList<Point> tempDests = new ArrayList<Point>();    
		
		for(int cellNum = firstCell; cellNum <= lastCell; cellNum++)
	   	{
	   		currCell = OJ.getData().getCells().getCellByIndex(cellNum);
	   		if(currCell == null)
	   		{
	   			return;
	   		}
	   				
	    	ytemsCount = currCell.getYtemsCount();
			// process each ytem in this list
			for(int ytemNo = 0; ytemNo < ytemsCount; ytemNo++)
			{
				ytem = currCell.getYtemByIndex(ytemNo);  
				ydef = OJ.getData().getYtemDefs().getYtemDefByName(ytem.getYtemDef());
				loc = ytem.getLocation(0);
				pt = new Point(loc.getX(), loc.getY(), ytem.getStackIndex() );
				if(ydef.getYtemDefName().equals("landmark") || ydef.getYtemDefName().equals("Landmark"))
    			{
					
					destinationLandmarks.add( pt );
					tempDests.add(pt);
    			}
			}
	   	}
		
		if(destinationLandmarks.size() != originLandmarks.size())
		{
			System.out.println(destinationLandmarks.size() + " landmarks in the destination != number of landmarks in origin " + originLandmarks.size());
		}
		
		// The fit is built on the destination landmarks and applied repeatedly to the origin
		// landmarks, so it maps origin coordinates toward the destination.
		IterativeClosestPoint newICP = new IterativeClosestPoint(destinationLandmarks);
		List<Point> modLandmarks = new ArrayList<Point>(originLandmarks);
		int numIters = 0;
		// Each pass feeds the previous pass's transformed points back in; the loop stops once
		// getError drops below 1e-6 or after 5000 passes, whichever comes first.
		while(newICP.getError() >= 0.000001 && numIters < 5000)
		{
			newICP.runAlgorithm(modLandmarks);
			modLandmarks = new ArrayList<Point>(newICP.getLatestTrans());
			numIters++;
		}	
		
		// This key must match the one built in applyPoints, for example "a.tif -> b.tif".
		String ICPHashKey = originFilename + " -> " + images.getImageByIndex(indexOfOther).getFilename();
		icps.put(ICPHashKey, newICP);
		
		// Kept separately so that applyPoints can place landmarks at the destination's exact
		// positions instead of at their transformed estimates.
		privateDestLandmarks.put(images.getImageByIndex(indexOfOther).getFilename(), tempDests);
    }


    
    
    /**
     * Collects every item of the origin image, not just landmarks, in cell and item order together
     * with its definition name. For each target image other than the origin, it drops the first
     * pointsToSkip transformed points and places the rest as markers. Positions in originPoints,
     * originPointTypes and the transformed list stay aligned, which is what lets pointNum pick
     * each point's type. It returns before placing anything if the origin's cell loop meets index
     * -1 or a null cell.
     */
    public static void applyPoints(ImagesOJ images, int[] allImagesIndex, String originFilename, boolean enableOverwrite, boolean forceEmptyMarker)
    {
        List<Point> originPoints = new ArrayList<Point>();
        List<String> originPointTypes = new ArrayList<String>();
        
        Point pt;
        int numLandmarks = 0;
        int firstCellOrigin = images.getImageByName(originFilename).getFirstCell();
        int lastCellOrigin = images.getImageByName(originFilename).getLastCell();
            
        CellOJ currCell;
       	int ytemsCount;
       	YtemOJ ytem;
       	YtemDefOJ ydef;
       	LocationOJ loc;
       	
       	for(int cellNum = firstCellOrigin; cellNum <= lastCellOrigin; cellNum++)
    	{
       		// As the message says, a cell index of -1 here stands for an origin image that has no
       		// marked cells.
       		if(cellNum == -1)
       		{
       			System.err.println("There is an unmarked image that you're trying to have aligned.");
       			return;
       		}
       		
       		currCell = OJ.getData().getCells().getCellByIndex( cellNum );
       		if(currCell == null)
       		{
       			return;
       		}
       				
    		ytemsCount = currCell.getYtemsCount();
			// process each ytem in this list
			for(int ytemNo = 0; ytemNo < ytemsCount; ytemNo++)
			{
				ytem = currCell.getYtemByIndex(ytemNo);  
				ydef = OJ.getData().getYtemDefs().getYtemDefByName(ytem.getYtemDef());
				loc = ytem.getLocation(0);
				
				pt = new Point(loc.getX(), loc.getY(), ytem.getStackIndex() );
				
				originPoints.add( pt );
				originPointTypes.add( ydef.getYtemDefName() );
				if(ydef.getYtemDefName().equals("landmark") || ydef.getYtemDefName().equals("Landmark"))
    			{
					numLandmarks++;
    			}
    			
               		               
			
			}
       	}
       	
       	ResultsTable changeLog = new ResultsTable();
       	
       	/**
       	 * we are going to do a big loop starting here
       	 */
        int pointsToSkip, deleteStartingHere, firstCellAlign, pointNum;

        
        for(int imageIndex : allImagesIndex)
        {	
           ImagePlus someImp = null;
      	
           	if( images.getImageByIndex(imageIndex).getFilename().equals( originFilename ) )
           		continue;           

            // With overwrite on, the target keeps only its first numLandmarks cells and the rest
            // are removed from the end backward, so each removal leaves the lower indices still to
            // be visited unchanged. For example, cells 10..15 with 3 landmarks deletes cells 15,
            // 14 and 13. A target with fewer cells than numLandmarks is skipped entirely.
            if(enableOverwrite)
        	{
            	firstCellAlign = images.getImageByIndex( imageIndex ).getFirstCell();	// need this for overwrite option
            	pointsToSkip = numLandmarks;
            	deleteStartingHere = firstCellAlign + numLandmarks;
            	if(numLandmarks > (images.getImageByIndex( imageIndex ).getLastCell() - images.getImageByIndex( imageIndex ).getFirstCell() + 1) )
            	{
            		continue;
            	}
            	
                if(firstCellAlign >= 0)
                {
                	for(int cellIndex = images.getImageByIndex( imageIndex ).getLastCell(); cellIndex >= deleteStartingHere; cellIndex--)
                	{
                		OJ.getData().getCells().removeCellByIndex(cellIndex);
                		OJ.getEventProcessor().fireCellChangedEvent();
                	}
                }
        	}
            else
            {
            	// Without overwrite, existing cells stay, and as many origin points are skipped as
            	// the target already has cells; for example, cells 10..15 give pointsToSkip 6, so
            	// placement starts at the origin's seventh item.
            	firstCellAlign = images.getImageByIndex( imageIndex ).getFirstCell();
            	pointsToSkip = images.getImageByIndex( imageIndex ).getLastCell() - firstCellAlign + 1;
        		deleteStartingHere = firstCellAlign + pointsToSkip;
            }
        	
            String image_name = images.getImageByIndex( imageIndex ).getName();
            
            boolean openCheck;
            
            // an image counts as open in ObjectJ if it has a negative ID number
            someImp = OJ.getImageProcessor().getOpenLinkedImage( image_name );
            
            // Captured before any opening below, so it reflects the image's state beforehand; an
            // image with a non-negative ID here is closed again at the end of its pass.
            openCheck = (images.getImageByIndex(imageIndex).getID() < 0 );

            // if the linked image is already open, select it
            if ( someImp != null )
	        {
            	int ID = someImp.getID();
            	IJ.selectWindow( ID );
	        	
	        } 
	            
	        // otherwise open the linked image and select it
	        else 
	        {
	            // An image that is not open yet is opened so that its window can be selected
	            // before markers are placed.
	            OJ.getImageProcessor().openImage( image_name );
	            someImp = OJ.getImageProcessor().getOpenLinkedImage( image_name );

            	int ID = someImp.getID();
            	IJ.selectWindow( ID );
	        }
            // pointNum indexes originPointTypes; starting it at pointsToSkip keeps it in step with
            // the trimmed transformed list.
            pointNum = pointsToSkip;
            // get transformed points and apply them
            String thisICPHashKey = originFilename + " -> " + images.getImageByIndex( imageIndex ).getFilename();
            IterativeClosestPoint thisICP = icps.get(thisICPHashKey);
            if(thisICP != null)
            {
            	// Transforms every origin item, not only the landmarks, with the stored fit for
            	// this pair; the cast relies on the result being an ArrayList.
            	ArrayList<Point> pointsToAddToHere = (ArrayList<Point>) thisICP.applyAllTransformations(originPoints);
                // Removing from the front pointsToSkip times drops the points that correspond to
                // cells the target already has or keeps.
                for(int x = 0; x < pointsToSkip; x++)
                {
               	 pointsToAddToHere.remove(0);
                }
                
                
                int landmarksPlaced = 0;
                boolean pointOutsideImage = false;
	            for(Point aPoint : pointsToAddToHere)
	            {               
	            	String currDefAsString;
	
	                // With forceEmptyMarker, every point is placed as the "Nothing" item type,
	                // whatever the origin item's type was.
	                if(forceEmptyMarker)
	                    currDefAsString = "Nothing";
	                else
	                    currDefAsString = originPointTypes.get(pointNum);
	                
	                // current state of state machine must be either marker or cell in order to continue below two lines      
                if(!(OJ.getToolStateProcessor().getToolStateObject() instanceof CreateCellStateOJ))
                    ToolManagerOJ.getInstance().selectTool("Marker");
	                OJ.getMacroProcessor().switchToItem(currDefAsString); 
	                           
	            
                Point placeThis = new Point(0.0, 0.0, 0.0);
                
                // landmarks go to the destination's own landmark positions
                if(currDefAsString.equals("landmark") || currDefAsString.equals("Landmark"))
                {
                	Point thisPointRef = privateDestLandmarks.get( images.getImageByIndex( imageIndex ).getFilename() ).get(landmarksPlaced);
                	placeThis.setX(thisPointRef.getX());
                	placeThis.setY(thisPointRef.getY());
                	placeThis.setZ( (int)thisPointRef.getZ() );
                	landmarksPlaced++;
                }
                else
                {
		                double proposedX = aPoint.getX();
		                double proposedY = aPoint.getY();
		                int proposedZ = (int)aPoint.getZ();
		                int maxX, maxY;
		               
		                maxX = images.getImageByIndex( imageIndex ).getImagePlus().getDimensions()[0];
		                maxY = images.getImageByIndex( imageIndex ).getImagePlus().getDimensions()[1];
		                pointOutsideImage = false;
			            // The bounds are the image width and height from getDimensions. The
			            // negative test truncates first, so -0.5 becomes 0 and is not counted as
			            // outside. Out-of-range x or y is clamped to 0 or to the maximum and
			            // flagged for the log.
			            if(proposedX > maxX || proposedY > maxY || (int)proposedX < 0 || (int)proposedY < 0)
			            {
			            	pointOutsideImage = true;
			            
			            
			            // get the point back inside the image limits
			            if((int)proposedX < 0)
			                proposedX = 0.0;
			            else if ((int)proposedX > maxX)
			        		proposedX = maxX;
			
			            if((int)proposedY < 0)
			                proposedY = 0.0;
			            else if ((int)proposedY > maxY)
			        		proposedY = maxY;
			            }
		                // Z is clamped to slices times channels, so 10 slices and 2 channels cap
		                // it at 20, and negative values become 0; z changes are not flagged in the
		                // log.
		                if(proposedZ > images.getImageByIndex( imageIndex ).getImagePlus().getNSlices() * images.getImageByIndex( imageIndex ).getImagePlus().getNChannels() )
			            {
			                proposedZ = (images.getImageByIndex( imageIndex ).getImagePlus().getNSlices() * images.getImageByIndex( imageIndex ).getImagePlus().getNChannels() );
			            }
			            else if(proposedZ < 0)
			                proposedZ = 0;
		                placeThis.setX(proposedX);
		                placeThis.setY(proposedY);
	                	placeThis.setZ(proposedZ);
                    
                }	
                // The marker is placed through the tool state machine as a simulated mouse press
                // at the computed slice and position, using the item type chosen by switchToItem.
                OJ.getToolStateProcessor().mousePressed( images.getImageByIndex( imageIndex ).getFilename(),  (int) placeThis.getZ(), placeThis.getX(), placeThis.getY(), 0);

               	// pointNum is incremented before logging, so the logged object ID is one more than
               	// the index used for the type; for example, pointNum 6 logs ID 7.
               	pointNum ++;
               	changeLog.incrementCounter();
               	
				changeLog.addValue( "Image Name", image_name );
				changeLog.addValue( "object ID on Image", pointNum );
				changeLog.addValue( "MarkerType", currDefAsString );
				String message;
				if(pointOutsideImage)
				    message = "Yes";
				else
				    message = "No";
				
				changeLog.addValue( "Registered Location Adjusted to fit inside image", message );
	        }
            }
            else
                someImp.changes = false; 

            if(!openCheck)
            {
            	someImp.close();
            }
        }
       	
        
        // An empty log still gets one placeholder row, so a table window is shown in every case,
        // titled by which pass ran.
        if(changeLog.getCounter() > 0)
        {
        	if(forceEmptyMarker)
        		changeLog.show("Empty markers registered to images before the current origin");
        	else
        		changeLog.show("Objects registered onto chosen images during this alignment");
        }
        else
        {
        	if(forceEmptyMarker)
        	{
        		changeLog.incrementCounter();
            	changeLog.addValue( "Nothing was done here", "This is a messy way to put your mind at ease." );
        		changeLog.show("Empty markers registered to images before the current origin");
        	}
	       	else
        	{
	       		changeLog.incrementCounter();
        		changeLog.addValue( "Nothing was done here", "This is a messy way to put your mind at ease." );
	       		changeLog.show("Objects registered onto chosen images during this alignment");
        	}
        	
        }
     }
}
