/*
 * Declares an empty public class with no fields or methods.
 */
package com.talvavik.kieselapp;

public class AppXmlReader {

}
