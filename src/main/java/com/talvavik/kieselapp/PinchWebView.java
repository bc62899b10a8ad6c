/*
 * Web view that turns horizontal swipes into callbacks: onTouchEvent records where a touch goes
 * down, and when it lifts, calcDrag decides whether the motion was a swipe and notifies
 * pinchZoomCallback. Each constructor turns off the built-in zoom controls. When a swipe is
 * detected, the lifting event is not passed on to WebView.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PinchWebView extends WebView 
{
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200; 
	
	public PinchZoomCallback pinchZoomCallback;
	
	float downX = -1000, downY = -1000;
	
	public PinchWebView(Context context)
	{
		super(context);
		
		WebSettings webSettings = getSettings();
		webSettings.setBuiltInZoomControls(false);
	}
	
	public PinchWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		WebSettings webSettings = getSettings();
		webSettings.setBuiltInZoomControls(false);
	}
	
	public PinchWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		WebSettings webSettings = getSettings();
		webSettings.setBuiltInZoomControls(false);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean doReturn = false;
		
		float upX, upY;
		
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				downX = ev.getX();
				downY = ev.getY();
				break;
			}
			
			case MotionEvent.ACTION_UP:
			{				
				upX = ev.getX();
				upY = ev.getY();
				
				doReturn = calcDrag(downX, upX, downY, upY);
			}
			break;
		}
		
		if (doReturn == false)
			return super.onTouchEvent(ev);
		else return false;
	}

	
	/**
	 * Vertical travel over 250 pixels cancels; otherwise more than 120 pixels leftward calls
	 * swipeLeft and more than 120 rightward calls swipeRight, e.g. down at x 400 and up at x 250
	 * is a left swipe.
	 */
	private boolean calcDrag(float oldx, float newx, float oldy, float newy)
	{
		boolean doReturn = false;
		
		Log.w("length: ", String.valueOf(oldx-newx));
		
		if (Math.abs(oldy - newy) > SWIPE_MAX_OFF_PATH)			
		{
			return doReturn;
		}
		
		if (oldx - newx > SWIPE_MIN_DISTANCE)
		{
			doReturn = true;
			if (pinchZoomCallback != null)
			{	
				pinchZoomCallback.swipeLeft();				
			}
		}
		else if (Math.abs(oldx - newx) > SWIPE_MIN_DISTANCE)
		{
			doReturn = true;
			if (pinchZoomCallback != null)
			{
				pinchZoomCallback.swipeRight();				
			}
		}
		
		return doReturn;
	}
}
