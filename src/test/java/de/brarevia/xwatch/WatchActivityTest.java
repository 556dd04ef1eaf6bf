/*
 * Starts WatchActivity under Robolectric and checks the ViewPager of watch pages it builds from
 * the xwatch folder on external storage. The tests cover one page per folder, built-in watches
 * copied there or read from the assets, actions started on the selected page, the last page
 * remembered, and an error text for a broken folder. Each controller that start() creates goes
 * into started, so the @After method can stop its engine.
 */
package de.brarevia.xwatch;

import static de.brarevia.xwatch.WatchFolders.folder;
import static de.brarevia.xwatch.WatchFolders.xwatch;
import static de.brarevia.xwatch.phone.Phone.page;
import static de.brarevia.xwatch.phone.Phone.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {

	/**
	 * Speed 1 over a distance of 1000 keeps the move running for the whole test, so a page whose
	 * actions were started still reports true from updatePhysics.
	 */
	private static final String SPRITE_MOVING = "<Screen><Sprite><Actions><Move Speed=\"1\" Distance=\"1000\"/></Actions></Sprite></Screen>";

	private final List<ActivityController<WatchActivity>> started = new ArrayList<>();

	private ViewPager start() {

		ActivityController<WatchActivity> controller = Robolectric.buildActivity(WatchActivity.class).setup();
		started.add(controller);
		return pager(controller.get());
	}

	private static void select(ViewPager pager, int position) {

		pager.setCurrentItem(position, false);
		// Runs the main looper's pending tasks, so the pager's page change has been handled before
		// the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopEngines() {

		for (ActivityController<WatchActivity> controller : started) {

			controller.get().getEngine().stop();
		}
	}

	@Test
	public void startShowsOnePageForEachWatchFolderSorted() throws Exception {

		folder("b", "<Screen/>");
		folder("a", "<Screen/>");
		// This folder has no xwatch.xml. The expected count of three leaves it out and keeps a, b
		// and the built-in classic watch, sorted by name.
		new File(xwatch(), "notes").mkdirs();

		ViewPager pager = start();

		int flags = started.get(0).get().getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		WatchViewHandler handler = (WatchViewHandler) pager.getAdapter();
		assertEquals(3, handler.getCount());
		assertEquals(new File(xwatch(), "a").getAbsolutePath(), handler.getDirectory(0));
		assertEquals(new File(xwatch(), "b").getAbsolutePath(), handler.getDirectory(1));
		assertEquals(new File(xwatch(), "classic").getAbsolutePath(), handler.getDirectory(2));
		assertTrue(page(pager, 0) instanceof WatchView);
	}

	@Test
	public void builtInWatchesShowFromTheAssetsWhenExternalStorageHasNone() throws Exception {

		// A file in the place of the xwatch folder: nothing can be copied there
		xwatch().createNewFile();

		ViewPager pager = start();

		WatchViewHandler handler = (WatchViewHandler) pager.getAdapter();
		assertEquals(1, handler.getCount());
		// With nothing installed, the page reads the watch from the asset path instead of an
		// absolute file path.
		assertEquals("xwatch/classic", handler.getDirectory(0));
		assertTrue(page(pager, 0) instanceof WatchView);
	}

	@Test
	public void startInstallsBuiltInWatchesAndNeverOverwritesThem() throws Exception {

		// Paused and stopped at once, it still sits in started, so its engine gets stopped after
		// the test.
		started.add(Robolectric.buildActivity(WatchActivity.class).setup().pause().stop());

		File installed = new File(xwatch(), "classic");
		for (String name : new String[] { "dial.png", "hour.png", "minute.png", "second.png" }) {

			assertTrue(name, new File(installed, name).isFile());
		}
		File xml = new File(installed, "xwatch.xml");
		try (InputStream asset = started.get(0).get().getAssets().open("xwatch/classic/xwatch.xml")) {

			assertEquals(new String(asset.readAllBytes(), StandardCharsets.UTF_8), Files.readString(xml.toPath()));
		}

		// Overwrites the installed copy; the second start must leave it as it is.
		Files.writeString(xml.toPath(), "<Screen Debug=\"true\"/>");
		start();

		assertEquals("<Screen Debug=\"true\"/>", Files.readString(xml.toPath()));
	}

	@Test
	public void selectingAPageStartsItsActionsAndResetsTheOthers() throws Exception {

		folder("a", SPRITE_MOVING);
		folder("b", SPRITE_MOVING);
		ViewPager pager = start();

		select(pager, 1);
		long now = System.currentTimeMillis();
		assertTrue(((WatchView) page(pager, 1)).updatePhysics(now));
		// Page 0 was reset when page 1 was selected, so its update reports nothing running.
		assertFalse(((WatchView) page(pager, 0)).updatePhysics(now));

		select(pager, 0);
		now = System.currentTimeMillis();
		assertTrue(((WatchView) page(pager, 0)).updatePhysics(now));
		assertFalse(((WatchView) page(pager, 1)).updatePhysics(now));
	}

	@Test
	public void theLastWatchOpensAgainUnlessItsFolderIsGone() throws Exception {

		folder("a", "<Screen/>");
		File b = folder("b", "<Screen/>");

		select(start(), 1);
		// Pausing and stopping the first activity lets it keep page 1 for the next start.
		started.get(0).pause().stop();

		ViewPager pager = start();
		assertEquals(1, pager.getCurrentItem());
		started.get(1).pause().stop();

		// The file goes first, because File.delete removes a directory only when it is empty.
		new File(b, "xwatch.xml").delete();
		b.delete();
		assertEquals(0, start().getCurrentItem());
	}

	@Test
	public void aBrokenWatchShowsItsErrorWhileTheOtherPagesWork() throws Exception {

		folder("a", "<Screen/>");
		folder("b", "<Watch/>");
		// Page a is valid, b has the wrong root element and c is not well-formed XML.
		folder("c", "<Screen>");
		ViewPager pager = start();

		assertTrue(page(pager, 0) instanceof WatchView);
		assertEquals("Xml-Error: Screen-Element missing.", ((TextView) page(pager, 1)).getText().toString());

		// By default ViewPager keeps only one page on each side of the current one. Page 2, and
		// page 3 with it, is laid out only after 2 is selected.
		select(pager, 2);
		assertFalse(((TextView) page(pager, 2)).getText().toString().isEmpty());
		assertTrue(page(pager, 3) instanceof WatchView);
	}
}
