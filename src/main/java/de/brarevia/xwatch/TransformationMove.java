/*
 * Slides the object in a straight line at Speed pixels per second over Distance pixels, heading
 * Angle degrees clockwise from up. While the move runs, each update sets a display offset; the
 * base class clears that offset before the next update. At the end, the full distance is added to
 * the position for good, and onFinish may start the move again.
 */
package de.brarevia.xwatch;

import org.w3c.dom.Node;

public class TransformationMove extends Transformation {
	private float speed; // Pixel pro Sekunde
	private float distance;
	private float angle; // 0=von unten nach oben

	/**
	 * 0 means idle. startAction stores the current time, so a start at millis 0 never runs.
	 */
	private long startTime;

	public TransformationMove(AnimatedObject animatedObject, Node nodeConfig) {
	    super(animatedObject);

		readConfig(nodeConfig);
	}

	@Override
	public void initPhysics(long millis) {
	    super.initPhysics(millis);
		this.startTime = 0;
	}

	@Override
	public boolean updatePhysics(long millis) {
		boolean repaint = false;
		
		if (startTime > 0) {
			repaint = true;
			float curMillis = millis - startTime;

			// Example: Speed 20 and Angle 90, 1500 ms after the start, gives 30 pixels; sin gives
			// offsetX 30 and -cos gives offsetY about 0, so the object moves right.
			float curDistance = (curMillis * speed) / 1000;

			if (curDistance <= distance) {
				float offsetX = (float) (curDistance * Math.sin(angle
						* PI_PRO_DEGREE));
				float offsetY = (float) (curDistance * -Math.cos(angle
						* PI_PRO_DEGREE));

				animatedObject.setOffsetPos(offsetX, offsetY);

			} else {
				// Reset before onFinish so that a repeat started there can set a new start time.
				startTime = 0;

				float offsetX = (float) (distance * Math.sin(angle
						* PI_PRO_DEGREE));
				float offsetY = (float) (distance * -Math.cos(angle
						* PI_PRO_DEGREE));

				// Adds the exact full distance, so overshoot from the last frame never builds up
				// in the position.
				animatedObject.move(offsetX, offsetY);
				
                onFinish(millis);
                
			}
		} 

		return repaint;
	}

	@Override
	public void startAction(long millis)
	{
		startTime = millis;
	}

    @Override
    protected void readConfig(Node nodeConfig)
    {
        super.readConfig(nodeConfig);

        speed = XmlHelper.getAttributeFloatValue(nodeConfig, "Speed", 20);
        distance = XmlHelper.getAttributeFloatValue(nodeConfig, "Distance", 480);
        angle = XmlHelper.getAttributeFloatValue(nodeConfig, "Angle", 0);
    }

	
}
