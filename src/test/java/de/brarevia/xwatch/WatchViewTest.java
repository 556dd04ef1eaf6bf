/*
 * Draws watch pages onto the shadowed surface bitmap and checks single pixels. The tests cover the
 * drawing order of background, watch and sprite, hand angles for a time zone with Korf and
 * Reverse, sprite actions over time, and the engine's redraws and debug text. Solid-colour images
 * make each sampled pixel show which layer or hand covers it.
 */
package de.brarevia.xwatch;

import static de.brarevia.xwatch.WatchFolders.bitmap;
import static de.brarevia.xwatch.WatchFolders.folder;
import static de.brarevia.xwatch.phone.Phone.page;
import static de.brarevia.xwatch.phone.Phone.pager;
import static de.brarevia.xwatch.phone.Phone.surface;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WatchViewTest {

	/** 2026-01-01 07:30:15 GMT, 09:30:15 in GMT+02:00 */
	private static final long TIME = 1767252615000L;

	private static WatchView watchView(File folder) throws Exception {

		// Built directly, outside the activity, so the test alone decides when initPhysics, doDraw
		// and the action updates run, and with which time.
		return new WatchView(RuntimeEnvironment.getApplication(), folder.getAbsolutePath());
	}

	/** The colour at distance r from x/y, in the direction that a hand at that degree points. */
	private static int colorAt(Bitmap bitmap, float x, float y, double degree, float r) {

		double radians = Math.toRadians(degree);
		// Clock degrees count clockwise from twelve and screen y grows downward, hence plus sine
		// for x and minus cosine for y. For example, 90 degrees at r 60 from 150/150 gives
		// 210/150.
		return bitmap.getPixel((int) Math.round(x + r * Math.sin(radians)), (int) Math.round(y - r * Math.cos(radians)));
	}

	@Test
	public void aWatchFolderOpensAsAPageThatDrawsBackgroundWatchAndSpriteInOrder() throws Exception {

		// The folder name sorts before the built-in classic watch, so this watch is page 0.
		File folder = folder("a-own", "<Screen Bitmap=\"back.png\">"
				+ "<AnalogWatch PosX=\"100\" PosY=\"100\"><Hands><Hour Bitmap=\"hand.png\" Offset=\"-20\"/></Hands></AnalogWatch>"
				+ "<Sprite Bitmap=\"sprite.png\" PosX=\"100\" PosY=\"100\"/></Screen>");
		bitmap(folder, "back.png", 320, 470, Color.GREEN);
		bitmap(folder, "hand.png", 40, 40, Color.RED);
		bitmap(folder, "sprite.png", 10, 10, Color.BLUE);

		// Pausing ends the redraws, so the surface keeps one finished frame for the asserts.
		ActivityController<WatchActivity> controller = Robolectric.buildActivity(WatchActivity.class).setup().pause();

		Bitmap shown = surface(page(pager(controller.get()), 0));
		// At its own position the blue sprite covers the red hand, which still shows 12 pixels to
		// the right. The green background shows far from both.
		assertEquals(Color.BLUE, shown.getPixel(100, 100));
		assertEquals(Color.RED, shown.getPixel(112, 100));
		assertEquals(Color.GREEN, shown.getPixel(200, 300));
	}

	@Test
	public void handsShowTheTimeOfTheirTimeZoneAndKorfMirrorsTheSecondSet() throws Exception {

		// Second2 is the second set that Korf mirrors. With 15 seconds past the minute, Second
		// points at 90 degrees and Second2 at 360 - 90 = 270.
		String hands = "<Hands><Hour Bitmap=\"hour.png\"/><Second Bitmap=\"second.png\"/><Second2 Bitmap=\"second2.png\"/></Hands>";
		File korf = folder("korf", "<Screen><AnalogWatch PosX=\"150\" PosY=\"150\" TimeZone=\"GMT+02:00\" Korf=\"true\">"
				+ hands + "</AnalogWatch></Screen>");
		File reverse = folder("reverse", "<Screen><AnalogWatch PosX=\"150\" PosY=\"150\" TimeZone=\"GMT+02:00\" Korf=\"true\""
				+ " Reverse=\"true\" HoursPerRotation=\"24\">" + hands + "</AnalogWatch></Screen>");
		for (File folder : new File[] { korf, reverse }) {

			// The hands are 4 pixels wide and are sampled at 30 or 60 pixels along their
			// direction, inside their 40 and 70 pixel lengths.
			bitmap(folder, "hour.png", 4, 40, Color.RED);
			bitmap(folder, "second.png", 4, 70, Color.BLUE);
			bitmap(folder, "second2.png", 4, 70, Color.YELLOW);
		}

		WatchView view = watchView(korf);
		view.initPhysics(TIME);
		view.doDraw();
		Bitmap shown = surface(view);
		// 9:30:15 on 12 hours a turn: 270 + 15 + 0.125 degrees
		assertEquals(Color.RED, colorAt(shown, 150, 150, 285.125, 30));
		assertEquals(Color.BLUE, colorAt(shown, 150, 150, 90, 60));
		assertEquals(Color.YELLOW, colorAt(shown, 150, 150, 270, 60));

		view = watchView(reverse);
		view.initPhysics(TIME);
		view.doDraw();
		shown = surface(view);
		// 9:30:15 on 24 hours a turn, mirrored: 360 - (135 + 7.5 + 0.0625) degrees
		assertEquals(Color.RED, colorAt(shown, 150, 150, 217.4375, 30));
		// Reverse mirrors both second hands, so they swap sides.
		assertEquals(Color.BLUE, colorAt(shown, 150, 150, 270, 60));
		assertEquals(Color.YELLOW, colorAt(shown, 150, 150, 90, 60));
	}

	@Test
	public void spritesMoveAndRotateOverTimeAndCommitAtTheEnd() throws Exception {

		File folder = folder("sprites", "<Screen Bitmap=\"back.png\">"
				+ "<Sprite Bitmap=\"red.png\" PosX=\"10\" PosY=\"10\"><Actions>"
				+ "<Init PosX=\"60\" PosY=\"60\"/><Move Speed=\"100\" Distance=\"50\" Angle=\"90\" Repeat=\"2\"/></Actions></Sprite>"
				+ "<Sprite Bitmap=\"blue.png\" PosX=\"60\" PosY=\"200\" Angle=\"45\"><Actions>"
				+ "<Set Angle=\"0\"/><Rotate Speed=\"90\" Angle=\"90\"/></Actions></Sprite></Screen>");
		bitmap(folder, "back.png", 320, 470, Color.BLACK);
		bitmap(folder, "red.png", 8, 40, Color.RED);
		bitmap(folder, "blue.png", 8, 40, Color.BLUE);
		WatchView view = watchView(folder);
		Bitmap shown = surface(view);

		// Init puts the red bar at 60/60
		view.initPhysics(TIME);
		view.doDraw();
		assertEquals(Color.RED, shown.getPixel(60, 75));

		// A quarter second moves it 25 pixels to the right
		view.startAction(TIME);
		assertTrue(view.updatePhysics(TIME + 250));
		view.doDraw();
		assertEquals(Color.RED, shown.getPixel(85, 75));
		assertEquals(Color.BLACK, shown.getPixel(60, 75));

		// The first run is committed at 110 and the repeat goes on from there
		view.updatePhysics(TIME + 600);
		// 135 is 110 + 25. The second run's 250 ms are counted from the 600 ms update, not from
		// the 500 ms mark where the first run ended.
		view.updatePhysics(TIME + 850);
		view.doDraw();
		assertEquals(Color.RED, shown.getPixel(135, 75));

		// Both runs are done: the red bar stays at 160, the blue one is set to 0 and turned by 90
		view.updatePhysics(TIME + 1200);
		// The second run ends 500 ms after it started at 600, so the 1200 ms update commits it at
		// 160. By 2000 the blue one-second turn is done too, and nothing runs.
		assertFalse(view.updatePhysics(TIME + 2000));
		view.doDraw();
		assertEquals(Color.RED, shown.getPixel(160, 75));
		// Turned to 90 degrees, the blue bar lies flat. It covers 75/200 and leaves 60/215 black,
		// where an upright bar would be.
		assertEquals(Color.BLUE, shown.getPixel(75, 200));
		assertEquals(Color.BLACK, shown.getPixel(60, 215));
	}

	@Test
	public void theEngineRedrawsFromResumeToPauseAndDebugShowsTheFrames() throws Exception {

		File folder = folder("a-debug", "<Screen Bitmap=\"back.png\" Debug=\"true\">"
				+ "<AnalogWatch FloatingHands=\"true\"><Hands><Second Bitmap=\"second.png\"/></Hands></AnalogWatch></Screen>");
		bitmap(folder, "back.png", 320, 470, Color.BLACK);
		bitmap(folder, "second.png", 4, 60, Color.RED);

		ActivityController<WatchActivity> controller = Robolectric.buildActivity(WatchActivity.class).setup();
		Bitmap shown = surface(page(pager(controller.get()), 0));

		// While the activity is resumed, two snapshots 200 ms apart must differ because the engine
		// keeps drawing.
		Thread.sleep(200);
		Bitmap before = shown.copy(Bitmap.Config.ARGB_8888, false);
		Thread.sleep(200);
		assertFalse(before.sameAs(shown.copy(Bitmap.Config.ARGB_8888, false)));

		controller.pause();
		before = shown.copy(Bitmap.Config.ARGB_8888, false);
		Thread.sleep(200);
		assertTrue(before.sameAs(shown.copy(Bitmap.Config.ARGB_8888, false)));

		boolean text = false;
		for (int x = 0; x < 60; x++) {

			for (int y = 0; y < 14; y++) {

				// Looks for white debug text in the top-left 60 by 14 pixels of the black
				// background.
				text |= before.getPixel(x, y) == Color.WHITE;
			}
		}
		assertTrue(text);

		// Stopped right after it starts, the engine still ends
		WatchEngine engine = controller.get().getEngine();
		Thread resumeAndPause = new Thread(() -> {

			engine.start();
			engine.stop();
		});
		resumeAndPause.start();
		// Waits at most five seconds; a thread still alive would mean stop hung after start.
		resumeAndPause.join(5000);
		assertFalse(resumeAndPause.isAlive());
	}
}
