// Stand-in for ObjectJ: opens the project's linked images in ImageJ.
package oj.processor;

import ij.IJ;
import ij.ImagePlus;

import oj.OJ;

public class ImageProcessorOJ
{
	public ImagePlus getOpenLinkedImage(String name)
	{
		return OJ.getData().getImages().getImageByName(name).getImagePlus();
	}

	public void openImage(String name)
	{
		IJ.openImage(OJ.getData().getDirectory() + name).show();
	}
}
