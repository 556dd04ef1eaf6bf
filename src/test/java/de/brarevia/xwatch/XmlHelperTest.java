/*
 * Reads an XML file from a temporary folder through XmlHelper and checks element lookup and
 * attribute parsing with their defaults, plus the exception for a missing file.
 */
package de.brarevia.xwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlHelperTest {

	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	@Test
	public void elementsAndAttributesAreReadOrFallBackToTheirDefaults() throws Exception {

		File file = temporary.newFile("xwatch.xml");
		Files.writeString(file.toPath(), "<Screen Debug=\"TRUE\">\n <Sprite><Hands/></Sprite>\n"
				+ " <AnalogWatch PosX=\"1.5\" HoursPerRotation=\"24\" Reverse=\"yes\"/>\n</Screen>");

		Document document = XmlHelper.getDomElement(file.getAbsolutePath());
		// The Document itself is the parent here, so the root Screen is its direct child.
		Node screen = XmlHelper.getElementByName(document, "Screen");
		Node watch = XmlHelper.getElementByName(screen, "AnalogWatch");

		// Boolean.parseBoolean ignores case, so TRUE counts as true, while the "yes" of Reverse is
		// not "true" and reads as false.
		assertTrue(XmlHelper.getAttributeBooleanValue(screen, "Debug"));
		// Hands sits inside Sprite, and the lookup searches direct children only.
		assertNull(XmlHelper.getElementByName(screen, "Hands"));
		assertEquals(1.5f, XmlHelper.getAttributeFloatValue(watch, "PosX", 120), 0);
		assertEquals(120f, XmlHelper.getAttributeFloatValue(watch, "PosY", 120), 0);
		assertEquals(24, XmlHelper.getAttributeIntValue(watch, "HoursPerRotation", 12));
		assertEquals(12, XmlHelper.getAttributeIntValue(screen, "HoursPerRotation", 12));
		assertFalse(XmlHelper.getAttributeBooleanValue(watch, "Reverse"));
		assertFalse(XmlHelper.getAttributeBooleanValue(watch, "Korf"));
	}

	/**
	 * An absolute path under the temporary root where no file exists.
	 */
	@Test(expected = FileNotFoundException.class)
	public void aMissingFileThrows() throws Exception {

		XmlHelper.getDomElement(new File(temporary.getRoot(), "xwatch.xml").getAbsolutePath());
	}
}
