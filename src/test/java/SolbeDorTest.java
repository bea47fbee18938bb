/*
 * Runs the solbeDor command through ImageJ on the AlignExample project and checks the objects it
 * places, the results tables it fills and the messages it prints. Before each test, the images and
 * both results windows are closed and a fresh project is opened, so no test sees another's objects
 * or table rows. Expected positions are built with AlignExample.turnAndShift from the spots of
 * image 2, which is the origin in every alignment here.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.WindowManager;
import ij.measure.ResultsTable;
import ij.text.TextWindow;

import java.io.IOException;

import oj.OJ;
import oj.project.ImageOJ;

import org.junit.Before;
import org.junit.Test;

public class SolbeDorTest
{
	static final String ALIGN = "command=doalign images=1,3 origin=2 overwrite=No empty=No";

	@Before
	public void openProject() throws IOException
	{
		AlignExample.startImageJ();
		IJ.run("Close All");
		// Closing the result windows lets rows() see only this test's rows. close(false) closes
		// them without a save prompt.
		for (String title : new String[] { AlignExample.ALIGNED, AlignExample.EMPTY })
			if (WindowManager.getFrame(title) != null)
				((TextWindow) WindowManager.getFrame(title)).close(false);
		AlignExample.openProject();
	}

	static String rows(String title)
	{
		ResultsTable table = ResultsTable.getResultsTable(title);
		String rows = "";
		// A missing table gives null here, and the resulting exception fails the test.
		for (int row = 0; row < table.size(); row++)
			rows += table.getRowAsString(row) + "\n";
		return rows;
	}

	static String allObjects()
	{
		return AlignExample.objects(0) + "\n" + AlignExample.objects(1) + "\n" + AlignExample.objects(2);
	}

	@Test
	public void alignPlacesTheOriginsFurtherObjectsMovedOntoEachChosenImage()
	{
		String first = AlignExample.objects(0), third = AlignExample.objects(2);
		// third.tif is opened before the run so the test can check that it stays open. first.tif
		// is never opened and must still be closed afterwards.
		OJ.getImageProcessor().openImage(AlignExample.IMAGES[2]);

		IJ.run("solbeDor ", ALIGN);

		double[] spot = AlignExample.turnAndShift(0, 100, 80), outside = AlignExample.turnAndShift(0, 190, 140);
		// Expected result: first.tif keeps its landmarks and then gains both origin spots moved by
		// image 0's turn and shift. The second spot passes the 150-pixel height and is expected at
		// y 150.0.
		assertEquals(first + String.format(" spot (%.1f, %.1f, 1) spot (%.1f, 150.0, 1)", spot[0], spot[1], outside[0]), AlignExample.objects(0));
		spot = AlignExample.turnAndShift(2, 100, 80);
		outside = AlignExample.turnAndShift(2, 190, 140);
		assertEquals(third + String.format(" spot (%.1f, %.1f, 2) spot (200.0, %.1f, 2)", spot[0], spot[1], outside[1]), AlignExample.objects(2));
		// Cells 4 and 5 follow each image's three landmarks. Yes appears only on the rows of the
		// spot expected at the border.
		assertEquals("first.tif\t4\tspot\tNo\nfirst.tif\t5\tspot\tYes\nthird.tif\t4\tspot\tNo\nthird.tif\t5\tspot\tYes\n", rows(AlignExample.ALIGNED));
		assertNull(WindowManager.getImage(AlignExample.IMAGES[0]));
		assertNotNull(WindowManager.getImage(AlignExample.IMAGES[2]));
	}

	@Test
	public void overwriteReplacesTheObjectsAfterTheLandmarks()
	{
		IJ.run("solbeDor ", ALIGN);
		String aligned = allObjects();
		// Adds an extra spot after the first alignment. With overwrite=Yes it must be gone, so the
		// objects equal those of the first run.
		AlignExample.mark(0, "spot", 1, 10, 10);

		IJ.run("solbeDor ", "command=doalign images=1,3 origin=2 overwrite=Yes empty=No");

		assertEquals(aligned, allObjects());
	}

	@Test
	public void anImageWithFewerObjectsThanTheOriginsLandmarks()
	{
		// Cells 0 to 2 are first.tif's landmarks, so this leaves it two objects against the
		// origin's three.
		OJ.getData().getCells().removeCellByIndex(2);
		String first = AlignExample.objects(0);

		IJ.run("solbeDor ", "command=doalign images=1 origin=2 overwrite=Yes empty=No");
		assertEquals(first, AlignExample.objects(0));

		IJ.run("solbeDor ", "command=doalign images=1 origin=2 overwrite=No empty=No");
		// Splits before each word that starts an object. Three added objects are expected: a copy
		// of first.tif's first landmark, then two spots.
		String[] added = AlignExample.objects(0).substring(first.length()).trim().split(" (?=[a-zA-Z])");
		assertEquals(3, added.length);
		assertEquals(first.substring(0, first.indexOf(')') + 1), added[0]);
		assertTrue(added[1].startsWith("spot") && added[2].startsWith("spot"));
	}

	@Test
	public void emptyMarkersGoOnTheImagesUpToTheOrigin()
	{
		String first = AlignExample.objects(0);

		// Only image 3 is aligned, yet empty markers are expected on first.tif, which comes before
		// origin 2. They sit at the spots' positions moved by image 0's turn and shift.
		IJ.run("solbeDor ", "command=doalign images=3 origin=2 overwrite=No empty=Yes");

		double[] spot = AlignExample.turnAndShift(0, 100, 80), outside = AlignExample.turnAndShift(0, 190, 140);
		assertEquals(first + String.format(" Nothing (%.1f, %.1f, 1) Nothing (%.1f, 150.0, 1)", spot[0], spot[1], outside[0]), AlignExample.objects(0));
		assertEquals("first.tif\t4\tNothing\tNo\nfirst.tif\t5\tNothing\tYes\n", rows(AlignExample.EMPTY));
	}

	@Test
	public void harmlessMistakesGiveTheirMessageAndPlaceNothing()
	{
		String before = allObjects();
		assertTrue(AlignExample.printed(() -> IJ.run("solbeDor ")).contains("You need to pass arguments to this thing!"));
		assertTrue(AlignExample.printed(() -> IJ.run("solbeDor ", "command=dance")).contains("Invalid command passed to solbeDor_.java."));
		// Setting this to 0 imitates ObjectJ not running. The finally block restores it so later
		// tests still run the command.
		ObjectJ_.isInstalled = 0;
		try
		{
			assertTrue(AlignExample.printed(() -> IJ.run("solbeDor ", ALIGN)).contains("ERROR: ObjectJ is not running."));
		}
		finally
		{
			ObjectJ_.isInstalled = 1;
		}
		// A fourth linked image with no landmarks, used below as origin 4.
		OJ.getData().getImages().addImage(new ImageOJ("unmarked.tif"));
		String unmarked = AlignExample.printed(() -> IJ.run("solbeDor ", "command=doalign images=1,3 origin=4 overwrite=No empty=No"));
		assertTrue(unmarked.contains("There is an unmarked image that you're trying to have aligned."));
		// None of the mistaken calls may add, move or remove any object.
		assertEquals(before, allObjects());
	}
}
