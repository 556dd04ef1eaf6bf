/*
 * Sets the target object's position and/or angle once, either in initPhysics when initMode is true
 * or in startAction when it is false. updatePhysics never asks for a repaint. Only the values
 * named in the config are applied.
 */
package de.brarevia.xwatch;

import org.w3c.dom.Node;

/** Setzt Position und Winkel beim Init oder beim Start der Aktion */
public class TransformationInitSet extends Transformation {

	private float posX;
	private float posY;
	private float angle;
	
	private boolean initMode;
	private boolean setPos;
	private boolean setAngle;

	public TransformationInitSet(AnimatedObject animatedObject, Node node, boolean initMode) {
		super(animatedObject);
		this.initMode = initMode;
		
		readConfig(node);
	}

	@Override
	public void initPhysics(long millis) {
		if (initMode)
			apply();
	}

	@Override
	public boolean updatePhysics(long millis) {

		return false;
	}

	@Override
	public void startAction(long millis) {
		if (!initMode)
			apply();
	}

	private void apply() {

		if(setPos)			
			animatedObject.setPos(posX, posY);
		if(setAngle)
			animatedObject.setAngle(angle); 
	}
	
	protected void readConfig(Node node) {
		super.readConfig(node);
		
		// Either coordinate alone sets setPos, and the missing one keeps the field default of 0;
		// for example, only PosX="50" leads to setPos(50, 0).
		Node nodePosX = node.getAttributes().getNamedItem("PosX");
		if (nodePosX != null) {
            posX = XmlHelper.getAttributeFloatValue(nodePosX, 0);   
            setPos = true;
        }
        
        Node nodePosY = node.getAttributes().getNamedItem("PosY");
        if (nodePosY != null) {
            posY = XmlHelper.getAttributeFloatValue(nodePosY, 0);   
            setPos = true;
        }
        
        Node nodeAngle = node.getAttributes().getNamedItem("Angle");
        if (nodeAngle != null) {
            angle = XmlHelper.getAttributeFloatValue(nodeAngle, 0);   
            setAngle = true;
        }
    
	}
}
