// Stand-in for the phone's surface, not part of the app: Robolectric's SurfaceView has no surface,
// so this shadow hands out a Canvas on one Bitmap of the screen's size, which holds what is shown,
// and calls the holder's callbacks as a phone does when the view gets or loses its window.
package de.brarevia.xwatch.phone;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowPhoneSurfaceView extends ShadowSurfaceView {

	private final PhoneSurfaceHolder holder = new PhoneSurfaceHolder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {

		return holder;
	}

	@Override
	@Implementation
	protected void onAttachedToWindow() {

		Bitmap bitmap = holder.getBitmap();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {

			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, bitmap.getWidth(), bitmap.getHeight());
		}
	}

	@Implementation
	protected void onDetachedFromWindow() {

		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {

			callback.surfaceDestroyed(holder);
		}
	}

	public static class PhoneSurfaceHolder extends FakeSurfaceHolder {

		private Bitmap bitmap;

		/**
		 * The surface's pixels: the same Bitmap for every frame.
		 */
		public synchronized Bitmap getBitmap() {

			if (bitmap == null) {

				DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
				bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
			}
			return bitmap;
		}

		@Override
		public Canvas lockCanvas() {

			return new Canvas(getBitmap());
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {

			return lockCanvas();
		}
	}
}
