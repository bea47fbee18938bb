// Stand-in for ObjectJ: the open project and its processors.
package oj;

import oj.processor.EventProcessorOJ;
import oj.processor.ImageProcessorOJ;
import oj.processor.MacroProcessorOJ;
import oj.processor.ToolStateProcessorOJ;
import oj.project.DataOJ;

public class OJ
{
	private static DataOJ data;
	private static ImageProcessorOJ imageProcessor = new ImageProcessorOJ();
	private static ToolStateProcessorOJ toolStateProcessor = new ToolStateProcessorOJ();
	private static MacroProcessorOJ macroProcessor = new MacroProcessorOJ();
	private static EventProcessorOJ eventProcessor = new EventProcessorOJ();

	public static DataOJ getData()
	{
		return data;
	}

	public static void setData(DataOJ newData)
	{
		data = newData;
	}

	public static ImageProcessorOJ getImageProcessor()
	{
		return imageProcessor;
	}

	public static ToolStateProcessorOJ getToolStateProcessor()
	{
		return toolStateProcessor;
	}

	public static MacroProcessorOJ getMacroProcessor()
	{
		return macroProcessor;
	}

	public static EventProcessorOJ getEventProcessor()
	{
		return eventProcessor;
	}
}
