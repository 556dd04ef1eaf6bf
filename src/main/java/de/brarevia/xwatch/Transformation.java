/*
 * Base class for actions that change an AnimatedObject. It parses the Repeat attribute and,
 * through onFinish, decides whether a finished run starts again.
 */
package de.brarevia.xwatch;

import org.w3c.dom.Node;

/** Basisklasse für Transformationen, kapselt das repeat */
public abstract class Transformation extends Action {

	    /**
	     * Converts degrees to radians, that is pi/180.
	     */
	    protected static final double PI_PRO_DEGREE = 2*Math.PI/360;
	    
	    protected AnimatedObject animatedObject;
        protected long repeat;
        protected long repeatCounter;

	    
	    public Transformation(AnimatedObject animatedObject) {
	        this.animatedObject = animatedObject;
        }
	    
        @Override
        public void initPhysics(long millis) {
            // Resets the run count on every init, so a new init starts counting again.
            repeatCounter = repeat;
        }

        protected void readConfig(Node node) {

            // Repeat
            Node nodeRepeat = node.getAttributes().getNamedItem("Repeat");
            if (nodeRepeat != null)
            {
                String value = nodeRepeat.getNodeValue();
                if (value.equalsIgnoreCase("true")) {
                    // -1 means repeat endlessly; a missing or unparsable value leaves 0, which
                    // means a single run.
                    repeat = -1;
                } else {
                    try {
                        repeat =Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        // z.B. false
                    }
                }
            }
        }
        
        protected void onFinish(long millis)
        {
            // Example with Repeat=3: the count goes 3→2 and restarts, 2→1 and restarts, then 1→0
            // and stops, so there are three runs. A value of -1 is never decremented and restarts
            // every time.
            if (repeatCounter > 0) {
                repeatCounter--;
            }
            if (repeatCounter == -1 || repeatCounter > 0) {
                startAction(millis);
            }
        }
}
