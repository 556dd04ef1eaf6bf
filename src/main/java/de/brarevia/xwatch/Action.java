package de.brarevia.xwatch;

public abstract class Action implements XmlInterface {

	
	/** Initialisiert die Animation*/
	abstract public void initPhysics(long millis);
	
	/** Führt die Animation aus und informiert die Eltern-Klasse über Zustandsänderungen*/
	abstract public boolean updatePhysics(long millis);
	
	/**
	 * Starts a run at millis. Transformation calls it again when a repeat is due.
	 */
	abstract public void startAction(long millis);
}
