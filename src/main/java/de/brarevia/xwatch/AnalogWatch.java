/*
 * Draws an analog clock from up to six bitmap hands that an XML config defines, all turning around
 * posX/posY. The constructor reads the config and derives angles per hour, minute and second.
 * initPhysics and updatePhysics copy the time from the inherited calendar into the last* fields
 * and call calcHands, which turns those fields into each hand's degree. doDraw then renders every
 * configured hand through drawHand. With Korf set, a second set of hands is read that always turns
 * opposite to the first, and Reverse swaps which set runs mirrored.
 */
package de.brarevia.xwatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Calendar;

import org.w3c.dom.Node;

public class AnalogWatch extends Watch {
	private Hand handHour1;
	private Hand handHour2;
	private Hand handMinute1;
	private Hand handMinute2;
	private Hand handSecond1;
	private Hand handSecond2;

	private Paint paint;
	private Matrix matrix;

	/**
	 * Comes from HoursPerRotation (default 12): the hour hand makes one full turn in this many
	 * hours, so 24 gives a 24-hour dial.
	 */
	private int hours_per_rotation;
	private float degree_per_hour;
	private float degree_per_minute;
	private float degree_per_second;

	/**
	 * No real time field equals -1, so if updatePhysics runs before initPhysics, the second
	 * comparison differs and the hands are calculated.
	 */
	private int lastHour = -1;
	private int lastMinute = -1;
	private int lastSecond = -1;
	private int lastMillis = -1;

	private boolean floatingHands = false;
	private boolean reverse;
	private boolean korf;

	public AnalogWatch(String resourceFolder, Node nodeConfig) {
		paint = new Paint();
		matrix = new Matrix();

		this.readConfig(resourceFolder, nodeConfig);

		// Must follow readConfig, which sets hours_per_rotation; with 12 this gives 30 degrees per
		// hour, 0.5 per minute and 1/120 per second.
		degree_per_hour = 360f / hours_per_rotation;
		degree_per_minute = degree_per_hour / 60f;
		degree_per_second = degree_per_minute / 60f;

		paint.setColor(Color.RED);
		paint.setTextSize(12f);
		paint.setAntiAlias(true);
	}

	@Override
	public void initPhysics(long millis) {
		super.initPhysics(millis);

		lastHour = calendar.get(Calendar.HOUR_OF_DAY);
		lastMinute = calendar.get(Calendar.MINUTE);
		lastSecond = calendar.get(Calendar.SECOND);
		lastMillis = calendar.get(Calendar.MILLISECOND);

		calcHands();
	}

	@Override
	public boolean updatePhysics(long millis) {

		// The superclass's repaint request is kept and can only be raised below, never cleared.
		boolean repaint = super.updatePhysics(millis);
		int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		int curMinute = calendar.get(Calendar.MINUTE);
		int curSecond = calendar.get(Calendar.SECOND);
		int curMillis = calendar.get(Calendar.MILLISECOND);

		// Without floating hands the angles change only when the second ticks, so recalculation
		// and repaint are skipped until then; floating hands move every millisecond and always
		// need both.
		if (floatingHands || (lastSecond != curSecond)) {
			repaint = true;

			lastHour = curHour;
			lastMinute = curMinute;
			lastSecond = curSecond;
			lastMillis = curMillis;

			calcHands();
		}

		return repaint;
	}

	private void calcHands() {
		if (handHour1 != null) {
			// The hour angle includes minute and second fractions; at 15:30:00 on a 12-hour dial
			// it is 15*30 + 30*0.5 = 465, and the modulo reduces it to 105, which is needed
			// because HOUR_OF_DAY runs up to 23.
			handHour1.degree = lastHour * degree_per_hour + lastMinute
					* degree_per_minute + lastSecond * degree_per_second;
			handHour1.degree = handHour1.degree % 360;
			if (reverse)
				handHour1.degree = 360 - handHour1.degree;
		}
		if (handHour2 != null) {
			handHour2.degree = lastHour * degree_per_hour + lastMinute
					* degree_per_minute + lastSecond * degree_per_second;
			handHour2.degree = handHour2.degree % 360;
			// Mirrored when reverse is off, so this hand always turns opposite to handHour1.
			if (!reverse)
				handHour2.degree = 360 - handHour2.degree;
		}

		if (handMinute1 != null) {
			// 6 degrees per minute plus 0.1 per second, so 30:30 gives 183; the maximum is 359.9,
			// so no modulo is needed.
			handMinute1.degree = lastMinute * 6 + lastSecond * 0.1f;
			if (reverse)
				handMinute1.degree = 360 - handMinute1.degree;
		}
		if (handMinute2 != null) {
			handMinute2.degree = lastMinute * 6 + lastSecond * 0.1f;
			if (!reverse)
				handMinute2.degree = 360 - handMinute2.degree;
		}

		if (handSecond1 != null) {
			if (floatingHands) {
				// 0.006 degrees per millisecond spreads a second's 6 degrees over 1000 ms, so the
				// hand glides instead of stepping.
				handSecond1.degree = lastSecond * 6 + lastMillis * 0.006f;
			} else {
				handSecond1.degree = lastSecond * 6;
			}
			if (reverse)
				handSecond1.degree = 360 - handSecond1.degree;
		}
		if (handSecond2 != null) {
			if (floatingHands) {
				handSecond2.degree = lastSecond * 6 + lastMillis * 0.006f;
			} else {
				handSecond2.degree = lastSecond * 6;
			}
			if (!reverse)
				handSecond2.degree = 360 - handSecond2.degree;
		}
	}

	private void drawHand(Canvas canvas, Hand hand) {
		if (hand.bitmap != null) {
			matrix.reset();

			// Shifting up by offset before rotating around (width/2, height) puts the pivot offset
			// pixels below the bitmap's bottom edge, while a negative offset moves it inside the
			// bitmap; the last translate moves that pivot onto (posX, posY).
			matrix.postTranslate(0, -hand.offset);
			matrix.postRotate(hand.degree, hand.bitmap.getWidth() / 2,
					hand.bitmap.getHeight());
			matrix.postTranslate(-hand.bitmap.getWidth() / 2 + posX,
					-hand.bitmap.getHeight() + posY);
			canvas.drawBitmap(hand.bitmap, matrix, paint);
		}
	}

	@Override
	public void doDraw(Canvas canvas) {
		// Later draws cover earlier ones, so the second hands end up above the minute and hour
		// hands.
		if (handHour1 != null)
			drawHand(canvas, handHour1);
		if (handHour2 != null)
			drawHand(canvas, handHour2);

		if (handMinute1 != null)
			drawHand(canvas, handMinute1);
		if (handMinute2 != null)
			drawHand(canvas, handMinute2);

		if (handSecond1 != null)
			drawHand(canvas, handSecond1);
		if (handSecond2 != null)
			drawHand(canvas, handSecond2);
	}

	class Hand {
		public Bitmap bitmap;
		public float degree;
		public float offset;
	}

	/**
	 * Returns null when the named element or its Bitmap attribute is missing, and such hands are
	 * skipped everywhere; the bitmap path is relative to resourceFolder and Offset defaults to 0.
	 */
	private Hand readConfigHand(String resourceFolder, Node nodeHands,
			String handName) {
		Node nodeHand;
		Node attribBitmap;
		Hand hand = null;
		nodeHand = XmlHelper.getElementByName(nodeHands, handName);
		if (nodeHand != null) {
			attribBitmap = nodeHand.getAttributes()
					.getNamedItem("Bitmap");
			if (attribBitmap != null) {
				hand = new Hand();
				hand.bitmap = ResourceLoader.loadBitmap(resourceFolder + "/"
						+ attribBitmap.getNodeValue());
				hand.offset = XmlHelper.getAttributeFloatValue(
						nodeHand, "Offset", 0);
			}
		}
		return hand;
	}

	private void readConfig(String resourceFolder, Node node) {
		super.readConfig(node);

		posX = XmlHelper.getAttributeFloatValue(node, "PosX", 120);
		posY = XmlHelper.getAttributeFloatValue(node, "PosY", 120);
		floatingHands = XmlHelper.getAttributeBooleanValue(node,
				"FloatingHands");
		hours_per_rotation = XmlHelper.getAttributeIntValue(node,
				"HoursPerRotation", 12);
		reverse = XmlHelper.getAttributeBooleanValue(node, "Reverse");
		korf = XmlHelper.getAttributeBooleanValue(node, "Korf");

		Node nodeHands = XmlHelper.getElementByName(node, "Hands");
		if (nodeHands != null) {
			handHour1 = readConfigHand(resourceFolder, nodeHands, "Hour");
			handMinute1 = readConfigHand(resourceFolder, nodeHands, "Minute");
			handSecond1 = readConfigHand(resourceFolder, nodeHands, "Second");

			// Without Korf the *2 fields stay null, so only one set of hands is calculated and
			// drawn.
			if (korf) {
				handHour2 = readConfigHand(resourceFolder, nodeHands, "Hour2");
				handMinute2 = readConfigHand(resourceFolder, nodeHands,
						"Minute2");
				handSecond2 = readConfigHand(resourceFolder, nodeHands,
						"Second2");
			}
		}
	}
}
