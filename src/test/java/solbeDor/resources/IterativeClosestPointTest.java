/*
 * Checks IterativeClosestPoint on points whose destination is the same points turned 10 degrees
 * about z and shifted by (4, -3, 1). The align helper repeats runAlgorithm on each latest result
 * until the error drops below 1e-6 or 5000 steps pass. Replayed on a point not used in the fit,
 * the recorded steps must reproduce the known turn and shift.
 */
package solbeDor.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IterativeClosestPointTest
{
	static final double ANGLE = Math.toRadians(10);

	static Point turnAndShift(Point p)
	{
		return new Point(Math.cos(ANGLE) * p.getX() - Math.sin(ANGLE) * p.getY() + 4, Math.sin(ANGLE) * p.getX() + Math.cos(ANGLE) * p.getY() - 3, p.getZ() + 1);
	}

	// the loop of FentaVex_2.doRegistration
	static IterativeClosestPoint align(List<Point> destination, List<Point> source)
	{
		IterativeClosestPoint icp = new IterativeClosestPoint(destination);
		// The error starts at infinity, so at least one step always runs; the cap ends runs that
		// never get that close.
		for (int iterations = 0; icp.getError() >= 0.000001 && iterations < 5000; iterations++)
		{
			icp.runAlgorithm(source);
			// A copy of the latest moved points is fed back, so each step starts where the
			// previous one ended.
			source = new ArrayList<Point>(icp.getLatestTrans());
		}
		return icp;
	}

	@Test
	public void findsTheTurnAndShiftAndAppliesThemToFurtherPoints()
	{
		List<Point> source = Arrays.asList(new Point(20, 30, 1), new Point(180, 40, 1), new Point(90, 140, 1), new Point(150, 120, 1));
		List<Point> destination = new ArrayList<Point>();
		for (Point p : source)
			destination.add(turnAndShift(p));

		IterativeClosestPoint icp = align(destination, source);

		assertTrue(icp.getError() < 0.000001);
		Point further = new Point(60, 90, 1);
		Point moved = icp.applyAllTransformations(Arrays.asList(further)).get(0);
		Point expected = turnAndShift(further);
		assertEquals(expected.getX(), moved.getX(), 0.001);
		assertEquals(expected.getY(), moved.getY(), 0.001);
		assertEquals(expected.getZ(), moved.getZ(), 0.001);
		// applyAllTransformations must leave its input point unchanged.
		assertEquals(60, further.getX(), 0);
	}

	@Test
	public void endsWithAFiniteErrorWhenTheDestinationHasFewerPoints()
	{
		List<Point> source = Arrays.asList(new Point(20, 30, 1), new Point(180, 40, 1), new Point(90, 140, 1));
		// Three source points but only two destination points, so two source points share a
		// partner and a rigid move cannot bring the error to zero. The 5000-step cap ends the loop
		// instead.
		List<Point> destination = Arrays.asList(turnAndShift(source.get(0)), turnAndShift(source.get(1)));

		assertTrue(Double.isFinite(align(destination, source).getError()));
	}
}
