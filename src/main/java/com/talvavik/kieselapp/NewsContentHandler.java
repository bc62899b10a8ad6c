/*
 * Builds lists of news and category items from an XML document as a SAX ContentHandler, matching
 * tags on localName while ignoring case. startElement opens a new NewsItem on news or old_news and
 * a new CategoryItem on category or old_category, and records in currentType which kind is open.
 * characters collects the element's text, and endElement copies that text into a field of the open
 * object. On the closing container tag, endElement appends the object to allNews or allCategories,
 * flagging the old_ variants for deletion. Callers read the two public lists once parsing ends.
 */
package com.talvavik.kieselapp;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class NewsContentHandler implements ContentHandler {

   /**
    * Text of the element being read; it is cleared at every start and end tag, so it holds only
    * the text since the last tag.
    */
   private String currentValue = "";

   // news parameter
   public ArrayList<NewsItem> allNews = new ArrayList<NewsItem>();
   /**
    * Item currently being filled; it is replaced, not cleared, when the next news element opens,
    * and allNews keeps the finished one.
    */
   private NewsItem news;

   // category parameter
   public ArrayList<CategoryItem> allCategories = new ArrayList<CategoryItem>();
   private CategoryItem category;
   // 0 while inside a news element, 1 while inside a category element
   private int currentType;

   public NewsContentHandler() {
      super();
   }

   public void characters(char[] ch, int start, int length)
      throws SAXException {
      // The parser may deliver an element's text in several chunks; they are joined.
      currentValue += new String(ch, start, length);
   }

   public void endDocument() throws SAXException {
   }

   public void endElement(String uri, String localName, String qName)
      throws SAXException {
      // id, image and parent_category go to whichever object currentType marks as open; the other
      // fields always write to news or to category directly.
      if (localName.equalsIgnoreCase("id")) {
         switch (currentType) {
            case 0:
               news.setId(currentValue);
               break;
            case 1:
               category.setId(currentValue);
               break;
         }
      } else if (localName.equalsIgnoreCase("time")) {
         // These news-only tags must sit inside a news or old_news element, because they write to
         // news without checking currentType.
         news.setTime(currentValue);
      } else if (localName.equalsIgnoreCase("image")) {
         switch (currentType) {
            case 0:
               news.setImage(currentValue);
               break;
            case 1:
               category.setImage(currentValue);
               break;
         }
      } else if (localName.equalsIgnoreCase("type")) {
         news.setType(currentValue);
      } else if (localName.equalsIgnoreCase("equipment")) {
         news.setEquipment(currentValue);
      } else if (localName.equalsIgnoreCase("year")) {
         news.setYear(currentValue);
      } else if (localName.equalsIgnoreCase("price")) {
         news.setPrice(currentValue);
      } else if (localName.equalsIgnoreCase("hours")) {
         news.setHours(currentValue);
      } else if (localName.equalsIgnoreCase("manufacturer")) {
         news.setManufacturer(currentValue);
      } else if (localName.equalsIgnoreCase("lang")) {
         news.setLanguage(currentValue);
      } else if (localName.equalsIgnoreCase("position")) {
         news.setPosition(currentValue);
      } else if (localName.equalsIgnoreCase("parent_category")) {
         switch (currentType) {
            case 0:
               news.setCategory(currentValue);
               break;
            case 1:
               category.setParent(currentValue);
               break;
         }
      } else if (localName.equalsIgnoreCase("contact_id")) {
         news.setContact(currentValue);
      } else if (localName.equalsIgnoreCase("news")) {
         // Each item is added once, at its closing tag, so an item whose container never closes is
         // not listed.
         allNews.add(news);
      } else if (localName.equalsIgnoreCase("old_news")) {
         // Delete becomes true only here and at old_category; startElement resets it to false for
         // every new item.
         news.setDelete(true);
         allNews.add(news);
      } else if (localName.equalsIgnoreCase("sorting")) {
         category.setSorting(currentValue);
      } else if (localName.equalsIgnoreCase("title")) {
         category.setHeader(currentValue);
      } else if (localName.equalsIgnoreCase("category")) {
         allCategories.add(category);
      } else if (localName.equalsIgnoreCase("old_category")) {
         category.setDelete(true);
         allCategories.add(category);
      }
      currentValue = "";
   }

   public void endPrefixMapping(String prefix) throws SAXException {
   }

   public void ignorableWhitespace(char[] ch, int start, int length)
      throws SAXException {
   }

   public void processingInstruction(String target, String data)
      throws SAXException {
   }

   public void setDocumentLocator(Locator locator) {
   }

   public void skippedEntity(String name) throws SAXException {
   }

   public void startDocument() throws SAXException {
   }

   public void startElement(String uri, String localName, String qName,
                            Attributes atts) throws SAXException {
      // Drops whitespace seen between tags before this element's own text starts.
      currentValue = "";
      if (localName.equalsIgnoreCase("news") == true ||
            localName.equalsIgnoreCase("old_news") == true) {
         news = new NewsItem();
         news.setDelete(false);
         currentType = 0;
      } else if (localName.equalsIgnoreCase("category") == true ||
            localName.equalsIgnoreCase("old_category") == true) {
         category = new CategoryItem();
         category.setDelete(false);
         // currentType keeps the kind of the most recently opened container and is not changed by
         // end tags.
         currentType = 1;
      }
   }

   public void startPrefixMapping(String prefix, String uri)
      throws SAXException {
   }

}
