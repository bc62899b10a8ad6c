/*
 * Receives the left and right swipes that PinchWebView detects.
 */
package com.talvavik.kieselapp;

public interface PinchZoomCallback 
{
	public void swipeLeft();
	public void swipeRight();
}
