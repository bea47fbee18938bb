// Stand-in for ObjectJ: the project's cells, each image's cells together.
package oj.project;

import java.util.ArrayList;

public class CellsOJ
{
	private ArrayList<CellOJ> cells = new ArrayList<CellOJ>();

	public int getCellsCount()
	{
		return cells.size();
	}

	public CellOJ getCellByIndex(int index)
	{
		return index >= 0 && index < cells.size() ? cells.get(index) : null;
	}

	public void addCell(int index, CellOJ cell)
	{
		cells.add(index, cell);
	}

	public void removeCellByIndex(int index)
	{
		cells.remove(index);
	}
}
