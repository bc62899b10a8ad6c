/*
 * Has no state: the constructor takes a Context and discards it, so creating an instance does
 * nothing.
 */
package com.talvavik.kieselapp;

import android.content.Context;

/**
 * Built by the list adapters with their context; the images themselves are loaded through AQuery.
 */
public class ImageManager {
	public ImageManager(Context context) {
	}
}
