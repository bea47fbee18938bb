// Stand-in for ObjectJ's plug-in command: opens a new, empty project.
import ij.plugin.PlugIn;

import oj.OJ;
import oj.project.DataOJ;

public class ObjectJ_ implements PlugIn
{
	public static int isInstalled = 0;

	public void run(String arg)
	{
		OJ.setData(new DataOJ(arg));
		isInstalled = 1;
	}
}
