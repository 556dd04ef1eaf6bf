/*
 * Names the XML elements and attributes of each watch directory's xwatch.xml; implementing types
 * use them unqualified, as WatchView does for Screen, Bitmap, Debug, AnalogWatch and Sprite, and
 * Watch does for TimeZone.
 */
package de.brarevia.xwatch;

/**
 * Interface fields are implicitly public static final, and lookups compare these names exactly, so
 * case matters.
 */
public interface XmlInterface {

	// XML - elements
	
	final String XML_ELEMENT_SCREEN = "Screen";
	/**
	 * WatchView turns each AnalogWatch or Sprite element directly under Screen into an animated
	 * object and skips other child elements.
	 */
	final String XML_ELEMENT_ANALOG_WATCH = "AnalogWatch";
	final String XML_ELEMENT_HANDS = "Hands";
	final String XML_ELEMENT_HAND_HOUR = "Hour";
	final String XML_ELEMENT_HAND_HOUR_2 = "Hour2";
	final String XML_ELEMENT_HAND_MINUTE = "Minute";
	final String XML_ELEMENT_HAND_MINUTE_2 = "Minute2";
	final String XML_ELEMENT_HAND_SECOND = "Second";
	final String XML_ELEMENT_HAND_SECOND_2 = "Second2";
	final String XML_ELEMENT_SPRITE = "Sprite";
    final String XML_ELEMENT_TRANSFORMATION_INIT = "Init";
    final String XML_ELEMENT_TRANSFORMATION_MOVE = "Move";
    final String XML_ELEMENT_TRANSFORMATION_ROTATE = "Rotate";
    final String XML_ELEMENT_TRANSFORMATION_SET = "Set";
    final String XML_ELEMENT_ACTIONS = "Actions";

	// XML - attributes
	
	final String XML_ATTRIBUTE_TIMEZONE = "TimeZone";
	/**
	 * WatchView resolves the Bitmap path relative to the watch directory.
	 */
	final String XML_ATTRIBUTE_BITMAP = "Bitmap";
	final String XML_ATTRIBUTE_DEBUG = "Debug";
	final String XML_ATTRIBUTE_POS_X = "PosX";
	final String XML_ATTRIBUTE_POS_Y = "PosY";
    final String XML_ATTRIBUTE_OFFSET = "Offset";
    final String XML_ATTRIBUTE_HOURS_PER_ROTATION = "HoursPerRotation";
    final String XML_ATTRIBUTE_REVERSE = "Reverse";
    final String XML_ATTRIBUTE_FLOATING_HANDS = "FloatingHands";
    final String XML_ATTRIBUTE_KORF = "Korf";
    final String XML_ATTRIBUTE_REPEAT = "Repeat";
    final String XML_ATTRIBUTE_SPEED = "Speed";
    final String XML_ATTRIBUTE_ANGLE = "Angle";
    final String XML_ATTRIBUTE_DISTANCE = "Distance";
}
