/*
 * Collects AddressItem and GroupItem objects from a SAX parse of address XML into the two public
 * lists, which a caller reads once parsing ends. startElement opens a new item when an address,
 * old_address, group or old_group element begins and records in currentType whether an address (0)
 * or a group (1) is being read. characters gathers the element's text, and endElement stores that
 * text into the open item by tag name. Closing an item element appends it to its list, with the
 * old_ variants flagged for deletion.
 */
package com.talvavik.kieselapp;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class AddressContentHandler implements ContentHandler {
		
		/**
		 * Filled in document order and never cleared here, so a handler reused across parses keeps
		 * earlier results.
		 */
		public ArrayList<AddressItem> allAddresses = new ArrayList<AddressItem>();
		public ArrayList<GroupItem> allGroups = new ArrayList<GroupItem>();
		
		private AddressItem address;
		private GroupItem group;
		private String currentValue = "";
		/**
		 * Set only by the item start tags, so id and parent_group go to whichever kind of item
		 * began most recently.
		 */
		private int currentType;

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

				// The parser may deliver an element's text in several chunks; they are joined.
				currentValue += new String(ch, start, length);
		
		}

		@Override
		public void startElement(String uri, String localName, String qName,
														 Attributes atts) throws SAXException {

				// Cleared on every start tag so text before a nested element, such as whitespace
				// between tags, is not prepended to the child's value.
				currentValue = "";
				if (localName.equalsIgnoreCase("address") || localName.equalsIgnoreCase("old_address")) {
						address = new AddressItem();
						address.setDelete(false);
						currentType = 0;
				}
				else if (localName.equalsIgnoreCase("group") || localName.equalsIgnoreCase("old_group")) {
						group = new GroupItem();
						group.setDelete(false);
						currentType = 1;
				}
		
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
				
				if (localName.equalsIgnoreCase("id")) {
						// Only id and parent_group are shared by both item kinds; every other
						// field tag writes to one fixed kind of item whatever currentType says.
						switch (currentType) {
								case 0:
										address.setId(currentValue);
										break;
								case 1:
										group.setId(currentValue);
										break;
						}
				}
				else if (localName.equalsIgnoreCase("name")) {
						address.setName(currentValue);
				}
				else if (localName.equalsIgnoreCase("email")) {
						address.setEmail(currentValue);
				}
				else if (localName.equalsIgnoreCase("phone")) {
						address.setPhone(currentValue);
				}
				else if (localName.equalsIgnoreCase("fax")) {
						address.setFax(currentValue);
				}
				else if (localName.equalsIgnoreCase("street")) {
						address.setStreet(currentValue);
				}
				else if (localName.equalsIgnoreCase("location")) {
						address.setLocation(currentValue);
				}
				else if (localName.equalsIgnoreCase("country")) {
						address.setCountry(currentValue);
				}
				
				else if (localName.equalsIgnoreCase("contact_group")) {
						address.setContact(currentValue);
				}
				else if (localName.equalsIgnoreCase("parent_group")) {
						switch (currentType) {
								case 0:
										address.setParent(currentValue);
										break;
								case 1:
										group.setParent(currentValue);
										break;
						}
				}
				else if (localName.equalsIgnoreCase("address") || localName.equalsIgnoreCase("old_address")) {
						// For <old_address><id>5</id></old_address> the item gets id 5 and its
						// delete flag set to true, and is appended to allAddresses like a current
						// one.
						if (localName.equalsIgnoreCase("old_address")) {
								address.setDelete(true);
						}
						allAddresses.add(address);			
				}

				
				else if (localName.equalsIgnoreCase("sorting")) {
						group.setSorting(currentValue);
				}
				else if (localName.equalsIgnoreCase("title")) {
						group.setTitle(currentValue);
				}
				else if (localName.equalsIgnoreCase("lang")) {
						group.setLanguage(currentValue);
				}
				else if (localName.equalsIgnoreCase("group") || localName.equalsIgnoreCase("old_group")) {
						if (localName.equalsIgnoreCase("old_group")) {
								group.setDelete(true);
						}
						allGroups.add(group);			
				}
				
				// Cleared here as well, so an end tag closing a parent element sees only the text
				// written since the previous tag.
				currentValue = "";
		
		}

		@Override
		public void startDocument() throws SAXException {
				
		}

		@Override
		public void endDocument() throws SAXException {
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length)
				throws SAXException {
		}

		@Override
		public void processingInstruction(String target, String data)
				throws SAXException {
		}

		@Override
		public void setDocumentLocator(Locator locator) {
		}

		@Override
		public void skippedEntity(String name) throws SAXException {
		}

		@Override
		public void startPrefixMapping(String prefix, String uri)
				throws SAXException {
		}
}
