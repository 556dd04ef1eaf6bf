/*
 * Draws one static bitmap centred on posX/posY, which come from PosX/PosY with a default of 120.
 * The physics methods do nothing, and updatePhysics always returns false, so the sprite itself
 * never asks for a repaint.
 */
package de.brarevia.xwatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.w3c.dom.Node;

public class Sprite extends AnimatedObject {

	private Bitmap bitmap;
	
	private Paint paint;
	private Matrix matrix;

	public Sprite(String resourceFolder, Node nodeConfig) {
		paint = new Paint();
		matrix = new Matrix();

		this.readConfig(resourceFolder, nodeConfig);

		paint.setAntiAlias(true);
	}

	@Override
	public void initPhysics(long millis) {
	}

	@Override
	public boolean updatePhysics(long millis) {
		return false;
	}

	@Override
	public void doDraw(Canvas canvas) {
		// bitmap stays null when the Bitmap attribute is missing or loading failed, and then
		// nothing is drawn.
		if (bitmap != null) {
			
			matrix.reset();
            matrix.postScale(1.00001f, 1.00001f);
			matrix.postScale(1f, 1f);
			
			// Bild um die Position zentrieren
			matrix.postTranslate(posX - bitmap.getWidth() / 2, posY - bitmap.getHeight() / 2);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	private void readConfig(String resourceFolder, Node node) {
		super.readConfig(node);
		
        posX = XmlHelper.getAttributeFloatValue(node, "PosX", 120);
        posY = XmlHelper.getAttributeFloatValue(node, "PosY", 120);

		
		// The Bitmap path is resolved relative to resourceFolder.
		Node attribBitmap = node.getAttributes()
				.getNamedItem("Bitmap");
		if (attribBitmap != null) {
			bitmap = ResourceLoader.loadBitmap(resourceFolder + "/"
					+ attribBitmap.getNodeValue());
		}
	}
}
