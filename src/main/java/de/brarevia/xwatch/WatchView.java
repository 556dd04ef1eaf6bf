package de.brarevia.xwatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//
// The WatchView - surface view for drawing and interacting with animated objects
//

@SuppressLint("ViewConstructor")
public class WatchView extends SurfaceView implements SurfaceHolder.Callback, XmlInterface {

	private SurfaceHolder holder;
	private Bitmap bitmapBackground;
	private Vector<AnimatedObject> animatedObjects = new Vector<AnimatedObject>();
	/**
	 * Counts every draw since construction; shown only in debug mode.
	 */
	private long frames;
	private Paint paint = new Paint();
	private boolean debug;

	/**
	 * Throws when the configuration cannot be read, before the surface callback is registered, so
	 * a failed view never reaches the engine.
	 */
	public WatchView(Context context, String directory) throws Exception {
		
		super(context);

		// Read configuration
		
		readConfig(directory);
		
        // Set handler for surface events callbacks
        
        holder = getHolder();
        holder.addCallback(this);
        
        // Paint
        
        paint.setColor(Color.WHITE);
        // Size 12 matches the baseline y of 12 used for the debug text.
        paint.setTextSize(12);
	}
	
	protected void initPhysics(long currentTime) {
		
		for (AnimatedObject animatedObject : animatedObjects) {
			
			// Init physics of animated object

			animatedObject.initTransformedPhysics(currentTime);
		}
	}

	/**
	 * Returns true if any object changed; every object is still updated, without stopping at the
	 * first change.
	 */
	protected boolean updatePhysics(long currentTime) {
		
		boolean invalidated = false;

		for (AnimatedObject animatedObject : animatedObjects) {
			
			// Udpate physics of animated object

           	if (animatedObject.updateTransformedPhysics(currentTime)) {
      
           		invalidated = true;
           	}
		}

		return invalidated;
	}

	private void doDraw(Canvas canvas) {
        
        // Save matrix

		canvas.save();

        // Increment frame count
		
        frames++;

        // Draw bitmap background
        
		if (bitmapBackground != null) {

	        // Drawn first at the origin, unscaled; objects are painted over it in configuration
	        // order.
	        canvas.drawBitmap(bitmapBackground, 0, 0, paint);
		}
		
		for (AnimatedObject animatedObject : animatedObjects) {
			
			// Draw animated object
			
			animatedObject.doTransformedDraw(canvas);
		}

		// Draw debug info
		
		if (debug) {

	        canvas.drawText("Frames:" + frames, 0, 12, paint);
		}

        // Restore matrix

		canvas.restore();
	}

	protected void doDraw() {
		
		Canvas canvas = null;

		try {
			
			// Lock canvas for drawing
			
	     	canvas = holder.lockCanvas(null);
	     	
	     	// Draw content of canvas
	     	
	     	doDraw(canvas);
		}
		finally {
			
			// Unlock canvas and trigger drawing to surface
			
			if (canvas != null) {
	     		
	     		// Posting in finally releases the canvas lock even when drawing throws.
	     		holder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	protected void startAction(long currentTime) {
		
		for (AnimatedObject animatedObject : animatedObjects) {
			
			// Activate animated object

			animatedObject.startAction(currentTime);
		}
	}
	
	/**
	 * Reads directory/xwatch.xml; a missing Screen element throws, and that message becomes the
	 * page text.
	 */
	private void readConfig(String directory) throws Exception {
		
		// Read configuration document
		
		Document document = XmlHelper.getDomElement(directory + "/xwatch.xml");
		
		// Read configuration
		
        Node nodeScreen = XmlHelper.getElementByName(document, XML_ELEMENT_SCREEN);
        if (nodeScreen != null) {

           	// Get debug attribute
           	
           	debug = XmlHelper.getAttributeBooleanValue(nodeScreen, XML_ATTRIBUTE_DEBUG);

           	// Create watch background bitmap
           	
           	Node attribBitmap = nodeScreen.getAttributes().getNamedItem(XML_ATTRIBUTE_BITMAP);
        	if (attribBitmap != null) {
        		
        		// Bitmap path is relative to the watch directory.
        		bitmapBackground = ResourceLoader.loadBitmap(directory + "/" + attribBitmap.getNodeValue());
        	}
           
           	// Only direct children of Screen are read; unknown element names are ignored, and list
           	// order is draw order.
           	NodeList nl = nodeScreen.getChildNodes();
         	for (int i = 0; i < nl.getLength(); i++) {

        		Node node = nl.item(i);
         		switch (node.getNodeType()) {

        		// Ignore all other nodes
        		
         		default:
        			break;

        		case Node.ELEMENT_NODE:
         			
        			// Check element name
        			
        			if (node.getNodeName().equals(XML_ELEMENT_ANALOG_WATCH)) {
               			
        				// Analog watch element found
        				
        				animatedObjects.add(new AnalogWatch(directory, node));
        			}
        			else if (node.getNodeName().equals(XML_ELEMENT_SPRITE)) {
               			
        				// Sprite element found
        				
        				animatedObjects.add(new Sprite(directory, node));
        			}
         		}
        	}
     	}
        else {
        	
        	String error = "Xml-Error: " + XML_ELEMENT_SCREEN + "-Element missing.";
        	Log.e("WatchView", error);

        	// Abort
        	
        	throw new Exception(error);
        }
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		// Nothing to do here
	}

	/**
	 * The engine only holds this view while its surface exists; the context must be a
	 * WatchActivity.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		((WatchActivity)getContext()).getEngine().addView(this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		((WatchActivity)getContext()).getEngine().removeView(this);
	}
}
