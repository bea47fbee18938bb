/*
 * ImageJ plugin entry point that parses macro options and drives a registration run through
 * FentaVex_2. After resetting FentaVex_2, a DOALIGN command registers every project image against
 * the chosen origin and applies the origin's objects to the chosen images. If requested, it also
 * applies empty markers to every image indexed before the origin.
 */
import FentaVex.FentaVex_2;

import ij.IJ;
import ij.Macro;
import ij.plugin.PlugIn;

import oj.OJ;
import oj.project.ImagesOJ;

public class solbeDor_ implements PlugIn 
{
	/**
	 * These are the commands accepted in the first macro field; toCommand maps unknown or null
	 * text to NOVALUE, because valueOf throws in both cases and the exception is caught.
	 */
	public static enum Commands
    {
        DOALIGN,
        DOALIGNOVERWRITE,
        NOVALUE;
                public static Commands toCommand(String str) {
            try {
                return valueOf(str);
            } catch (Exception ex) {
                return NOVALUE;
            }
        }
    }
		
	public void run(String arg) 
	{
	    IJ.register(FentaVex_2.class);
	    
		// Stops when ObjectJ_ reports isInstalled as 0, since all the data below is read from the
		// ObjectJ project.
		if( ObjectJ_.isInstalled == 0 )
		{
			System.err.println("ERROR: ObjectJ is not running.");			
			return;
		}

		FentaVex_2.init();
		
		String[] imageNumbers;
		int selectedOriginIndex;
		int[] chosenImagesIndex;
		String selectedOriginName;
		int[] allImagesIndex;
		
        if(Macro.getOptions() != null && !Macro.getOptions().equals(""))
        {
            // Fields are split on single spaces and read by position only, each value taken after
            // its "=". For example, "cmd=doalign imgs=2,3 origin=1 over=Yes empty=No" gives
            // command DOALIGN, chosen indices 1 and 2, origin index 0, overwrite on and empty
            // markers off.
            String[] fields = Macro.getOptions().split(" ");
            String inputCommand = fields[0].substring(fields[0].indexOf("=") + 1);
            
            switch (Commands.toCommand(inputCommand.toUpperCase()))
            {
            case DOALIGN:
                imageNumbers = fields[1].substring(fields[1].indexOf("=") + 1).split(",");
                
                chosenImagesIndex = new int[imageNumbers.length];
                for(int i = 0; i < imageNumbers.length; i++)
                {
                    // Macro image numbers are 1-based; subtracting 1 gives the 0-based index that
                    // getImageByIndex expects.
                    chosenImagesIndex[i] = Integer.parseInt( imageNumbers[i] ) - 1;
                }
                 
                selectedOriginIndex = Integer.parseInt( fields[2].substring(fields[2].indexOf("=") + 1) ) - 1;
                
                selectedOriginName = OJ.getData().getImages().getImageByIndex(selectedOriginIndex).getFilename();
                        
        
                // The origin sits at position 0, followed by the chosen images; applyPoints skips
                // the origin by its filename.
                allImagesIndex = new int[chosenImagesIndex.length + 1];
                allImagesIndex[0] = selectedOriginIndex;
                System.arraycopy(chosenImagesIndex, 0, allImagesIndex, 1, allImagesIndex.length - 1); 
                            
                String overwriteString = fields[3].substring(fields[3].indexOf("=") + 1);
                boolean enableOverwrite, enableEmptyMarkers, forceEmptyMarker;
               
                enableOverwrite = overwriteString.equals("Yes") ? true : false;
                
                String emptyCellString = fields[4].substring(fields[4].indexOf("=") + 1);
                enableEmptyMarkers = emptyCellString.equals("Yes") ? true : false;
                forceEmptyMarker = false;
            
                int numImages = OJ.getData().getImages().getImagesCount();
                ImagesOJ images = OJ.getData().getImages();
                
                // Every image in the project is registered against the origin, not only the chosen
                // ones, and the origin is registered against itself as well.
                for(int i = 0; i < numImages; i++)
                {
                    FentaVex_2.registerTwo(images, i, selectedOriginIndex);
                }
        
                FentaVex_2.applyPoints(images, allImagesIndex, selectedOriginName, enableOverwrite, forceEmptyMarker);
                
                if(enableEmptyMarkers)
                {
                    
                    int[] tempIndex = new int[numImages];
                    
                    int counter = 0;
                    // Collects the indices below the origin's; for example, origin index 3 yields
                    // 0, 1 and 2.
                    for(int i = 0; i < numImages; i++)
                    {
                     
                        if(i >= selectedOriginIndex)
                            continue;
                        else
                            tempIndex[counter] = i;
                        
                        counter++;     
                         
                    }
                    
                    int[] imagesToAlignIndex = new int[counter];
                    System.arraycopy(tempIndex, 0, imagesToAlignIndex, 0, counter);
                    
                    // The second pass places "Nothing" markers without deleting any cells.
                    forceEmptyMarker = true;
                    enableOverwrite = false;
                    
                    FentaVex_2.applyPoints(images, imagesToAlignIndex, selectedOriginName, enableOverwrite, forceEmptyMarker);
                   
                }
              
                break;
            default:
                System.err.println("Invalid command passed to solbeDor_.java.");
                break;
            }
        }
        else
            System.err.println("You need to pass arguments to this thing!");
	}
}
