// Stand-in for ObjectJ: the marker tool's state, in which a click adds a cell.
package oj.processor.state;

public class CreateCellStateOJ
{
}
