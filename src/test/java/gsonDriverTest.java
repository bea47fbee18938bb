/*
 * Writes the fixture project through gsonDriver after an alignment and reads it back under the
 * same name and origin. It also checks reading for a name never written and for a file holding
 * text that is not JSON. ImageJ is started once for the whole class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ij.IJ;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import oj.OJ;

import org.junit.BeforeClass;
import org.junit.Test;

import solbeDor.datamaker.gsonDriver;

public class gsonDriverTest
{
	static final String ORIGIN = AlignExample.IMAGES[1];

	@BeforeClass
	public static void startImageJ() throws IOException
	{
		AlignExample.startImageJ();
	}

	@Test
	public void savesTheProjectAfterAnAlignmentAndReadsItBack() throws IOException
	{
		AlignExample.openProject();
		IJ.run("solbeDor ", "command=doalign images=1,3 origin=2 overwrite=No empty=No");
		gsonDriver writer = new gsonDriver("roundTrip");
		writer.prepareData(OJ.getData(), ORIGIN);
		writer.writeData();

		gsonDriver reader = new gsonDriver("roundTrip");
		reader.setOrigin(ORIGIN);
		reader.readData();

		assertTrue(reader.exists());
		assertEquals(1, reader.getOriginIndex());
		// Five points: second.tif's three landmarks and its two spots.
		assertEquals(5, reader.getNumPointsInOrigin());
	}

	@Test
	public void aNameNeverWrittenDoesNotExistAndAFileThatIsNotJsonIsAParseProblem() throws IOException
	{
		gsonDriver never = new gsonDriver("neverWritten");
		never.setOrigin(ORIGIN);
		// The assertion runs inside printed, so exists is checked both to return false and to
		// print its message.
		assertTrue(AlignExample.printed(() -> assertFalse(never.exists())).contains("File does not exist :("));

		// Writes non-JSON text to name_origin.json under gsonDirectory in the plugins folder,
		// where a driver named broken is expected to read.
		Files.write(Paths.get(IJ.getDirectory("plugins") + "gsonDirectory\\broken_" + ORIGIN + ".json"), "not JSON at all".getBytes());
		gsonDriver broken = new gsonDriver("broken");
		broken.setOrigin(ORIGIN);
		assertTrue(AlignExample.printed(broken::readData).contains("parse problem"));
	}
}
