/*
 * Starts a headless ImageJ with the solbeDor_ plugin copied into its plugins folder. It then opens
 * an ObjectJ project of three linked images whose landmarks are the same three points, turned and
 * shifted per image, and adds two spots on the middle image. main runs the solbeDor command with
 * each argument, or a default alignment, and prints every image's objects and both results tables.
 * It then round-trips the project through gsonDriver. The tests reuse the helpers to build
 * expected objects and to capture printed messages.
 */
import ij.IJ;
import ij.ImageJ;
import ij.measure.ResultsTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import oj.OJ;
import oj.gui.tools.ToolManagerOJ;
import oj.project.ImageOJ;
import oj.project.YtemDefOJ;
import oj.project.YtemOJ;

import solbeDor.datamaker.gsonDriver;

/**
 * Starts ImageJ, builds a small ObjectJ project as a person would and runs the solbeDor command on it:
 * each argument is one options string of the command.
 */
public class AlignExample
{
	public static final String[] IMAGES = { "first.tif", "second.tif", "third.tif" };
	/**
	 * These are the titles of the results tables the command fills; main and the tests look them
	 * up by exact title.
	 */
	public static final String ALIGNED = "Objects registered onto chosen images during this alignment";
	public static final String EMPTY = "Empty markers registered to images before the current origin";

	// the landmarks of image 2; images 1 and 3 have them turned by these angles (degrees), then shifted
	static final double[][] LANDMARKS = { { 30, 40 }, { 160, 50 }, { 90, 120 } };
	/**
	 * Rows are indexed by image 0 to 2, each giving a turn in degrees and then the x and y shift.
	 * The middle row is all zeros, so image 2 carries LANDMARKS exactly.
	 */
	static final double[][] TURN_AND_SHIFT = { { 10, 5, -3 }, { 0, 0, 0 }, { -8, -4, 6 } };

	public static void main(String[] args) throws IOException
	{
		startImageJ();
		openProject();
		for (String options : args.length > 0 ? args : new String[] { "command=doalign images=1,3 origin=2 overwrite=No empty=No" })
		{
			System.out.println("run(\"solbeDor \", \"" + options + "\")");
			IJ.run("solbeDor ", options);
			for (int i = 0; i < IMAGES.length; i++)
				System.out.println("image " + (i + 1) + ": " + objects(i));
			for (String title : new String[] { ALIGNED, EMPTY })
			{
				ResultsTable table = ResultsTable.getResultsTable(title);
				// No table may exist under a title; the null check then skips it.
				for (int row = 0; table != null && row < table.size(); row++)
					System.out.println(title + ": " + table.getRowAsString(row));
			}
		}
		gsonDriver writer = new gsonDriver("example");
		// A second driver with the same name and origin reads back what this one wrote.
		writer.prepareData(OJ.getData(), IMAGES[1]);
		writer.writeData();
		gsonDriver reader = new gsonDriver("example");
		reader.setOrigin(IMAGES[1]);
		reader.readData();
		System.out.println("exists: " + reader.exists() + ", origin index: " + reader.getOriginIndex() + ", points in origin: " + reader.getNumPointsInOrigin());
		System.exit(0);
	}

	/** Starts ImageJ with target/plugins as its plugins folder, solbeDor_ installed there. */
	public static void startImageJ() throws IOException
	{
		// Returns early once an instance exists, so the tests can call this before each test and
		// ImageJ still starts only once per JVM.
		if (IJ.getInstance() != null)
			return;
		File plugins = new File("target/plugins");
		plugins.mkdirs();
		// Needs a compiled solbeDor_.class under target/classes. REPLACE_EXISTING lets reruns
		// overwrite the earlier copy.
		Files.copy(new File("target/classes/solbeDor_.class").toPath(), new File(plugins, "solbeDor_.class").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Must be set before the ImageJ constructor so that ImageJ finds the plugin in this
		// folder.
		System.setProperty("plugins.dir", plugins.getAbsolutePath());
		new ImageJ(ImageJ.NO_SHOW);
	}

	/** Opens a new ObjectJ project of three linked images, with three landmarks on each and two spots on image 2. */
	public static void openProject() throws IOException
	{
		File folder = Files.createTempDirectory("solbeDor").toFile();
		// The project is opened first; the images and item types below are then added to it.
		IJ.runPlugIn("ObjectJ_", new File(folder, "example.ojj").getPath());
		for (int i = 0; i < IMAGES.length; i++)
		{
			// The third image gets two slices and its markers go on slice 2; the others have one
			// slice each.
			IJ.save(IJ.createImage(IMAGES[i], "8-bit black", 200, 150, i == 2 ? 2 : 1), new File(folder, IMAGES[i]).getPath());
			OJ.getData().getImages().addImage(new ImageOJ(IMAGES[i]));
		}
		// The tests expect moved spots to use the type spot and empty markers to use the type
		// Nothing.
		for (String type : new String[] { "landmark", "spot", "Nothing" })
			OJ.getData().getYtemDefs().addYtemDef(new YtemDefOJ(type));
		// mark imitates mouse clicks, so the marker tool has to be chosen first.
		ToolManagerOJ.getInstance().selectTool("Marker");
		for (int i = 0; i < IMAGES.length; i++)
			for (double[] landmark : LANDMARKS)
			{
				double[] moved = turnAndShift(i, landmark[0], landmark[1]);
				mark(i, "landmark", i == 2 ? 2 : 1, moved[0], moved[1]);
			}
		// This spot lies near the 200x150 edge, so once it is turned and shifted onto another
		// image it falls outside. The tests expect it held at the border, for example y 150.0 on
		// first.tif.
		mark(1, "spot", 1, 100, 80);
		mark(1, "spot", 1, 190, 140);
	}

	public static double[] turnAndShift(int image, double x, double y)
	{
		// This is the same turn-then-shift as in IterativeClosestPoint, with the angle in degrees.
		// For image 0, (30, 40) turns by 10 degrees to about (22.6, 44.6) and then shifts to
		// (27.6, 41.6).
		double angle = Math.toRadians(TURN_AND_SHIFT[image][0]);
		return new double[] { Math.cos(angle) * x - Math.sin(angle) * y + TURN_AND_SHIFT[image][1], Math.sin(angle) * x + Math.cos(angle) * y + TURN_AND_SHIFT[image][2] };
	}

	static void mark(int image, String type, int slice, double x, double y)
	{
		OJ.getMacroProcessor().switchToItem(type);
		OJ.getToolStateProcessor().mousePressed(IMAGES[image], slice, x, y, 0);
	}

	/** The objects of an image, each as type (x, y, slice). */
	public static String objects(int image)
	{
		ImageOJ imageOJ = OJ.getData().getImages().getImageByIndex(image);
		StringBuilder text = new StringBuilder();
		// Assumes an image's cells sit in one run from first to last. An image without cells gives
		// -1, so the loop stops at once and the result is an empty string.
		for (int i = imageOJ.getFirstCell(); i >= 0 && i <= imageOJ.getLastCell(); i++)
		{
			YtemOJ ytem = OJ.getData().getCells().getCellByIndex(i).getYtemByIndex(0);
			// Only the first item of each cell is shown, with the location rounded to one decimal,
			// for example landmark (30.0, 40.0, 1).
			text.append(String.format(" %s (%.1f, %.1f, %d)", ytem.getYtemDef(), ytem.getLocation(0).getX(), ytem.getLocation(0).getY(), ytem.getStackIndex()));
		}
		return text.toString().trim();
	}

	/** What the action prints to standard output and standard error. */
	public static String printed(Runnable action)
	{
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes printed text reach the buffer at once. err is pointed at the same
		// stream, so messages on either stream are caught.
		System.setOut(new PrintStream(buffer, true));
		System.setErr(System.out);
		try
		{
			action.run();
		}
		finally
		{
			// The streams are restored even if the action throws, so later output goes back to the
			// console.
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString();
	}
}
