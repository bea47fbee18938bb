/*
 * Aligns a list of 3D points onto a fixed destination set, one iterative-closest-point step per
 * call. runAlgorithm pairs each source point with its nearest destination point. It then finds the
 * turn about z and the shift that best carry the source onto those partners, and records that
 * step. Callers feed getLatestTrans back in until getError is small enough.
 * applyAllTransformations then replays every recorded step, in order, on further points.
 */
package solbeDor.resources;

import java.util.ArrayList;
import java.util.List;

public class IterativeClosestPoint
{
	private List<Point> destination;
	// each transformation: {angle of the turn about z, shift in x, shift in y, shift in z}
	private List<double[]> transformations = new ArrayList<double[]>();
	private List<Point> latestTrans = new ArrayList<Point>();
	/**
	 * Starts at infinity, so a loop that stops once the error is below a threshold always runs at
	 * least once.
	 */
	private double error = Double.POSITIVE_INFINITY;

	public IterativeClosestPoint(List<Point> destination)
	{
		this.destination = destination;
	}

	public double getError()
	{
		return error;
	}

	public List<Point> getLatestTrans()
	{
		return latestTrans;
	}

	public void runAlgorithm(List<Point> source)
	{
		// With an empty source the loops do nothing: dot and cross stay 0, atan2(0, 0) gives angle
		// 0, and the error is 0.
		int n = source.size();
		List<Point> paired = new ArrayList<Point>();
		double[] sourceMean = new double[3], pairedMean = new double[3];
		for (Point p : source)
		{
			// This is a brute-force nearest-neighbour search, and an empty destination throws
			// here. Ties keep the earlier point, because only a strictly smaller distance replaces
			// it.
			Point closest = destination.get(0);
			for (Point q : destination)
				if (squaredDistance(p, q) < squaredDistance(p, closest))
					closest = q;
			paired.add(closest);
			addTo(sourceMean, p, n);
			addTo(pairedMean, closest, n);
		}

		// the turn that best matches the centred pairs, in closed form
		double dot = 0, cross = 0;
		for (int i = 0; i < n; i++)
		{
			double ax = source.get(i).getX() - sourceMean[0], ay = source.get(i).getY() - sourceMean[1];
			double bx = paired.get(i).getX() - pairedMean[0], by = paired.get(i).getY() - pairedMean[1];
			dot += ax * bx + ay * by;
			cross += ax * by - ay * bx;
		}
		// For the centred pairs, atan2 of the summed cross and dot products is the angle that
		// minimises the squared xy distance. For example, source (1,0),(-1,0) paired with
		// (0,1),(0,-1) gives dot 0 and cross 2, so the angle is pi/2.
		double angle = Math.atan2(cross, dot);
		Point turnedMean = transform(new Point(sourceMean[0], sourceMean[1], sourceMean[2]), new double[] { angle, 0, 0, 0 });
		// The shift carries the turned source mean onto the paired mean. z is only shifted, never
		// turned.
		double[] transformation = { angle, pairedMean[0] - turnedMean.getX(), pairedMean[1] - turnedMean.getY(), pairedMean[2] - sourceMean[2] };
		transformations.add(transformation);

		latestTrans = new ArrayList<Point>();
		error = 0;
		for (int i = 0; i < n; i++)
		{
			latestTrans.add(transform(source.get(i), transformation));
			// The mean squared distance is measured to the partners chosen before this step;
			// points are not re-paired after the move.
			error += squaredDistance(latestTrans.get(i), paired.get(i)) / n;
		}
	}

	public List<Point> applyAllTransformations(List<Point> points)
	{
		List<Point> moved = new ArrayList<Point>();
		for (Point p : points)
		{
			// Steps are applied in the order they were found, each to the previous result.
			// transform builds new points, so the input list's points are left unchanged.
			for (double[] transformation : transformations)
				p = transform(p, transformation);
			moved.add(p);
		}
		return moved;
	}

	private static Point transform(Point p, double[] transformation)
	{
		double cos = Math.cos(transformation[0]), sin = Math.sin(transformation[0]);
		// This is a counter-clockwise rotation in the xy plane, followed by the shift.
		return new Point(cos * p.getX() - sin * p.getY() + transformation[1], sin * p.getX() + cos * p.getY() + transformation[2], p.getZ() + transformation[3]);
	}

	private static double squaredDistance(Point a, Point b)
	{
		double dx = a.getX() - b.getX(), dy = a.getY() - b.getY(), dz = a.getZ() - b.getZ();
		return dx * dx + dy * dy + dz * dz;
	}

	private static void addTo(double[] mean, Point p, int n)
	{
		mean[0] += p.getX() / n;
		mean[1] += p.getY() / n;
		mean[2] += p.getZ() / n;
	}
}
