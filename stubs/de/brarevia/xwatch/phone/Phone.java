// The start, not part of the app: it does the phone's part. Robolectric stands for the phone: this
// copies the watch folders under -Dwatches onto its external storage, as a user does, starts
// WatchActivity, lets the engine run, writes the shown page's surface to target/xwatch.png, prints
// each page's folder and, where a watch failed, the page's text, then pauses and stops the app.
// Run: mvn -B test -Dtest=Phone [-Dwatches=<folder>]
package de.brarevia.xwatch.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brarevia.xwatch.WatchActivity;
import de.brarevia.xwatch.WatchViewHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Phone {

	@Test
	public void start() throws Exception {

		String watches = System.getProperty("watches");
		if (watches != null && !watches.isEmpty()) {

			File xwatch = new File(Environment.getExternalStorageDirectory(), "xwatch");
			for (File folder : new File(watches).listFiles(File::isDirectory)) {

				File copy = new File(xwatch, folder.getName());
				copy.mkdirs();
				for (File file : folder.listFiles(File::isFile)) {

					Files.copy(file.toPath(), new File(copy, file.getName()).toPath());
				}
			}
		}

		ActivityController<WatchActivity> controller = Robolectric.buildActivity(WatchActivity.class).setup();
		Thread.sleep(3000);

		ViewPager pager = pager(controller.get());
		View shown = page(pager, pager.getCurrentItem());
		if (shown instanceof SurfaceView) {

			try (OutputStream out = new FileOutputStream("target/xwatch.png")) {

				surface(shown).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Shown page written to target/xwatch.png");
		}

		WatchViewHandler handler = (WatchViewHandler) pager.getAdapter();
		for (int i = 0; i < handler.getCount(); i++) {

			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			View page = page(pager, i);
			System.out.println("Page " + i + ": " + handler.getDirectory(i)
					+ (page instanceof TextView ? " shows: " + ((TextView) page).getText() : ""));
		}

		controller.pause().stop();
	}

	public static ViewPager pager(Activity activity) {

		return (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * What the phone's surface of a watch page shows.
	 */
	public static Bitmap surface(View page) {

		return ((ShadowPhoneSurfaceView.PhoneSurfaceHolder) ((SurfaceView) page).getHolder()).getBitmap();
	}

	/**
	 * The pager lays its pages out side by side, each a page width and margin further right.
	 */
	public static View page(ViewPager pager, int position) {

		int left = position * (pager.getWidth() + pager.getPageMargin());
		for (int i = 0; i < pager.getChildCount(); i++) {

			if (pager.getChildAt(i).getLeft() == left) {

				return pager.getChildAt(i);
			}
		}
		return null;
	}
}
