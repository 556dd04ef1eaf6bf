/*
 * Keeps a Calendar at the engine's frame time for clock objects: both physics calls set it to the
 * given milliseconds, and readConfig can switch its zone from an optional TimeZone attribute.
 */
package de.brarevia.xwatch;

import java.util.Calendar;
import java.util.TimeZone;

import org.w3c.dom.Node;

//
// Watch - functionality of clocks
//
public abstract class Watch extends AnimatedObject {

    protected Calendar calendar = Calendar.getInstance();
	
    @Override
    public void initPhysics(long currentTime) {
    	
    	calendar.setTimeInMillis(currentTime);
    }

    @Override
    public boolean updatePhysics(long currentTime) {
    	
    	calendar.setTimeInMillis(currentTime);
    	// Returns false, so this step alone never asks for a redraw.
    	return false;
    }
    
    @Override
    protected void readConfig(Node node) {
    	
    	super.readConfig(node);
    	
    	Node nodeTimeZone = node.getAttributes().getNamedItem(XML_ATTRIBUTE_TIMEZONE);
    	if (nodeTimeZone != null) {
    		
    		// Set time zone
    		
    		TimeZone timezone = TimeZone.getTimeZone(nodeTimeZone.getNodeValue());
    		// An unknown zone ID yields GMT rather than an error.
    		calendar.setTimeZone(timezone);
    	}
    }
}
