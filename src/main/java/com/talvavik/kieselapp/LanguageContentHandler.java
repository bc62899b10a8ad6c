/*
 * startElement clears currentValue and opens a fresh LanguageItem at a record tag. characters
 * collects the text, and endElement copies it into the field named by the closing tag or, at the
 * record's closing tag, appends the item. Field elements must appear inside a record element,
 * because the setters act on the current item. Callers read allLanguages once parsing has ended.
 */
package com.talvavik.kieselapp;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler that fills allLanguages, in document order, from language and old_language elements;
 * old_language entries are added with the delete flag set.
 */
public class LanguageContentHandler implements ContentHandler {

	public ArrayList<LanguageItem> allLanguages = new ArrayList<LanguageItem>();

	/**
	 * Holds the record being filled and is replaced at every record start tag, so records cannot
	 * nest.
	 */
	private LanguageItem language;
	private String currentValue = "";

	public void characters(char[] ch, int start, int length) throws SAXException {
		// The parser may deliver an element's text in several chunks; they are joined.
		currentValue += new String(ch, start, length);
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Clearing at each start tag drops any whitespace between tags, so
		// "<language>\n<id>1</id>" yields the id "1".
		currentValue = "";
		// Matching uses localName, which is filled only when the parser reports local names, as
		// the parse helper in SyncTest notes. The match ignores case.
		if (localName.equalsIgnoreCase("language") || localName.equalsIgnoreCase("old_language")) {
			language = new LanguageItem();
			language.setDelete(false);
		}
	}

	/**
	 * For "<value>Preis &amp; Jahr</value>" the parser delivers the text in several chunks; they
	 * were joined by characters, so the value is stored as "Preis & Jahr".
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("id")) {
			language.setId(currentValue);
		} else if (localName.equalsIgnoreCase("key")) {
			language.setKey(currentValue);
		} else if (localName.equalsIgnoreCase("value")) {
			language.setValue(currentValue);
		} else if (localName.equalsIgnoreCase("lang")) {
			language.setLanguage(currentValue);
		} else if (localName.equalsIgnoreCase("language") || localName.equalsIgnoreCase("old_language")) {
			if (localName.equalsIgnoreCase("old_language")) {
				language.setDelete(true);
			}
			// A new item is made at each record start tag, so the entries in the list never share
			// one object.
			allLanguages.add(language);
		}
		// Resetting after every end tag keeps text that follows a field's closing tag out of the
		// next value.
		currentValue = "";
	}

	/**
	 * The remaining ContentHandler callbacks do nothing, so whitespace, prefixes, locator data and
	 * skipped entities have no effect on the result.
	 */
	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) throws SAXException {
	}
}
