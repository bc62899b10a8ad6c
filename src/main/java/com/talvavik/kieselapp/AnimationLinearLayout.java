/*
 * LinearLayout that carries one extra public int, with the two-argument constructor the layout
 * inflater calls for views declared in XML.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel that MainActivity.DriftPanel slides; currentPosition is the x offset it was moved to.
 */
public class AnimationLinearLayout extends LinearLayout {
	public int currentPosition = 0;

	public AnimationLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
