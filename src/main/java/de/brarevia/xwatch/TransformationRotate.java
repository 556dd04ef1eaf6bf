/*
 * Turns the object by Angle degrees at Speed degrees per second. While it runs, the turn is shown
 * as a display offset; when it ends, the final turn is added to the object's angle and onFinish
 * may start it again. Reverse runs the offset from Angle back to 0 and leaves the angle unchanged
 * at the end.
 */
package de.brarevia.xwatch;

import org.w3c.dom.Node;

public class TransformationRotate extends Transformation {
	private float speed; // Grad pro Sekunde
	private float angle;
	private boolean reverse;

	private long startTime;

	public TransformationRotate(AnimatedObject animatedObject, Node nodeConfig) {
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

			// Example: Speed 30 and Angle 360 take 12 s; after 3000 ms the offset is 90, or 270
			// with Reverse.
			float curAngle = (curMillis * speed) / 1000;

			if (curAngle <= angle) {
				if(reverse)
					curAngle = angle - curAngle;
				
				animatedObject.setOffsetAngle(curAngle);

			} else {
				// Cleared before onFinish so that a repeat can set a new start time.
				startTime = 0;

				// A reversed run ends back at the start angle, so no lasting turn is added.
				if(reverse)
					animatedObject.rotate(0);
				else
					animatedObject.rotate(angle);
                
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

        speed = XmlHelper.getAttributeFloatValue(nodeConfig, "Speed", 30);
        angle = XmlHelper.getAttributeFloatValue(nodeConfig, "Angle", 360);
        reverse = XmlHelper.getAttributeBooleanValue(nodeConfig, "Reverse");
    }
}
