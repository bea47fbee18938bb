import FentaVex.FentaVex_2;

import ij.IJ;
import ij.Macro;
import ij.plugin.PlugIn;

import oj.OJ;
import oj.project.ImagesOJ;

import solbeDor.resources.IterativeClosestPoint;

public class solbeDor_ implements PlugIn 
{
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
	    
		if( ObjectJ_.isInstalled == 0 )
		{
			System.err.println("ERROR: ObjectJ is not running.");			
			return;
		}

		FentaVex_2.init();
		
		String[] split;
		int selectedOriginIndex;
		int[] split_int;
		String selectedOriginName;
		int[] allImagesIndex;
		
        if(Macro.getOptions() != null && !Macro.getOptions().equals(""))
        {
            String[] buffer = Macro.getOptions().split(" ");
            String inputCommand = buffer[0].substring(buffer[0].indexOf("=") + 1);
            
            switch (Commands.toCommand(inputCommand.toUpperCase()))
            {
            case DOALIGN:
                split = buffer[1].substring(buffer[1].indexOf("=") + 1).split(",");
                
                split_int = new int[split.length];
                for(int i = 0; i < split.length; i++)
                {
                    split_int[i] = Integer.parseInt( split[i] ) - 1;
                }
                 
                selectedOriginIndex = Integer.parseInt( buffer[2].substring(buffer[2].indexOf("=") + 1) ) - 1;
                
                selectedOriginName = OJ.getData().getImages().getImageByIndex(selectedOriginIndex).getFilename();
                        
        
                allImagesIndex = new int[split_int.length + 1];
                allImagesIndex[0] = selectedOriginIndex;
                System.arraycopy(split_int, 0, allImagesIndex, 1, allImagesIndex.length - 1); 
                            
                String overwriteString = buffer[3].substring(buffer[3].indexOf("=") + 1);
                boolean enableOverwrite, enableEmptyMarkers, forceEmptyMarker;
               
                enableOverwrite = overwriteString.equals("Yes") ? true : false;
                
                String emptyCellString = buffer[4].substring(buffer[4].indexOf("=") + 1);
                enableEmptyMarkers = emptyCellString.equals("Yes") ? true : false;
                forceEmptyMarker = false;
            
                int numImages = OJ.getData().getImages().getImagesCount();
                ImagesOJ images = OJ.getData().getImages();
                
                for(int i = 0; i < numImages; i++)
                {
                    FentaVex_2.registerTwo(images, i, selectedOriginIndex);
                        
                    String destName = OJ.getData().getImages().getImageByIndex(i).getFilename();
                    String ICPHashKey = selectedOriginName + " -> " + destName;

                    IterativeClosestPoint thisICP = FentaVex_2.getICPs().get(ICPHashKey);  
                }
        
                FentaVex_2.applyPoints(images, allImagesIndex, selectedOriginName, enableOverwrite, forceEmptyMarker);
                
                if(enableEmptyMarkers)
                {
                    
                    int[] tempIndex = new int[numImages];
                    
                    int counter = 0;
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
