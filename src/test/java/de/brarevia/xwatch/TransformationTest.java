/*
 * Checks Move and Rotate actions built from XML elements against an AnimatedObject whose own
 * physics and drawing do nothing, so posY and angle change only through the action under test.
 * Each action is driven by hand: initPhysics, then startAction, then updatePhysics with chosen
 * times in milliseconds.
 */
package de.brarevia.xwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class TransformationTest {

	/**
	 * JUnit makes a new test instance for each method, so each test starts with a fresh object,
	 * while the actions within one test share it.
	 */
	private final AnimatedObject object = new AnimatedObject() {

		@Override
		protected void initPhysics(long millis) {
		}

		@Override
		protected boolean updatePhysics(long millis) {
			return false;
		}

		@Override
		protected void doDraw(Canvas canvas) {
		}
	};

	private static Node element(String xml) throws Exception {

		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/** Ten updates, each past the end of a one pixel run upwards. */
	private float runsOf(Action move) {

		// Measured from the current posY, so whatever an earlier run left behind does not count.
		float start = object.posY;
		move.initPhysics(1);
		move.startAction(1);
		for (long millis = 3; millis <= 30; millis += 3) {

			move.updatePhysics(millis);
		}
		// Moving up lowers posY, so start minus end is the distance in pixels.
		return start - object.posY;
	}

	@Test
	public void repeatTrueRunsForeverAndAWordRunsOnce() throws Exception {

		assertEquals(10, runsOf(new TransformationMove(object, element("<Move Speed=\"1000\" Distance=\"1\" Repeat=\"true\"/>"))), 0.001);
		assertEquals(1, runsOf(new TransformationMove(object, element("<Move Speed=\"1000\" Distance=\"1\" Repeat=\"false\"/>"))), 0.001);
	}

	@Test
	public void aReverseRotateEndsWhereItBeganAndAForwardOneCommitsItsAngle() throws Exception {

		Action reverse = new TransformationRotate(object, element("<Rotate Speed=\"90\" Angle=\"90\" Reverse=\"true\"/>"));
		reverse.initPhysics(1);
		reverse.startAction(1);
		// Speed 90 over an Angle of 90 means one second of turning. At 1100 ms the action still
		// reports running, yet the angle is already back at 0, and only the 1200 ms update reports
		// the end.
		assertTrue(reverse.updatePhysics(500));
		assertTrue(reverse.updatePhysics(1100));
		assertEquals(0, object.angle, 0);
		assertFalse(reverse.updatePhysics(1200));

		Action forward = new TransformationRotate(object, element("<Rotate Speed=\"90\" Angle=\"90\"/>"));
		forward.initPhysics(1);
		forward.startAction(1);
		forward.updatePhysics(1100);
		assertEquals(90, object.angle, 0);
	}
}
