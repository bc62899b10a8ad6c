package com.talvavik.kieselapp;

import android.content.Context;

/**
 * Kept by the list adapters; the images themselves are loaded through AQuery.
 */
public class ImageManager {
	private Context context;

	public ImageManager(Context context) {
		this.context = context;
	}
}
