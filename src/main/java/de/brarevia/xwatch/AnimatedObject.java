package de.brarevia.xwatch;

import android.graphics.Canvas;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * posX, posY and angle are lasting state. The offset fields describe a single frame only.
 */
public abstract class AnimatedObject implements XmlInterface {

	protected float posX;            //Durch configuration und Verschiebungen
	protected float posY;
	protected float angle;
	private ArrayList<Action>actions;
	private float offsetX;    //Aktuelle Verschiebung
	private float offsetY;
	private float offsetAngle;

	public AnimatedObject() {
		actions = new ArrayList<Action>();
	}
	
	protected void readConfig(Node node)
	{	
		this.angle = XmlHelper.getAttributeFloatValue(node, "Angle", 0);
		
		Node nodeActions = XmlHelper.getElementByName(node, "Actions");
		if(nodeActions!= null)
		{		
			NodeList nl = nodeActions.getChildNodes();
			
			// Text nodes and unknown element names are skipped. Actions keep the order of the
			// config.
			for (int i = 0; i < nl.getLength(); i++) {
				Node nodeAction = nl.item(i);
				if (nodeAction.getNodeType() == Node.ELEMENT_NODE) {
					if (nodeAction.getNodeName().equals("Move"))
						actions.add(new TransformationMove(this, nodeAction));
					else if (nodeAction.getNodeName().equals("Set"))
						actions.add(new TransformationInitSet(this, nodeAction, false));
					else if (nodeAction.getNodeName().equals("Rotate"))
						actions.add(new TransformationRotate(this, nodeAction));
					else if (nodeAction.getNodeName().equals("Init"))
						actions.add(new TransformationInitSet(this, nodeAction, true));
				} 
			}
		}
	}
	
	
	public void initTransformedPhysics(long millis) {
		// The object goes first, so Init actions can override the position and angle read from the
		// config.
		initPhysics(millis);
		for(Action action : actions )
			action.initPhysics(millis);
	}
	
	public boolean updateTransformedPhysics(long millis) {
		boolean repaint;
		// Offsets are cleared every update. Running actions add their share for this frame, so
		// several moves stack.
		offsetX = 0;
		offsetY = 0;
		offsetAngle = 0;
		
		repaint = updatePhysics(millis);
		for(Action action : actions )
			if(action.updatePhysics(millis))
				repaint = true;
		
		return repaint;
	}
	
	public void doTransformedDraw(Canvas canvas) {
		// save/restore keeps this object's translate and rotate from affecting objects drawn
		// afterwards.
		canvas.save();

		//Transformationen aus der konfig-datei
		if(offsetX != 0 || offsetY != 0)
			canvas.translate(offsetX, offsetY);

		float curAngle = angle + offsetAngle;
		// Rotation pivots on posX/posY inside the already shifted canvas, so the object turns
		// around its displayed position.
		if(curAngle != 0)
			canvas.rotate(curAngle, posX, posY);		
		
		doDraw(canvas);

		canvas.restore();
	}
	
	public void startAction(long millis) {
		for(Action action : actions )
			action.startAction(millis);
	}
	
	/** Verschiebt die Position nur während der Anzeige */
	protected void setOffsetPos(float x, float y) {
		offsetX += x;
		offsetY += y;		
	}
	
	/**
	 * Verschiebt die Position 
	 * Diese Action wird bei jedem aufruf durchgeführt
	 * 
	 * @param x
	 * @param y
	 */
	public void move(float x, float y) {
		posX += x;
		posY += y;
	}
	
	/**
	 * Setzt der Position
	 * Diese Action wird einmalig durchgeführt
	 * 
	 * @param x
	 * @param y
	 */
	public void setPos(float x, float y) {
		posX = x;
		posY = y;
	}
	
	/** Dreht das Objekt nur während der Anzeige */
	public void setOffsetAngle(float value) {
		offsetAngle += value;
		// Java's % keeps the sign, so the result stays within -360..360.
		offsetAngle = offsetAngle % 360;
	}
	
	/**
	 * Dreht das Obejkt um den difinierten Winkel
	 * Diese Action wird bei jedem aufruf durchgeführt
	 * 
	 * @param value
	 */
	public void rotate(float value) {
		angle += value;
		angle = angle % 360;
	}
	
	/**
	 * Setzt den Winkel
	 * Diese Action wird einmalig durchgeführt
	 * 
	 * @param value
	 */
	public void setAngle(float value) {
		angle = value;
	}
	
	
	abstract protected void initPhysics(long millis);
	abstract protected boolean updatePhysics(long millis);
	abstract protected void doDraw(Canvas canvas);
}
