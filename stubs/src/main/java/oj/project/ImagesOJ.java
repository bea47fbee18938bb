// Stand-in for ObjectJ: the image files linked to a project, in link order.
package oj.project;

import java.util.ArrayList;

public class ImagesOJ
{
	private ArrayList<ImageOJ> images = new ArrayList<ImageOJ>();

	public void addImage(ImageOJ image)
	{
		images.add(image);
	}

	public int getImagesCount()
	{
		return images.size();
	}

	public ImageOJ getImageByIndex(int index)
	{
		return images.get(index);
	}

	public ImageOJ getImageByName(String name)
	{
		for (ImageOJ image : images)
			if (image.getName().equals(name))
				return image;
		return null;
	}
}
