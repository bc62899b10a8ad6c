/*
 * Full-screen activity that pages through the comma-separated image names passed in the intent
 * extra keyed by MainActivity's class name. Each image is loaded from the image_url base through
 * AQuery. Two PinchWebViews inside a ViewFlipper take turns: ShowImage toggles mode and loads the
 * current position into the view at that index with its matching progress bar, and then the slide
 * methods animate the flipper. Swipes arrive through each view's pinchZoomCallback, and SlideLeft
 * and SlideRight are the only places where position changes.
 */
package com.talvavik.kieselapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class ImageSlider extends Activity {

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	/**
	 * Index of the view that holds the visible image; it starts at 1, so the first ShowImage
	 * toggles it to 0 and fills view1.
	 */
	private int mode = 1;
	// Seite die angezeigt wird
	private int position = 0;

	// URL fuer Bilder
	private String url = "";

	/**
	 * Fling thresholds in pixels and pixels per second, used by MyGestureDetector.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	// Slider
	private AQuery aq = null;
	private ViewFlipper flipper = null;

	// View Array
	private ArrayList<PinchWebView> views = new ArrayList<PinchWebView>();

	// Progressbar Array
	private ArrayList<ProgressBar> progresses = new ArrayList<ProgressBar>();

	// Bilder auf Seiten, die angezeigt werden
	private ArrayList<String> imageList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		setContentView(R.layout.imageslider_screen);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String images = (String) bundle.get(MainActivity.class.getName());

		// Flipper für Bilder
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		aq = new AQuery(flipper);

		// Durchsplitte Bilder
		imageList = General.GetImages(images);

		url = getResources().getString(R.string.image_url);

		// Webviews
		PinchWebView view1 = (PinchWebView) findViewById(R.id.flipper_view1);
		PinchWebView view2 = (PinchWebView) findViewById(R.id.flipper_view2);

		views.add(view1);
		views.add(view2);

		// Progress
		ProgressBar progress1 = (ProgressBar) findViewById(R.id.flipper_progress1);
		ProgressBar progress2 = (ProgressBar) findViewById(R.id.flipper_progress2);

		progresses.add(progress1);
		progresses.add(progress2);

		// Loads image 0 into the first view before any swipe can arrive.
		ShowImage();

		view1.pinchZoomCallback = new PinchZoomCallback() {
			@Override
			public void swipeRight() {
				SlideRight();
			}

			@Override
			public void swipeLeft() {
				SlideLeft();
			}
		};

		view2.pinchZoomCallback = new PinchZoomCallback() {
			@Override
			public void swipeRight() {
				SlideRight();
			}

			@Override
			public void swipeLeft() {
				SlideLeft();
			}
		};
	}

	// Aktionen zum Seitenwechsel
	public void SlideLeft() {
		// Does nothing on the last image. The new image is requested before the flip, so loading
		// has already started in the view that ShowImage just targeted.
		if (position < imageList.size() - 1) {
			// Slide nach rechts
			position++;

			// Zeige neue Seite
			ShowImage();

			Animation in = AnimationUtils.loadAnimation(ImageSlider.this,
					R.anim.reverse_slideout);
			Animation out = AnimationUtils.loadAnimation(ImageSlider.this,
					R.anim.reverse_slidein);
			flipper.setInAnimation(in);
			flipper.setOutAnimation(out);
			if (mode == 0) {
				flipper.showNext();
			} else {
				flipper.showPrevious();
			}
			return;
		}
	}

	public void SlideRight() {
		// Does nothing on the first image; otherwise it mirrors SlideLeft with the forward slide
		// animations.
		if (position > 0) {
			// Slide nach Links
			position--;

			// Zeige neue Seite

			ShowImage();

			Animation in = AnimationUtils.loadAnimation(ImageSlider.this,
					R.anim.slidein);
			Animation out = AnimationUtils.loadAnimation(ImageSlider.this,
					R.anim.slideout);
			flipper.setInAnimation(in);
			flipper.setOutAnimation(out);

			if (mode == 0) {
				flipper.showNext();
			} else {
				flipper.showPrevious();
			}
		}
	}

	// Helper Slider laden
	private void ShowImage() {
		String location = url + imageList.get(position);
		// Example: with mode 0 showing image 2, a swipe sets position to 3, flips mode to 1 and
		// starts loading url plus entry 3 into view2, while view1 stays visible until the flip.
		mode = (mode + 1) % 2;
		// Slide
		aq.id(views.get(mode)).progress(
				progresses.get(mode)).webImage(location);
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Rejects flings that drift more than 250 px vertically. Example: moving from x
				// 400 to x 200 at 300 px/s is a right-to-left swipe of 200 px and calls SlideLeft,
				// which shows the next image.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					SlideLeft();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					SlideRight();
				}
			} catch (Exception e) {

			}

			// Always returns false, so the fling is never reported as consumed; any exception
			// above is swallowed.
			return false;
		}
	}
}
