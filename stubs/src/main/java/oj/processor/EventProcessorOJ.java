// Stand-in for ObjectJ: it has no project window to refresh when cells change.
package oj.processor;

public class EventProcessorOJ
{
	public void fireCellChangedEvent()
	{
	}
}
