package de.brarevia.xwatch;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//
// XmlHelper - reads the configuration files and their attributes
//

public class XmlHelper {

	/**
	 * Parses an asset path or an absolute file path; a missing file or bad xml throws.
	 */
	public static Document getDomElement(String path) throws Exception {

		InputStream inp = ResourceLoader.loadFile(path);
		try {

			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inp);
		}
		finally {

			inp.close();
		}
	}

	/**
	 * Returns the first direct child element of that name, or null.
	 */
	public static Node getElementByName(Node parent, String name) {

		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {

			Node node = nl.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) {

				return node;
			}
		}

		return null;
	}

	/**
	 * A missing attribute is false.
	 */
	public static boolean getAttributeBooleanValue(Node node, String name) {

		Node attribute = node.getAttributes().getNamedItem(name);
		return attribute != null && Boolean.parseBoolean(attribute.getNodeValue());
	}

	public static float getAttributeFloatValue(Node node, String name, float defaultValue) {

		return getAttributeFloatValue(node.getAttributes().getNamedItem(name), defaultValue);
	}

	public static float getAttributeFloatValue(Node attribute, float defaultValue) {

		if (attribute == null) {

			return defaultValue;
		}

		return Float.parseFloat(attribute.getNodeValue());
	}

	public static int getAttributeIntValue(Node node, String name, int defaultValue) {

		Node attribute = node.getAttributes().getNamedItem(name);
		if (attribute == null) {

			return defaultValue;
		}

		return Integer.parseInt(attribute.getNodeValue());
	}
}
