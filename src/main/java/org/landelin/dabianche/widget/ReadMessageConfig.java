/*
 * Collects config while a SAX parser walks a document: every element with a key attribute adds one
 * entry, and getValue returns that same map afterwards.
 */
package org.landelin.dabianche.widget;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 读取 &lt;message key="101" value="类名"/&gt; 形式的配置.
 */
public class ReadMessageConfig extends DefaultHandler {
	private Map<Integer, String> value = new HashMap<Integer, String>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String key = attributes.getValue("key");
		if (key != null) {
			// A non-numeric key throws NumberFormatException; a repeated key keeps the later
			// value.
			value.put(Integer.valueOf(key.trim()), attributes.getValue("value"));
		}
	}

	public Map<Integer, String> getValue() {
		return value;
	}
}
