package unnamed;

/**
 * The points of a polyline, by index; Interval bounds a run of them by index and value.
 */
public final class PointList
{
	/**
	 * Indexed by point; Interval refers to points by this index.
	 */
	public Point[] points;

	public static final class Point
	{
		public double value;
	}
}
