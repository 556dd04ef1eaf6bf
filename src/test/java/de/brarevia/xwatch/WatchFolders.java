/*
 * Lays out watch folders under xwatch on the external storage directory for the tests: one
 * xwatch.xml per folder, with solid-colour PNG images next to it.
 */
package de.brarevia.xwatch;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Watch folders on the phone's external storage, as a user copies them there.
 */
class WatchFolders {

	static File xwatch() {

		return new File(Environment.getExternalStorageDirectory(), "xwatch");
	}

	static File folder(String name, String xml) throws IOException {

		File folder = new File(xwatch(), name);
		// Creates xwatch and the folder when they are missing.
		folder.mkdirs();
		Files.write(new File(folder, "xwatch.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return folder;
	}

	static void bitmap(File folder, String name, int width, int height, int color) throws IOException {

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(new File(folder, name))) {

			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
