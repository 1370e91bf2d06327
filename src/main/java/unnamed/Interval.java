/*
 * A box spanning an index range and a value range, built from two points of a PointList. overlaps
 * and containsIndex test both ranges with inclusive bounds.
 */
package unnamed;

public final class Interval
{
	public int minIndex, maxIndex;
	public double minValue, maxValue;

	public boolean overlaps(Interval b)
	{
		if (maxIndex < b.minIndex)
			return false;

		if (minIndex > b.maxIndex)
			return false;

		if (maxValue < b.minValue)
			return false;

		if (minValue > b.maxValue)
			return false;

		return true;
	}

	public Interval(PointList list, int start, int end)
	{
		minIndex = Math.min(start, end);
		maxIndex = Math.max(start, end);

		// The value range comes only from the two end points. Points between them can lie outside
		// it.
		minValue = Math.min(list.points[minIndex].value, list.points[maxIndex].value);
		maxValue = Math.max(list.points[minIndex].value, list.points[maxIndex].value);
	}

	public boolean containsIndex(PointList list, int index)
	{
		if (maxIndex < index)
			return false;

		if (minIndex > index)
			return false;

		if (maxValue < list.points[index].value)
			return false;

		if (minValue > list.points[index].value)
			return false;

		return true;
	}
}
