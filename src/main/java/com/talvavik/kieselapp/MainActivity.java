/*
 * Runs the whole app from one activity: it records the last known position, locks the orientation,
 * shows a splash layout and syncs data in the background, then shows a list of top-level
 * categories. Picking one of them inflates a two-pane layout, with a menu list in R.id.titles and
 * screens in R.id.details. Every screen is a fragment, swapped into R.id.details by a
 * FragmentTransaction that the activity methods or the nested fragments build. State is shared
 * through the static mainContext (and General.mainContext), the isIntro/isMenu/isDrifted flags and
 * the lat/lon strings. Three download tasks chain language, then address, then news, and
 * CheckStartAfterUpdate waits for all three flags. The system back key and the navbar back button
 * both go through BackAction, which pops the back stack or returns to the menu or the intro list.
 */
package com.talvavik.kieselapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.zbar.android.scanner.ZBarConstants;
import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import wheel.widget.WheelView;
import wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * The activity is its own LocationListener, so once onResume registers it, position fixes arrive
 * in onLocationChanged and update lat/lon.
 */
public class MainActivity extends FragmentActivity implements LocationListener {
	/**
	 * Set to the current instance in onCreate and onConfigurationChanged; the static nested
	 * fragments use it as the Context for data sources and adapters, and cast it back to
	 * MainActivity to call its screen methods.
	 */
	public static Context mainContext;
	/**
	 * Seconds since the epoch, taken when UpdateAllData starts; it is stored with
	 * General.SetLastUpdate only after all three downloads have reported.
	 */
	int updateStarted;
	/**
	 * This flag and the two below are set by LanguageIsUpdated, NewsIsUpdated and
	 * AddressIsUpdated; CheckStartAfterUpdate acts only when all three are true, and onCreate and
	 * onConfigurationChanged reset them to false.
	 */
	boolean languageUpdated;
	boolean newsUpdated;
	boolean addressUpdated;
	/**
	 * Set only in syncDataTask.onPostExecute; onResume and onPause test it, so the location
	 * listener is registered and removed only after the first sync has finished.
	 */
	boolean updateFinished;
	/**
	 * True while upperDeck is shifted 380 pixels to the right; each DriftPanel call flips it and
	 * picks the animation direction from it.
	 */
	boolean isDrifted;
	/**
	 * True while the phone layout shows the titles pane; BackAction reads it to choose between
	 * going back to the intro list and going back to the menu.
	 */
	boolean isMenu;
	/**
	 * Root category uid last opened by ShowMainViewWithUid; reloadMenu reuses it to rebuild the
	 * menu after a language change.
	 */
	String menuUid;
	/**
	 * True while the intro list is on screen; BackAction then finishes the activity instead of
	 * navigating.
	 */
	boolean isIntro;
	/**
	 * Result of General.InitFirstStart taken once in onCreate; CheckStartAfterUpdate and
	 * ShowUsedMachinery use it to open the language screen instead of the start screen.
	 */
	boolean wasFirstStart;
	//Location
	boolean drifting=false;
	/**
	 * Assigned in startLocationUpdate, which onCreate calls first, before onResume can use it.
	 */
	private LocationManager locationManager;
    private String provider;
    /**
     * Latitude and longitude as integer microdegrees in string form; they stay null until a fix
     * arrives, and ShowMapWith appends them only when both are non-empty.
     */
    String lat=null;
    String lon=null;
    /**
     * Request code passed with the scanner intent in ShowQRScreen.
     */
    final static private int ZBAR_SCANNER_REQUEST = 0;
    final static private int ZBAR_QR_SCANNER_REQUEST = 1;
    
	/**
	 * Scales degrees by one million and truncates toward zero: 48.1371549 becomes 48137154, and
	 * -11.5757301 becomes -11575730. A null location leaves the previous values in place.
	 */
	public void setLocation(Location location) {
		if (location != null) {
		   	int latInt=(int) (location.getLatitude() * 1E6);
			int lonInt=(int) (location.getLongitude() * 1E6);
			lat=String.valueOf(latInt);
			lon=String.valueOf(lonInt);
		}
    }

	/**
	 * Seeds lat/lon from the last known fix only; no listener is registered here, so live updates
	 * start in onResume.
	 */
	public void startLocationUpdate() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    // Define the criteria how to select the location provider -> use
	    // default
	    Criteria criteria = new Criteria();
	    // An empty Criteria accepts any provider, and false lets getBestProvider return a provider
	    // that is currently disabled.
	    provider = locationManager.getBestProvider(criteria, false);
	    // Null when the provider has no cached fix; setLocation ignores null.
	    Location location = locationManager.getLastKnownLocation(provider);
	    setLocation(location);
	}
    /* Request updates once the initial sync is finished */
    @Override
    protected void onResume() {
    	super.onResume();
    	if (updateFinished) {
    		// Asks for updates at most every 400 ms and only after a move of at least 1 meter.
    		locationManager.requestLocationUpdates(provider, 400, 1, this);
    	}
    }
    /* Remove the locationlistener updates when Activity is paused */
    @Override
    protected void onPause() {
    	super.onPause();
    	if (updateFinished) {
    		// Undoes the registration made in onResume, so no fixes arrive while the activity is
    		// in the background.
    		locationManager.removeUpdates(this);
    	}
    }
    @Override
    public void onLocationChanged(Location location) {
    	// Every new fix overwrites lat/lon, which the next ShowMapWith call reads.
    	setLocation(location);
    }

	/**
	 * Provider status and enable or disable events are ignored; only positions are used.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
	//Location End
	//Fragments
	public void ClearBackStack() {
	    // A null name with POP_BACK_STACK_INCLUSIVE removes every entry. It is called before a new
	    // root layout is set, so back does not return to fragments of the previous main view. The
	    // pop is carried out asynchronously by the FragmentManager.
	    final FragmentManager fragmentManager = getSupportFragmentManager();
	    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	/**
	 * On the intro list, back closes the app. With entries on the back stack it pops one. With an
	 * empty stack it returns to the intro list when the menu is already shown or the device is a
	 * tablet; on a phone showing the detail pane it switches to the menu instead.
	 */
	public void BackAction() {
		if (!isIntro) {
			final FragmentManager fragmentManager = getSupportFragmentManager();
		    if(fragmentManager.getBackStackEntryCount()==0)
		    {
		    	// On tablets both panes are always visible, so there is no menu state to go back
		    	// to and back leads straight to the intro list.
		    	if (isMenu || (!General.isPhone(General.mainContext))) {
		    		// The roots layout must be set first, because showIntroList replaces a
		    		// fragment into R.id.roots, which only this layout provides.
		    		setContentView(R.layout.roots_view);
		    	    showIntroList();
		    	}
		    	else {
		    		ShowMenu();
		    	}
		    	
		    }
		    else {
		    	fragmentManager.popBackStack();
		    }
		}
		else {
			finish();
		}
	    
	}
	/**
	 * INVISIBLE keeps the button's space in the navbar, so the other navbar items do not shift. A
	 * null lookup means the current layout has no back button and nothing happens.
	 */
	public void SetBackButtonVisibility(boolean show) {
		Button backButton=(Button)findViewById(R.id.navbar_back_button);
		if (backButton!=null) {
			if (show) {
				backButton.setVisibility(View.VISIBLE);
			}
			else {
				backButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Only phones switch panes; on tablets both panes stay visible and isMenu is left unchanged.
	 * The menu button is shown so the user can return to the titles, and isMenu becomes false for
	 * BackAction.
	 */
	public void ShowDetail() {
		if (General.isPhone(General.mainContext)) {
			View details= findViewById(R.id.details);
			View titles=	findViewById(R.id.titles);
			if (titles!=null) {
            	titles.setVisibility(View.INVISIBLE);
			}
			if (details!=null) {
            	details.setVisibility(View.VISIBLE);
            	details.bringToFront();
			}
			ShowMenuButton();
			isMenu=false;
		}
	}
	/**
	 * Mirror of ShowDetail: shows the titles pane, hides the menu button (the menu is already
	 * visible) and sets isMenu for BackAction.
	 */
	public void ShowMenu() {
		if (General.isPhone(General.mainContext)) {
			View details= findViewById(R.id.details);
    		View titles=	findViewById(R.id.titles);
			if (details!=null) {
            	details.setVisibility(View.INVISIBLE);
			}
			if (titles!=null) {
            	titles.setVisibility(View.VISIBLE);
            	titles.bringToFront();
			}
			HideMenuButton();
			isMenu=true;
		}
	}
	/**
	 * Slides upperDeck horizontally by 380 pixels over 300 ms and toggles isDrifted. The divider
	 * is hidden during the motion and shown again only after closing. moveDeck stays gone while
	 * moving and becomes visible after opening, where the touch listener from ShowStartScreen
	 * consumes touches on it.
	 */
	public void DriftPanel(boolean same) {
		if (!drifting) {
		    drifting=true;
			// All three views are looked up in the current layout; any of them can be null when a
			// layout other than main_old is showing.
			final View view = findViewById(R.id.upperDeck);
			final View dividerView = findViewById(R.id.dividerDeck);
			if (dividerView!=null) {
				dividerView.setVisibility(View.INVISIBLE);
			}
			final View moveView = findViewById(R.id.moveDeck);
			if (moveView!=null) {
				moveView.setVisibility(View.GONE);
			}
			if (view!=null) {
				int width = view.getWidth();
				int height = view.getHeight();
				int left=view.getLeft();
				int top=view.getTop();
				view.clearAnimation();
				ObjectAnimator anim;
				// When isDrifted is true the deck is open, so it animates from 380 back to 0;
				// otherwise it animates from 0 to 380.
				if (isDrifted) {
					anim=ObjectAnimator.ofFloat(view,"translationX",380f,0f);
					((com.talvavik.kieselapp.AnimationLinearLayout) view).currentPosition=0;
					anim.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animator arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animator arg0) {
							// The divider reappears only once the deck is fully closed.
							dividerView.setVisibility(View.VISIBLE);
							view.post(new Runnable() {
                                @Override
                                public void run() {
                                   
                                }
                            });
							
							// Clearing the guard here allows the next DriftPanel call.
							drifting=false;
							
						}
						
						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
					isDrifted=false;
				}
				else {
					anim=ObjectAnimator.ofFloat(view,"translationX",0f,380f);
					((com.talvavik.kieselapp.AnimationLinearLayout) view).currentPosition=380;
					anim.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animator arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animator arg0) {
							// moveDeck becomes visible only when the deck is fully open.
							moveView.setVisibility(View.VISIBLE);
							// Posted so it runs after the animator's last frame; it moves the
							// view's layout position by the same 380 pixels and redraws it.
							view.post(new Runnable() {
	                               @Override
	                               public void run() {
	                                  view.offsetLeftAndRight(380);
	                                  view.clearAnimation();
	                                  view.invalidate();
	                               }
	                            });
							
							drifting=false;
							
						}
						
						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
					isDrifted=true;
				}
				// Both directions take 300 ms; the drifting guard holds for that time.
				anim.setDuration(300);
				anim.start();
	        }
		}
		
	}
	/**
	 * Must run after setContentView, because the listeners are attached to the buttons of the
	 * layout currently shown; ShowStartScreen and ShowMainViewWithUid call it after inflating
	 * main_old.
	 */
	public void ConnectNavBar() {
		Button menuButton=(Button)findViewById(R.id.navbar_menu_button);
		if (menuButton!=null) {
			menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ShowMenu();
				}
			});
		}
		Button backButton=(Button)findViewById(R.id.navbar_back_button);
		if (backButton!=null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					BackAction();
				}
			});
		}
	}
	public void ShowSplashScreen() {
		setContentView(R.layout.splash_layout);
	}
	public void ShowLanguageScreen() {
		setContentView(R.layout.language_layout);
	}
	public void ShowStartScreen() {
		// Builds the main two-pane layout, then fills the titles pane, wires the navbar and loads
		// the default category list into the detail pane, in that order.
		setContentView(R.layout.main_old);
		View moveView = findViewById(R.id.moveDeck);
    	if (moveView!=null) {
    		// moveDeck is only made visible by DriftPanel after opening the deck.
    		moveView.setOnTouchListener(new View.OnTouchListener() {
    			 
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    			    switch (event.getAction()) {
    			        case MotionEvent.ACTION_DOWN:
    			            
    			            break;
    			        case MotionEvent.ACTION_UP:
    			            
    			        	
    			            break;
    			 
    			        case MotionEvent.ACTION_MOVE:
    			        	
    			        	
    			            break;
    			    }
    			    // Returning true for every action consumes all touches on moveDeck, so nothing
    			    // beneath it reacts while it is shown; the individual cases do nothing else.
    			    return true;
    			}
    		});
    	}
    	UpdateTitles();	
    	ConnectNavBar();
    	ShowCategoryScreen();
    }
	public void ShowCategoryScreen() {
		// Parent "3" with the old style; only parent "15" adds a back stack entry, so this root
		// list is not added to the back stack.
		ShowCategoryScreen("3", false);
	}
	public void ShowFilterOverviewScreen() {
		// The pattern used by most Show methods: look up a fragment by id and build, replace into
		// R.id.details and commit a new one only when none is found. This screen is not added to
		// the back stack, so back from it goes to BackAction's empty-stack branch.
		FilterOverviewFragment details = (FilterOverviewFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.filterOverviewFragment);
        if (details == null) {
        	details=FilterOverviewFragment.newInstance();
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	/**
	 * Added to the back stack, so back returns to the filter overview. index 1 to 4 comes from the
	 * row position in FilterOverviewFragment and decides which wheels FilterSelectionFragment
	 * fills.
	 */
	public void ShowFilterSelectionScreen(int index) {
		FilterSelectionFragment details = (FilterSelectionFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.filterSelectionFragment);
        if (details == null) {
        	details=FilterSelectionFragment.newInstance(index);
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	ft.addToBackStack(null);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	/**
	 * Opens the contact screen for a product item and adds it to the back stack, so back returns
	 * to the product screen.
	 */
	public void ShowContactScreen(NewsItem currentItem) {
		ContactFragment details = (ContactFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.contactScreen);
        if (details == null) {
        	details=ContactFragment.newInstance(currentItem);
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	ft.addToBackStack(null);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	/**
	 * Reads the four fields of the mail form from the current view hierarchy, so it depends on the
	 * mail screen being shown.
	 */
	public void SendMailTo(String address) {
		TextView nameText= (TextView) findViewById(R.id.mail_name_body);
		TextView phoneText= (TextView) findViewById(R.id.mail_phone_body);
		TextView mailText= (TextView) findViewById(R.id.mail_email_body);
		TextView messageText= (TextView) findViewById(R.id.mail_content_body);
		// At least one of name, phone or e-mail must be filled; a message alone is not enough.
		// With only the message filled, the toast shows the text for key mai9 and nothing is sent.
		if (General.isEmpty(nameText.getText().toString()) && General.isEmpty(phoneText.getText().toString()) && General.isEmpty(mailText.getText().toString())){
			showError(General.GetVerb("mai9"));
		}
		else {
			// General.SendMail reports success as a boolean; success shows the text for key mai6
			// and failure the text for mai7.
			if (General.SendMail(nameText.getText().toString(), phoneText.getText().toString(), mailText.getText().toString(), messageText.getText().toString(), address)) {
				showError(General.GetVerb("mai6"));
			}
			else {
				showError(General.GetVerb("mai7"));
			}
		}
	}
	/**
	 * Shows a short toast; it is used for success messages as well as errors.
	 */
	public void showError(String text) {

		Toast.makeText(this, text, Toast.LENGTH_SHORT).show(); 
	}
	/**
	 * productListType picks the query: 0 is everything under category "0", 1 filters by
	 * manufacturer, 2 by a year range, 3 by the category in productListFirstId, 4 by a price
	 * range. These numbers match the row positions of FilterOverviewFragment and the index passed
	 * on by FilterSelectionFragment.DoAction.
	 */
	public void ShowProductList(int productListType, String productListFirstId, String productListSecondId, boolean newStyle) {
		ProductListFragment details = (ProductListFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.productList);
        if (details == null) {
        	ArrayList<NewsItem> items=null;
        	NewsDataSource datasource = new NewsDataSource(mainContext);
    		datasource.open();
    		switch (productListType) {
			case 0:
				items= datasource.GetNewsWithCategoryEx("0");
				break;
			case 1:
				items= datasource.GetNewsWithCategoryAndManufacturer("0", productListFirstId);
				break;
			case 2:
				items= datasource.GetNewsWithCategoryAndYear("0", productListFirstId, productListSecondId);
				break;
			case 3:
				items= datasource.GetNewsWithCategoryEx(productListFirstId);
				break;
			case 4:
				items= datasource.GetNewsWithCategoryAndPrice("0", productListFirstId, productListSecondId);
				break;

			default:
				break;
			}
    		// In the old style an empty NewsItem is appended as a trailing blank row, but only to
    		// non-empty lists, so an empty result still has size 0 and ProductListFragment shows
    		// its "0 entries" toast.
    		if (items.size()>0) {
    			if (!newStyle) {
    				NewsItem spaceItem=new NewsItem();
    				items.add(spaceItem);
    			}
    		}
    		// The data source is closed before the fragment is built; the fragment receives this
    		// list object itself.
    		datasource.close();
        	details=ProductListFragment.newInstance(items,newStyle);
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	ft.addToBackStack(null);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	/**
	 * Opens the mail form for a product; the back stack entry lets back return to the product.
	 */
	public void ShowMailScreen(NewsItem currentItem) {
		MailFragment details = (MailFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.mailScreen);
        if (details == null) {
        	details=MailFragment.newInstance(currentItem);
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	ft.addToBackStack(null);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	/**
	 * Overload for an address entry; it uses AddressMailFragment and is also added to the back
	 * stack.
	 */
	public void ShowMailScreen(AddressItem currentItem) {
		AddressMailFragment details = (AddressMailFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.addressMailScreen);
        if (details == null) {
        	details=AddressMailFragment.newInstance(currentItem);
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	ft.addToBackStack(null);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	/**
	 * Picks the legal page file by language index: 1 and 2 select their own files, and 0 or any
	 * other value keeps the German file.
	 */
	public void ShowImpressumScreen() {
		WebFragment details = (WebFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.webScreen);
        if (details == null) {
        	
        	int language=General.GetLanguage();
			String filename="impressum_de.html";
			switch (language) {
				case 1:
					filename="impressum_gb.html";
					break;
				case 2:
					filename="impressum_rus.html";
					break;

				default:
					break;
				}
			details=WebFragment.newInstance("file:///android_asset/"+filename, false, true);
	        	FragmentTransaction transaction = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
	        	transaction.replace(R.id.details, details);
	        	transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	        	transaction.commit();
        }
	}
	public void ShowAGBScreen() {
		WebFragment details = (WebFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.webScreen);
        if (details == null) {
        	String filename="file:///android_asset/kiesel_agb.png";
        	details=WebFragment.newInstance(filename, false, true);
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	/**
	 * Shows the child categories of parent. Only parent "15" (compared without regard to case) is
	 * added to the back stack, so back from a sub-list under "15" returns to the list it was
	 * opened from, while other lists are replaced without history.
	 */
	public void ShowCategoryScreen(String parent, boolean newStyle) {
		CategoriesFragment details = (CategoriesFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.categoriesScreen);
        if (details == null) {
 
        	details=CategoriesFragment.newInstance(parent, newStyle);
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	if (parent.equalsIgnoreCase("15")) {
        		ft.addToBackStack(null);
        	}
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        	
        }
	}
	public boolean CheckFirstStart() {
		// General.InitFirstStart decides whether this is the first start; onCreate stores the
		// result in wasFirstStart.
		return General.InitFirstStart();
	}
	public void UpdateTitles() {
		// Puts an empty TitlesFragment into R.id.titles when none is found by that id; the menu
		// rows come later from UpdateMenuWithUid.
		TitlesFragment details = (TitlesFragment) getSupportFragmentManager().findFragmentById(R.id.titlesFragment);
        if (details == null) {
        	details=TitlesFragment.newInstance();
        	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.titles, details);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	public void SetLanguageDe() {
		// Language indices 0, 1 and 2 are the same ones ShowImpressumScreen switches on;
		// reloadMenu then rebuilds the menu for the current root so its texts follow the new
		// language.
		General.SetLanguage(0);
		reloadMenu();
	}
	public void SetLanguageGb() {
		General.SetLanguage(1);
		reloadMenu();
	}
	public void SetLanguageRus() {
		General.SetLanguage(2);
		reloadMenu();
	}
	public void CheckStartAfterUpdate() {
		// Acts only when all three downloads have reported. Language completion starts the address
		// download and address completion starts the news download, so in the shown code this is
		// reached from NewsIsUpdated. The start time is then saved as the last update, and the
		// start or language screen is shown.
		if (newsUpdated && languageUpdated && addressUpdated) {
			General.SetLastUpdate(updateStarted);
			if (wasFirstStart) {
				ShowLanguageScreen();
			}
			else {
				ShowStartScreen();
			}
		}
	}
	/**
	 * Same choice as CheckStartAfterUpdate, but without checking the update flags or saving a
	 * timestamp.
	 */
	public void ShowUsedMachinery() {
		if (wasFirstStart) {
			ShowLanguageScreen();
		}
		else {
			ShowStartScreen();
		}
	}
	public void reloadMenu() {
		// -1 means no menu entry is opened automatically.
		UpdateMenuWithUid(menuUid,-1);
	}
    public void UpdateMenuWithUid(String uid, int autoloadIndex) {
    	// Looks up the menu in the titles container by R.id.titlesFragment and creates it when
    	// absent. RefreshWithUid then runs either way: a new fragment already has its rows, and an
    	// existing one reloads them for the new uid.
    	MenuFragment details = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.titlesFragment);
        if (details == null) {
        	details=MenuFragment.newInstanceWithUid(uid,autoloadIndex);
        	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.titles, details);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
        details.RefreshWithUid(uid);
    }
    
    /**
     * style is a comma-separated pair: "menu,2" shows the menu pane and opens entry 2
     * automatically; "detail" shows the detail pane with no autoload. A non-numeric second part
     * such as "menu,x" is ignored and autoload stays -1.
     */
    public void ShowMainViewWithUid(String uid, String style) {
		boolean showMenu=false;
		int autoloadIndex=-1;
		String styleComp [] =style.split(",");
		// split always returns at least one element for a non-empty style, so only the first part
		// decides between the menu and detail panes.
		if (styleComp.length>0) {
			String menuStyle=styleComp[0];
			if (menuStyle.equals("menu")) {
				showMenu=true;
			}
		}
		if (styleComp.length>1) {
			String menuOpenIndex=styleComp[1];
			try {
				autoloadIndex=Integer.parseInt(menuOpenIndex);
			}
			catch (Exception ee) {
				
			}
			
		}
		// The old back stack belongs to the previous main view, so it is cleared before the new
		// layout replaces it.
		ClearBackStack();
		setContentView(R.layout.main_old);
		// The back button is shown because back from here returns to the intro list; the menu
		// button starts hidden, and ShowDetail shows it again on phones.
		SetBackButtonVisibility(true);
        HideMenuButton();
        // Stored before the menu is built, so a later reloadMenu rebuilds the same root.
        menuUid=uid;
    	UpdateMenuWithUid(uid,autoloadIndex);
    	// Navbar listeners must be attached after setContentView has created the new buttons.
    	ConnectNavBar();
    	
    	if (showMenu) {
    		ShowMenu();
    	}
    	else {
    		ShowDetail();
    	}
	}
    public void NewsIsUpdated() {
    	// News is the last download of the chain, so this is where the start screen gets its
    	// chance to appear.
    	newsUpdated=true;
    	CheckStartAfterUpdate();
    }
    public void LanguageIsUpdated() {
    	languageUpdated=true;
    	// Language data is in; the address download starts next, passing General.currentLastUpdate
    	// as the t query parameter.
    	new DownloadAddressTask().execute("http://www.data-feed.example/k/adressen.php?t="+General.currentLastUpdate);
    }
    public void AddressIsUpdated() {
    	addressUpdated=true;
    	// Address data is in; the news download is last, again with General.currentLastUpdate as t
    	// plus a fixed a=1 parameter.
    	new DownloadNewsTask().execute("http://www.data-feed.example/k/gebrauchtmaschinen.php?t="+General.currentLastUpdate+"&a=1");
    }
    public void UpdateAllData() {
    	// Milliseconds divided by 1000 give seconds, for example 1700000000123 ms becomes
    	// 1700000000, which fits in an int (maximum 2147483647).
    	updateStarted=(int) (System.currentTimeMillis()/1000);
    	new syncDataTask().execute();
    }
    /**
     * Runs SyncConnector.syncData off the main thread. Any exception is printed and swallowed, so
     * onPostExecute always runs and the intro list appears even when the sync fails.
     */
    private class syncDataTask extends AsyncTask<String, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(String... urls) {
			try { 
				readDataInterface();
			}
			catch (Exception ee) {
				ee.printStackTrace();
			}
			// The result list is always empty and onPostExecute does not read it.
			return new ArrayList<Object>();
		}
		private void readDataInterface() {
			SyncConnector connector=new SyncConnector(mainContext);
    		connector.syncData();
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			// From now on onResume registers the location listener and onPause removes it.
			updateFinished=true;
			// The roots layout must be set before showIntroList, which replaces into R.id.roots.
			setContentView(R.layout.roots_view);
    		showIntroList();
		}
		
		
	}
    /**
     * Downloads and parses the language XML, then rewrites the language table. Any failure,
     * including a network error, is logged and LanguageIsUpdated still runs, so the download chain
     * always continues.
     */
    private class DownloadLanguageTask extends AsyncTask<String, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(String... urls) {
			 try {
					URL url = new URL(urls[0]);
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// External entities are never resolved
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

					LanguageContentHandler myLanguageContentHandler = new LanguageContentHandler();

					xr.setContentHandler(myLanguageContentHandler);
					xr.parse(new InputSource(url.openStream()));

					// The handler's parsed list is copied into a list of Objects so the two passes
					// below can test each element's type.
					List<Object> resultList = new ArrayList<Object>();

					resultList.addAll(myLanguageContentHandler.allLanguages);
					
					LanguageDataSource datasource = new LanguageDataSource(mainContext);
					datasource.open();
					// First pass deletes every id found in the feed, whether or not it is flagged
					// for deletion, so the second pass never creates a duplicate row.
					for (int i = 0; i < resultList.size(); i++) {
						Object item = resultList.get(i);
						if (item instanceof LanguageItem) {
							LanguageItem language = (LanguageItem) item;

							datasource.deleteLanguage(language.getId());
						}

					}
					// Second pass recreates only the entries not flagged for deletion. A feed with
					// id 5 unflagged and id 7 flagged leaves id 5 with its new data and removes id
					// 7.
					for (int i = 0; i < resultList.size(); i++) {
						Object item = resultList.get(i);
						if (item instanceof LanguageItem) {
							LanguageItem language = (LanguageItem) item;
							if (!language.isDelete()) {
								datasource.createLanguage(language);
							}
							
							
						}

					}
					
					datasource.close();

				} catch (Exception e) {
					Log.w("resultList.addAll", e.getMessage());
				}
			 
			return new ArrayList<Object>();
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			// Always reached after doInBackground, on the main thread, whatever the outcome of the
			// download.
			LanguageIsUpdated();
		}
		
		
	}
    /**
     * Same delete-then-create rewrite as the language task, for both addresses and groups. All
     * deletes finish before any create, so an item present in both lists is replaced once, not
     * duplicated.
     */
    private class DownloadAddressTask extends AsyncTask<String, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(String... urls) {
			 try {
					URL url = new URL(urls[0]);
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// External entities are never resolved
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

					AddressContentHandler myAddressContentHandler = new AddressContentHandler();

					xr.setContentHandler(myAddressContentHandler);
					xr.parse(new InputSource(url.openStream()));

					List<Object> resultList = new ArrayList<Object>();

					// Addresses come before groups in the list, but the type checks in both passes
					// handle each kind separately.
					resultList.addAll(myAddressContentHandler.allAddresses);
					resultList.addAll(myAddressContentHandler.allGroups);
					
					AddressDataSource datasource = new AddressDataSource(mainContext);
					datasource.open();
					for (int i = 0; i < resultList.size(); i++) {
						Object item = resultList.get(i);
						if (item instanceof AddressItem) {
							AddressItem address = (AddressItem) item;

							datasource.deleteAddress(address.getId());
						}
						else if (item instanceof GroupItem) {
							GroupItem group = (GroupItem) item;

							datasource.deleteGroup(group.getId());
						}

					}
					for (int i = 0; i < resultList.size(); i++) {
						Object item = resultList.get(i);
						if (item instanceof AddressItem) {
							AddressItem address = (AddressItem) item;
							if (!address.isDelete()) {
								datasource.createAddress(address);
							}
							
							
						}
						else if (item instanceof GroupItem) {
							GroupItem group = (GroupItem) item;
							if (!group.isDelete()) {
								datasource.createGroup(group);
							}
							
							
						}

					}
					
					datasource.close();

				} catch (Exception e) {
					Log.w("resultList.addAll", e.getMessage());
				}
			 
			return new ArrayList<Object>();
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			// Hands over to the news download through AddressIsUpdated.
			AddressIsUpdated();
		}
		
		
	}
	/**
	 * Rewrites news and categories like the other tasks. News rows are deleted by id, category and
	 * language together, so a news row with the same id in another category or language is kept.
	 */
	private class DownloadNewsTask extends AsyncTask<String, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(String... urls) {
			 try {
					URL url = new URL(urls[0]);
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// External entities are never resolved
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

					NewsContentHandler myNewsContentHandler = new NewsContentHandler();

					xr.setContentHandler(myNewsContentHandler);
					xr.parse(new InputSource(url.openStream()));

					List<Object> resultList = new ArrayList<Object>();

					resultList.addAll(myNewsContentHandler.allNews);
					resultList.addAll(myNewsContentHandler.allCategories);
					
					NewsDataSource datasource = new NewsDataSource(mainContext);
					datasource.open();
					for (int i = 0; i < resultList.size(); i++) {
						Object item = resultList.get(i);
						if (item instanceof NewsItem) {
							NewsItem news = (NewsItem) item;

							// The category and language fields of the parsed item take part in the
							// delete key.
							datasource.deleteNews(news.getId(), news.category, news.language);
						}
						else if (item instanceof CategoryItem) {
							CategoryItem category = (CategoryItem) item;

							datasource.deleteCategory(category.getId());
						}

					}
					for (int i = 0; i < resultList.size(); i++) {
						Object item = resultList.get(i);
						if (item instanceof NewsItem) {
							NewsItem news = (NewsItem) item;
							if (!news.isDelete()) {
								datasource.createNews(news);
							}
							
							
						}
						else if (item instanceof CategoryItem) {
							CategoryItem category = (CategoryItem) item;
							if (!category.isDelete()) {
								datasource.createCategory(category);
							}
							
							
						}

					}
					
					datasource.close();

				} catch (Exception e) {
					Log.w("resultList.addAll", e.getMessage());
				}
			 
			return new ArrayList<Object>();
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			// Ends the chain; NewsIsUpdated then lets CheckStartAfterUpdate decide what to show.
			NewsIsUpdated();
		}
		
		
	}
	@Override
    public void onBackPressed() {
        // The system back key and the navbar back button share BackAction.
        this.BackAction();
    }
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        General.Init(this);
        mainContext=this;
        newsUpdated =false;
		languageUpdated=false;
		addressUpdated=false;
		isDrifted=false;
        ShowStartScreen();
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: location seeding needs the system service, General.Init must precede
		// CheckFirstStart, and wasFirstStart is set before the sync whose completion reads it.
		super.onCreate(savedInstanceState);
		startLocationUpdate();
		// General.isPhone receives the activity directly here, because General.Init has not run
		// yet.
		if (General.isPhone(this)) {
			// Phones are locked to portrait and tablets to landscape.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		General.Init(this);
		mainContext=this;
		newsUpdated =false;
		languageUpdated=false;
		addressUpdated=false;
		isDrifted=false;
		wasFirstStart=CheckFirstStart();
		// The splash layout stays until syncDataTask.onPostExecute replaces it.
		ShowSplashScreen();
		UpdateAllData();
	}
	/**
	 * Hosts DetailsFragment full screen in portrait and closes at once in landscape.
	 */
	public static class DetailsActivity extends FragmentActivity {
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        if (this.getResources().getConfiguration().orientation
	                == Configuration.ORIENTATION_LANDSCAPE) {
	            // In landscape mode this activity is not needed.
	            finish();
	            return;
	        }

	        // Only on first creation; after a restore the fragment manager brings back the
	        // fragment added earlier.
	        if (savedInstanceState == null) {
	            // During initial setup, plug in the details fragment.
	            DetailsFragment details = new DetailsFragment();
	            // The intent extras become the fragment's arguments, which is where getShownIndex
	            // reads "index".
	            details.setArguments(getIntent().getExtras());
	            
	            getSupportFragmentManager().beginTransaction()
	                    .add(android.R.id.content, details).commit();
	        }
	    }
	}
	/**
	 * Shows fixed text in a scroll view; the index argument only matters to getShownIndex.
	 */
	public static class DetailsFragment extends Fragment {

	    /**
	     * Create a new instance of DetailsFragment with 'index' as argument.
	     */
	    public static DetailsFragment newInstance(int index) {
	        DetailsFragment f = new DetailsFragment();

	        // Supply index input as an argument.
	        Bundle args = new Bundle();
	        args.putInt("index", index);
	        f.setArguments(args);

	        return f;
	    }

	    public int getShownIndex() {
	        // Falls back to 0 when the arguments hold no "index".
	        return getArguments().getInt("index", 0);
	    }
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // A null container means the fragment has no place in the layout, so no view is built.
	        if (container == null) {
	            // No containing frame, so no view hierarchy is created.
	            return null;
	        }
	        
	        ScrollView scroller = new ScrollView(getActivity());
	        TextView text = new TextView(getActivity());
	        // Converts 4 dp to pixels for the current screen; at density 2.0 this gives 8 pixels.
	        int padding = (int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP, 4, getActivity()
	                        .getResources().getDisplayMetrics());
	        text.setPadding(padding, padding, padding, padding);
	        scroller.addView(text);
	        text.setText("hier steht was");
	        
	        return scroller;
	    }
	}
	
	
	/**
	 * Menu list for one root category. Its adapter is built in newInstanceWithUid; autoloadIndex,
	 * when not -1, selects a row automatically once the list exists.
	 */
	public static class MenuFragment extends ListFragment {
		MenuAdapter menuAdapter;
		int autoloadIndex;
		
		/**
		 * Redraws the rows from the adapter's current item list.
		 */
		public void Refresh() {
			if (menuAdapter!=null) {
				menuAdapter.notifyDataSetChanged();
			}
		}
		/**
		 * Reloads the child categories of uid into the adapter on the calling thread, then posts
		 * the redraw to the UI thread through MenuRefreshRunnable. Without an adapter nothing
		 * happens.
		 */
		public void RefreshWithUid(String uid) {
			if (menuAdapter!=null) {
				NewsDataSource datasource = new NewsDataSource(General.mainContext);
				datasource.open();
				menuAdapter.items = datasource.getCategoriesWithParent(uid);
				datasource.close();
				((MainActivity)General.mainContext).runOnUiThread(new MenuRefreshRunnable(this));
			}
		}
		
		/**
		 * Reads the child categories of uid at creation time, so the rows are ready before the
		 * fragment is attached.
		 */
		public static MenuFragment newInstanceWithUid(String uid, int autoloadIndex) {
			MenuFragment f = new MenuFragment();
			NewsDataSource datasource = new NewsDataSource(General.mainContext);
			datasource.open();
			ArrayList<CategoryItem> m_menu = datasource.getCategoriesWithParent(uid);
			datasource.close();
			f.menuAdapter = new MenuAdapter(mainContext, R.layout.menu_row, m_menu);
			f.autoloadIndex=autoloadIndex;
			return f;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v =super.onCreateView(inflater, container, savedInstanceState);
			v.setBackgroundColor(R.color.background_dark);
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Attaching the adapter here, once the activity exists, is what shows the rows built
			// in newInstanceWithUid.
			setListAdapter(menuAdapter);
			 Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.divider);
			 getListView().setDivider(dividerDrawable);
			 getListView().setDividerHeight(5);
			 getListView().setPadding(5, 5, 5, 5);
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			// An autoloaded row opens its screen without switching the phone to the detail pane,
			// so with style "menu,2" the menu stays visible while entry 2 is already loaded.
			if (autoloadIndex!=-1) {
				showDetailWithIndex(autoloadIndex,false);
			}
			
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {

			// A tap passes true, so on phones the detail pane is brought forward after the screen
			// is opened.
			showDetailWithIndex(position,true);
		}
		/**
		 * Clears the back stack, then picks the screen from the row's tag. The size check keeps
		 * positions past the end from doing anything. An unknown tag sets executedSomething to
		 * false, so no pane switch follows.
		 */
		public void showDetailWithIndex(int position, boolean setDetail) {
			((MainActivity)MainActivity.mainContext).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			if (menuAdapter!=null && menuAdapter.items!=null && menuAdapter.items.size()>position) {
				MainActivity mainActivity=(MainActivity) General.mainContext;
				CategoryItem currentItem=menuAdapter.items.get(position);
				
				boolean executedSomething =true;
				if (currentItem.tag.equals("filter")) {
					mainActivity.ShowFilterOverviewScreen();
				}
				else if (currentItem.tag.equals("watchlist")) {
					mainActivity.ShowReminderScreen();
				}
				else if (currentItem.tag.equals("places")) {
					mainActivity.ShowAddressScreen();
				}
				else if (currentItem.tag.equals("map")) {
					mainActivity.ShowLocationScreen();
				}
				else if (currentItem.tag.equals("settings")) {
					mainActivity.ShowSettingScreen();
				}
				else if (currentItem.tag.equals("about")) {
					mainActivity.ShowImpressumScreen();
				}
				else if (currentItem.tag.equals("gtc")) {
					mainActivity.ShowAGBScreen();
				}
				else if (currentItem.tag.equals("qr_code")) {
					mainActivity.ShowQRScreen();
				}
				else if (currentItem.tag.equals("map2")) {
					mainActivity.ShowMapWith(null, null);
				}
				else if (currentItem.tag.equals("used_machinery")) {
					// used_machinery shows the old-style list, while manufacturers2 and products2
					// show the new style; each uses the row's id as the parent category.
					mainActivity.ShowCategoryScreen(currentItem.id, false);
				}
				else if (currentItem.tag.equals("manufacturers2")) {
					mainActivity.ShowCategoryScreen(currentItem.id, true);
				}
				else if (currentItem.tag.equals("products2")) {
					mainActivity.ShowCategoryScreen(currentItem.id, true);
				}
				else if (currentItem.tag.equals("info")) {
					mainActivity.ShowWebScreenWithUrl(currentItem.style);
				}
				else {
					executedSomething=false;
				}
				if (executedSomething) {
					if (setDetail) {
						mainActivity.ShowDetail();
					}
					
				}
			}
		}
	}
	
	public void ShowSettingScreen() {
		// Not added to the back stack, like the other top-level screens.
		SettingFragment details = (SettingFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.settingScreen);
        if (details == null) {
        	details=SettingFragment.newInstance();
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	/**
	 * Settings list with two rows. A tap on the first row starts a full resync, and its completion
	 * replaces the screen with the intro list.
	 */
	public static class SettingFragment extends ListFragment {
		boolean mDualPane;
		SettingAdapter menuAdapter;
		int mCurCheckPosition = 0;

		public static SettingFragment newInstance() {
			SettingFragment f = new SettingFragment();

			return f;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v =super.onCreateView(inflater, container, savedInstanceState);
			v.setBackgroundColor(R.color.background_dark);
			return v;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Two empty strings only set the row count; SettingAdapter supplies what each row
			// shows.
			ArrayList<String> m_menu = new ArrayList<String>();
			m_menu.add("");
			m_menu.add("");
			menuAdapter = new SettingAdapter(mainContext, R.layout.setting_textrow, m_menu);
			setListAdapter(menuAdapter);
			getListView().setDividerHeight(0);
			 getListView().setPadding(5, 5, 5, 5);
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			View detailsFrame = getActivity().findViewById(R.id.details);
			// The detail frame counts as a second pane only when it exists and is visible.
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null) {
				// The saved "curChoice" value is restored after a recreation.
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}
			if (mDualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				showDetails(mCurCheckPosition);
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			switch (position) {
			case 0:
				((MainActivity)MainActivity.mainContext).UpdateAllData();
				break;

			default:
				break;
			}
		}
		void showDetails(int index) {

		}
	}
	/**
	 * List of root categories (parent "0") shown on the roots layout; tapping one opens its main
	 * view.
	 */
	public static class IntroListFragment extends ListFragment {
		IntroListAdapter menuAdapter;
		ArrayList<CategoryItem> items;
		
		public static IntroListFragment newInstance(ArrayList<CategoryItem> items) {
			IntroListFragment f = new IntroListFragment();
			f.items = items;
			return f;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v =super.onCreateView(inflater, container, savedInstanceState);
			v.setBackgroundColor(R.color.background_dark);
			return v;
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// items comes from showIntroList through newInstance; the adapter uses introlist_row
			// for each row.
			menuAdapter = new IntroListAdapter(mainContext, R.layout.introlist_row, items);
			setListAdapter(menuAdapter);
			 Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.divider);
			 getListView().setDivider(dividerDrawable);
			 getListView().setDividerHeight(5);
			 // Phones get 10 pixels of side padding; tablets get 300 at the sides and 50 at top
			 // and bottom, which keeps the list narrow in landscape.
			 if (General.isPhone(General.mainContext)) {
				 getListView().setPadding(10, 0, 10, 0);
			 }
			 else {
				 getListView().setPadding(300, 50, 300, 50);
			 }
			 
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			 // An empty category table, for example after a failed first sync, shows a "0 entries"
			 // toast instead of an empty screen without explanation.
			 if (items.size()==0) {
				 Toast.makeText(mainContext, "0 entries", Toast.LENGTH_SHORT)
					.show();
			 }
			

		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// Positions past the end of the list are ignored.
			if (items!=null && position< items.size()) {
				CategoryItem currentItem=items.get(position);
				MainActivity mainActivity=(MainActivity) General.mainContext;
				// Cleared before the switch, so back from the main view navigates instead of
				// finishing the activity.
				mainActivity.isIntro=false;
				mainActivity.ShowMainViewWithUid(currentItem.id, currentItem.style);
			}
		}
		void showDetails(CategoryItem currentItem) {

		}
	}
	/**
	 * One or two scroll wheels for the filter chosen by index: 1 manufacturer, 2 year range, 3
	 * category, 4 price range. Button clicks go through FilterSelectionClickListener to DoAction.
	 */
	public static class FilterSelectionFragment extends Fragment {
		public int index;
		
		public static FilterSelectionFragment newInstance(int index) {
			FilterSelectionFragment f = new FilterSelectionFragment();
			f.index=index;

			return f;
		}
		public int getShownIndex() {
			return getArguments().getInt("index", 0);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.filterselection_screen, container, false);
			
			WheelView firstWheel = (WheelView) v.findViewById(R.id.firstComponent);
			// Shows five entries at a time.
			firstWheel.setVisibleItems(5);
			
			
			WheelView secondWheel = (WheelView) v.findViewById(R.id.secondComponent);
			firstWheel.setVisibleItems(5);
			
			TextView tt=(TextView)v.findViewById(R.id.filterselection_header);
			
			String manText=General.GetVerb("filter1");
			String yearText=General.GetVerb("filter2");
			String catText=General.GetVerb("filter3");
			String priceText=General.GetVerb("filter4");
			
			NewsDataSource datasource = new NewsDataSource(MainActivity.mainContext);
			datasource.open();
			// Cases 1 and 3 use one wheel and hide the second; cases 2 and 4 fill both wheels.
			switch (index) {
			case 1:
				if (tt!= null) {
					tt.setText(manText);
				}
				WheelAdapter adapter1 = new WheelAdapter(getActivity());
				adapter1.items= datasource.getManufacturer();
				firstWheel.setViewAdapter(adapter1);
				firstWheel.setCurrentItem(0);
				
				secondWheel.setVisibility(View.GONE);
				
				break;
			case 2:
				if (tt!= null) {
					tt.setText(yearText);
				}
				WheelAdapter adapter = new WheelAdapter(getActivity());
				adapter.items = datasource.getYears();
				firstWheel.setViewAdapter(adapter);
				firstWheel.setCurrentItem(0);
				
				WheelAdapter adapter2 = new WheelAdapter(getActivity());
				// The second wheel gets its own list from a second query and drops that list's
				// last entry; for years A, B, C the first wheel shows A, B, C and the second A, B.
				adapter2.items = datasource.getYears();
				adapter2.items.remove(adapter2.items.size()-1);
				secondWheel.setViewAdapter(adapter2);
				secondWheel.setCurrentItem(0);
				break;
			case 3:
				if (tt!= null) {
					tt.setText(catText);
				}
				WheelAdapter adapter1a = new WheelAdapter(getActivity());
				adapter1a.items= datasource.getAllCategories();
				firstWheel.setViewAdapter(adapter1a);
				firstWheel.setCurrentItem(0);
				
				secondWheel.setVisibility(View.GONE);
				break;
			case 4:
				if (tt!= null) {
					tt.setText(priceText);
				}
				WheelAdapter adapter3 = new WheelAdapter(getActivity());
				adapter3.items = datasource.getPrices();
				firstWheel.setViewAdapter(adapter3);
				firstWheel.setCurrentItem(0);
				
				WheelAdapter adapter4 = new WheelAdapter(getActivity());
				adapter4.items = datasource.getPrices();
				adapter4.items.remove(adapter4.items.size()-1);
				secondWheel.setViewAdapter(adapter4);
				secondWheel.setCurrentItem(0);
				break;
			default:
				break;
			}
			datasource.close();
			
			// For prices, the header of the first wheel's first entry is passed through
			// General.ReplaceZeroWithRequest; this changes only the first wheel's list, because
			// the second wheel got its items from its own getPrices call.
			switch (index) {
			case 4:
				WheelAdapter adapterFirst = (WheelAdapter) firstWheel.getViewAdapter();
				if (adapterFirst!=null ) {
					if (adapterFirst.items.size()>0) {
						CategoryItem currentItem=adapterFirst.items.get(0);
						if (currentItem!=null) {
							String newHeader=General.ReplaceZeroWithRequest(currentItem.getHeader());
							currentItem.setHeader(newHeader);
						}
					}
					
				}
				
				break;

			default:
				break;
			}
			
			Button button = (Button) v.findViewById(R.id.filterselection_button);
			if (button!=null) {
				// The listener keeps this fragment and calls DoAction on click.
				button.setOnClickListener(new FilterSelectionClickListener(this));
			}
			return v;
		}
		/**
		 * Reads the id of the item under the first wheel's selection; the year and price filters
		 * also read the second wheel's position. ShowProductList then gets index as its type, so 1
		 * to 4 map to the same queries as in ShowProductList.
		 */
		public void DoAction() {
			View v= this.getView();
			WheelView wv1 = (WheelView) v.findViewById(R.id.firstComponent);
		    int index1 = wv1.getCurrentItem();
		    String first=((WheelAdapter)wv1.getViewAdapter()).items.get(index1).getId();
		    
		    // Stays empty for the manufacturer and category filters, which need only one value.
		    String second="";
		    if (index ==2 || index==4) {
		    	WheelView wv2 = (WheelView) v.findViewById(R.id.secondComponent);
			    int index2 = wv2.getCurrentItem();
			    second=((WheelAdapter)wv1.getViewAdapter()).items.get(index2).getId();
		    }
		    ((MainActivity)getActivity()).ShowProductList(index,first,second,false);
		}
		/**
		 * Wheel text adapter showing each CategoryItem header in R.id.country_name of text_layout;
		 * the count is the size of items.
		 */
		private class WheelAdapter extends AbstractWheelTextAdapter{
			public ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();

		   protected WheelAdapter(Context context) {
			   super(context, R.layout.text_layout, NO_RESOURCE);
		   
			   setItemTextResource(R.id.country_name);
		   }
		   
		    
		    @Override
		    public View getItem(int index, View cachedView, ViewGroup parent) {
		        View view = super.getItem(index, cachedView, parent);
		        
		        return view;
		    }
		   
		    @Override
		    public int getItemsCount() {
		        return items.size();
		    }
		    
		    @Override
		    protected CharSequence getItemText(int index) {
		        return items.get(index).getHeader();
		       
		    }
		}
	}
	public static class FilterOverviewFragment extends ListFragment {
		boolean mDualPane;
		ArrowItemAdapter menuAdapter;
		int mCurCheckPosition = 0;

		public static FilterOverviewFragment newInstance() {
			return new FilterOverviewFragment();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Five fixed rows whose positions are the productListType numbers of ShowProductList.
			ArrayList<CategoryItem> m_menu = new ArrayList<CategoryItem>();
			m_menu.add(new CategoryItem("0", "All", "", "", ""));
			m_menu.add(new CategoryItem("1", "Manufacturer", "", "", ""));
			m_menu.add(new CategoryItem("2", "Year", "", "", ""));
			m_menu.add(new CategoryItem("3", "Categories", "", "", ""));
			m_menu.add(new CategoryItem("4", "Price (EUR)", "", "", ""));
			menuAdapter = new ArrowItemAdapter(mainContext, R.layout.arrowitem_row, m_menu);
			setListAdapter(menuAdapter);
			Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.divider);
			 getListView().setDivider(dividerDrawable);
			 getListView().setDividerHeight(5);
			 getListView().setPadding(5, 5, 5, 5);
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}
			if (mDualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				showDetails(mCurCheckPosition);
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// Row 0 lists everything directly, with no selection screen; rows 1 to 4 open the
			// selection wheels with the position as their index.
			if (position == 0) {
				((MainActivity)getActivity()).ShowProductList(0, "", "", false);
			}
			else {
				((MainActivity)getActivity()).ShowFilterSelectionScreen(position);
			}
		}
		void showDetails(int index) {
			
		}
	}
	/**
	 * Inflates web_screen and loads a fixed map address into webView2 when the layout has that
	 * view.
	 */
	public static class MapFragment extends Fragment {
		String image;
		String description;
		public static MapFragment newInstance(String image, String description) {
			MapFragment f = new MapFragment();
			f.image=image;
			f.description=description;
			return f;
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.web_screen, container, false);
			WebView webView=(WebView)v.findViewById(R.id.webView2);
			if (webView!=null) {
				String mapimage="http://maps.app-vendor.example/map/47771479-9604529";
				webView.loadUrl(mapimage);
			}
			return v;
		}
		
	}
	/**
	 * Language picker; each button gets a listener that calls the matching SetLanguage method on
	 * the activity.
	 */
	public static class LanguageFragment extends Fragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.language_screen, container, false);
			v.setBackgroundColor(R.color.background_dark);
			Button buttonDe=(Button)v.findViewById(R.id.language_button_de);
			if (buttonDe!=null) {
				buttonDe.setOnClickListener(new LanguageDeClickListener(this));
			}
			Button buttonGb=(Button)v.findViewById(R.id.language_button_gb);
			if (buttonGb!=null) {
				buttonGb.setOnClickListener(new LanguageGbClickListener(this));
			}
			Button buttonRus=(Button)v.findViewById(R.id.language_button_rus);
			if (buttonRus!=null) {
				buttonRus.setOnClickListener(new LanguageRusClickListener(this));
			}
			return v;
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}
		
	}
	public void ShowWebScreenWithUrl(String url) {
		// Opens any URL or HTML string. transform is true, and allowNavigation false makes
		// WebFragment install mfWebViewClient.
		WebFragment details = (WebFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.webScreen);
        if (details == null) {
        	details=WebFragment.newInstance(url, true, false);
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	public void ShowMapScreen(String image, String description) {
		// Shows MapFragment in the detail pane, without a back stack entry.
		MapFragment details = (MapFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.mapScreen);
        if (details == null) {
        	details=MapFragment.newInstance(image, description);
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	public void ShowLocationScreen() {
		// The map address comes from the karte_url string resource.
		WebFragment details = (WebFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.webScreen);
        if (details == null) {
        	String mapUrl=getResources().getString(R.string.karte_url);
        	details=WebFragment.newInstance(mapUrl, true, false);
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	public void ShowAddressScreen() {
		// Starts the address tree at group "110", with wasGerman false.
		AddressOverviewFragment details = (AddressOverviewFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.addressOverview);
        if (details == null) {
        	details=AddressOverviewFragment.newInstance("110",false);
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.details, details);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	/**
	 * List of address groups under parentId. Tapping group "56" opens a nested list of its
	 * children; any other group opens its addresses.
	 */
	public static class AddressOverviewFragment extends ListFragment {
		boolean mDualPane;
		String parentId;
		boolean wasGerman;
		int mCurCheckPosition = 0;
		
		AddressOverviewAdapter menuAdapter;

		public static AddressOverviewFragment newInstance(String parentId, boolean wasGerman) {
			AddressOverviewFragment f = new AddressOverviewFragment();
			f.parentId=parentId;
			f.wasGerman=wasGerman;

			return f;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			AddressDataSource datasource = new AddressDataSource(mainContext);
    		datasource.open();
			// The groups are read once, when the fragment is attached to the activity.
			ArrayList<GroupItem> m_menu = datasource.GetGroupsForParent(parentId);
			datasource.close();
			menuAdapter = new AddressOverviewAdapter(mainContext, R.layout.arrowitem_row, m_menu);
			setListAdapter(menuAdapter);
			Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.divider);
			 getListView().setDivider(dividerDrawable);
			 getListView().setDividerHeight(5);
			 getListView().setPadding(5, 5, 5, 5);
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}

		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// The adapter maps the tapped position to the group id.
			String identifier=menuAdapter.GetIdentifier(position);
			
			showDetails(identifier);
		}

		void showDetails(String identifier) {
			// Only "56" opens another group list; it is created with wasGerman true and added to
			// the back stack.
			if (identifier.equalsIgnoreCase("56")) {
				AddressOverviewFragment details = (AddressOverviewFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.addressOverview);
		        if (details == null) {
		        	details=AddressOverviewFragment.newInstance(identifier,true);
		        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
		        	ft.replace(R.id.details, details);
		        	ft.addToBackStack(null);
		        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		        	ft.commit();
		        }
			}
			else {
				AddressFragment details = (AddressFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.addressFragment);
		        if (details == null) {
		        	AddressDataSource datasource = new AddressDataSource(mainContext);
		    		datasource.open();
		    		// Collects the ids whose addresses are shown: group "12" with children "13"
		    		// and "14" gives ["12","13","14"] when wasGerman is false, and only ["12"]
		    		// when it is true.
		    		ArrayList<GroupItem> childs= datasource.GetGroupsForParent(identifier);
		    		ArrayList<String> lowerIndex=new ArrayList<String>();
		    		lowerIndex.add(identifier);
		    		if (!wasGerman && childs.size()>0) {
		    			for (int i = 0; i < childs.size(); i++) {
		    				lowerIndex.add(childs.get(i).getId());
		    			}
		    		}
		        	
		        	details=AddressFragment.newInstance(lowerIndex);
		        	datasource.close();
		        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
		        	ft.replace(R.id.details, details);
		        	ft.addToBackStack(null);
		        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		        	ft.commit();
		        }
			}
			
		}
	}
	
	/**
	 * Address list merged from several parent groups; tapping an address opens its location map.
	 */
	public static class AddressFragment extends ListFragment {
		boolean mDualPane;
		ArrayList<String> parentIds;
		int mCurCheckPosition = 0;
		
		AddressAdapter menuAdapter;

		public static AddressFragment newInstance(ArrayList<String> parentIds) {
			AddressFragment f = new AddressFragment();
			f.parentIds=parentIds;
			return f;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v =super.onCreateView(inflater, container, savedInstanceState);
			v.setBackgroundColor(R.color.background_dark);
			return v;
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			AddressDataSource datasource = new AddressDataSource(mainContext);
    		datasource.open();
    		ArrayList<AddressItem> m_menu = new ArrayList<AddressItem>();
    		
    		// Addresses are appended in parentIds order, so the tapped group's own addresses come
    		// before those of its children.
    		for (int i = 0; i < parentIds.size(); i++) {
    			String parentId = parentIds.get(i);
    			ArrayList<AddressItem> m_xmenu = datasource.GetAddressForParent(parentId);
    			m_menu.addAll(m_xmenu);
    		}
			
			datasource.close();
			menuAdapter = new AddressAdapter(mainContext, R.layout.address_row, m_menu);
			setListAdapter(menuAdapter);
			Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.divider);
			 getListView().setDivider(dividerDrawable);
			 getListView().setDividerHeight(5);
			 getListView().setPadding(5, 5, 5, 5);
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}
		}
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// The adapter maps the tapped position to the AddressItem.
			AddressItem currentItem=menuAdapter.getItem(position);
			if (currentItem!=null) {
				showDetails(currentItem.getId());
			}
			
		}
		/**
		 * Builds the map URL from the locationmap_url resource plus the address id and a size: 480
		 * by 700 on phones, 600 by 580 on tablets. It is added to the back stack.
		 */
		void showDetails(String addressId) {

        	WebFragment details = (WebFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.webScreen);
            if (details == null) {
            	String mapUrl=getResources().getString(R.string.locationmap_url);
            	if (General.isPhone(getActivity())) {
            		details=WebFragment.newInstance(mapUrl+addressId+"&width=480&height=700", true, true);
            	}
            	else {
            		details=WebFragment.newInstance(mapUrl+addressId+"&width=600&height=580", true, true);
            	}
            	
            	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
            	ft.replace(R.id.details, details);
            	ft.addToBackStack(null);
            	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            	ft.commit();
            }
			
		}
	}
	/**
	 * Mail screen for an address: row 0 is the address, and the blank AddressItem gives the
	 * adapter a second row.
	 */
	public static class AddressMailFragment extends ListFragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;
		
		AddressMailAdapter menuAdapter;
		AddressItem currentItem;

		public static AddressMailFragment newInstance(AddressItem currentItem) {
			AddressMailFragment f = new AddressMailFragment();
			f.currentItem=currentItem;

			return f;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v =super.onCreateView(inflater, container, savedInstanceState);
			v.setBackgroundColor(R.color.background_dark);
			return v;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			ArrayList<AddressItem> m_menu = new ArrayList<AddressItem>();
			
			m_menu.add(currentItem);
			m_menu.add(new AddressItem());
			menuAdapter = new AddressMailAdapter(mainContext, R.layout.contact_headerrow, m_menu);
			setListAdapter(menuAdapter);
			Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.divider);
			 getListView().setDivider(dividerDrawable);
			 getListView().setDividerHeight(1);
			 getListView().setPadding(5, 5, 5, 5);
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}
			if (mDualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				showDetails(mCurCheckPosition);
			}
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}
		
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			
		}
		void showDetails(int index) {
			
		}
	}
	/**
	 * Contact screen for a product: row 0 is the product and row 1 the contact address of its
	 * group.
	 */
	public static class ContactFragment extends ListFragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;
		
		ContactAdapter menuAdapter;
		NewsItem currentItem;

		public static ContactFragment newInstance(NewsItem currentItem) {
			ContactFragment f = new ContactFragment();
			f.currentItem=currentItem;

			return f;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			AddressItem addressItem=new AddressItem();
			ArrayList<Object> m_menu = new ArrayList<Object>();
			if (currentItem!=null) {
				AddressDataSource datasource = new AddressDataSource(getActivity());
				datasource.open();
				// The contact address depends on the category of the item
				String contactGroup="1";
				String category=currentItem.getCategory();
				if (category.equalsIgnoreCase("179")) {
					contactGroup="2";
				}
				else if (category.equalsIgnoreCase("8")) {
					contactGroup="2";
				}
				else if (category.equalsIgnoreCase("15")) {
					contactGroup="3";
				}
				addressItem=datasource.GetAddressFromContactGroup(contactGroup);
				datasource.close();
			}
			// With a null currentItem the list still gets two rows, null and an empty AddressItem.
			m_menu.add(currentItem);
			m_menu.add(addressItem);
			menuAdapter = new ContactAdapter(mainContext, R.layout.contact_headerrow, m_menu);
			setListAdapter(menuAdapter);
			Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.divider);
			 getListView().setDivider(dividerDrawable);
			 getListView().setDividerHeight(1);
			 getListView().setPadding(5, 5, 5, 5);
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}
		
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			
		}
		void showDetails(int index) {
			
		}
	}
	/**
	 * Mail screen for a product: the product row plus a blank NewsItem as the second row.
	 */
	public static class MailFragment extends ListFragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;
		
		MailAdapter menuAdapter;
		NewsItem currentItem;

		public static MailFragment newInstance(NewsItem currentItem) {
			MailFragment f = new MailFragment();
			f.currentItem=currentItem;

			return f;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v =super.onCreateView(inflater, container, savedInstanceState);
			v.setBackgroundColor(R.color.background_dark);
			return v;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			ArrayList<NewsItem> m_menu = new ArrayList<NewsItem>();
			
			m_menu.add(currentItem);
			m_menu.add(new NewsItem());
			menuAdapter = new MailAdapter(mainContext, R.layout.contact_headerrow, m_menu);
			setListAdapter(menuAdapter);
			Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.divider);
			 getListView().setDivider(dividerDrawable);
			 getListView().setDividerHeight(1);
			 getListView().setPadding(5, 5, 5, 5);
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}
			if (mDualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				showDetails(mCurCheckPosition);
			}
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}
		
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			
		}
		void showDetails(int index) {
			
		}
	}
	public static class GalleryFragment extends Fragment {
		ArrayList<String> items;
		boolean mDualPane;
		int mCurCheckPosition = 0;

		public static GalleryFragment newInstance(ArrayList<String> items) {
			GalleryFragment f = new GalleryFragment();
			f.items = items;
			return f;
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.gallery_screen, container, false);
			Gallery gallery=(Gallery)v.findViewById(R.id.gallery1);
			// ImageAdapter receives the list of image strings handed to newInstance.
			gallery.setAdapter(new ImageAdapter(mainContext, items));
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
				}
			});
			return v;
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}
	}
	/**
	 * Category list under parent; the layout of the rows is shared with the filter overview
	 * through ArrowItemAdapter.
	 */
	public static class CategoriesFragment extends ListFragment {
		ArrowItemAdapter menuAdapter;
		String parent;
		boolean newStyle;
		
		public static CategoriesFragment newInstance(String parent, boolean newStyle) {
			CategoriesFragment f = new CategoriesFragment();
			f.parent=parent;
			f.newStyle=newStyle;

			return f;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v =super.onCreateView(inflater, container, savedInstanceState);
			return v;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
            
			NewsDataSource datasource = new NewsDataSource(mainContext);
    		datasource.open();
			ArrayList<CategoryItem> m_menu = datasource.getCategoriesWithParent(parent);
			// Under parent "378" a synthetic first row with id "-1" and the header "Neuheiten" is
			// inserted at position 0; tapping it lists products of category "-1".
			if (parent.equalsIgnoreCase("378")) {
				CategoryItem newsItem=new CategoryItem();
				newsItem.setId("-1");
				newsItem.setSorting("0");
				newsItem.setHeader("Neuheiten");
				newsItem.setImage("cat");
				m_menu.add(0, newsItem);
			}
			
			datasource.close();
			menuAdapter = new ArrowItemAdapter(mainContext, R.layout.arrowitem_row, m_menu);
			setListAdapter(menuAdapter);
			Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.divider);
			 getListView().setDivider(dividerDrawable);
			 getListView().setDividerHeight(5);
			 getListView().setPadding(5, 5, 5, 5);
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			

		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			String identifier=menuAdapter.GetIdentifier(position);
			
			showDetails(identifier);
		}
		void showDetails(String identifier) {
			// "15" opens another category level and keeps the style; every other id lists its
			// products as type 3.
			if (identifier.equalsIgnoreCase("15")) {
				((MainActivity)getActivity()).ShowCategoryScreen(identifier,newStyle);
			}
			else 
			{
				((MainActivity)getActivity()).ShowProductList(3,identifier,"",newStyle);
			}

		}
	}
	/**
	 * Product detail: the item plus three blank NewsItems, giving the adapter four rows to fill.
	 */
	public static class ProductDetailFragment extends ListFragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;
		boolean newStyle;
		
		ArrayList<NewsItem> m_menu;
		ProductDetailAdapter menuAdapter;

		public static ProductDetailFragment newInstance(NewsItem currentItem, boolean newStyle) {
			ProductDetailFragment f = new ProductDetailFragment();
			ArrayList<NewsItem> items = new ArrayList<NewsItem>();
			items.add(currentItem);
			items.add(new NewsItem());
			items.add(new NewsItem());
			items.add(new NewsItem());
			f.m_menu =items;
			f.newStyle=newStyle;

			return f;
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);			
			menuAdapter = new ProductDetailAdapter(mainContext, R.layout.productdetail_headerrow, m_menu);
			// The style flag is copied onto the adapter, which decides how the rows look.
			menuAdapter.newStyle=newStyle;
			setListAdapter(menuAdapter);
			Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.divider);
			 getListView().setDivider(dividerDrawable);
			 getListView().setDividerHeight(1);
			 getListView().setPadding(5, 5, 5, 5);
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}
			if (mDualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				showDetails(mCurCheckPosition);
			}

		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v =super.onCreateView(inflater, container, savedInstanceState);
			v.setBackgroundColor(R.color.background_dark);
			return v;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
		

		}

		void showDetails(int index) {

		}
	}
	/**
	 * Placeholder shown when the watch list is empty; its text comes from key rem1.
	 */
	public static class EmptyFragment extends Fragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;
		boolean transform=false;
		String currentUrl="";
		boolean allowNavigation=true;
		public static EmptyFragment newInstance() {
			EmptyFragment f = new EmptyFragment();

			return f;
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.empty_screen, container, false);
			TextView textView=(TextView)v.findViewById(R.id.emptyTextView);
			if (textView!=null) {
				String reminderText=General.GetVerb("rem1");
				textView.setText(reminderText);
				
			}
			return v;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}
		
	}
	/**
	 * Shows a URL or an HTML string. transform enables scaling and JavaScript in initWebView1, and
	 * allowNavigation false installs mfWebViewClient.
	 */
	public static class WebFragment extends Fragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;
		boolean transform=false;
		String currentUrl="";
		boolean allowNavigation=true;
		public static WebFragment newInstance(String url, boolean transform, boolean allowNavigation) {
			WebFragment f = new WebFragment();
			f.currentUrl=url;
			f.transform=transform;
			f.allowNavigation=allowNavigation;
			return f;
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.web_screen, container, false);
			// On capable devices the layout's webView1 gets initWebView1, or, when it is missing,
			// webView2 gets initWebView2. On very low devices only webView1 is used, with no
			// settings applied.
			if (!General.isVeryLowDevice()) {

				WebView webView=null;
				webView=(WebView)v.findViewById(R.id.webView1);
				if (webView!=null && !allowNavigation) {
					webView.setWebViewClient(new mfWebViewClient());
				}
				if (webView!=null) {

					initWebView1(webView);

				}	
				else {
					webView=(WebView)v.findViewById(R.id.webView2);
					if (webView!=null && !allowNavigation) {
						webView.setWebViewClient(new mfWebViewClient());
					}
					if (webView!=null) {

						initWebView2(webView);

					}
				}
				if (currentUrl.startsWith("http://") || currentUrl.startsWith("https://") || currentUrl.startsWith("file://")) {
					webView.loadUrl(currentUrl);
				}
				else {
					webView.loadData(currentUrl, "text/html", "utf-8");
				}
			}
			else {
				WebView webView=null;
				webView=(WebView)v.findViewById(R.id.webView1);
				if (webView!=null && !allowNavigation) {
					webView.setWebViewClient(new mfWebViewClient());
				}
				
				if (webView!=null) {
					if (currentUrl.startsWith("http://") || currentUrl.startsWith("https://") || currentUrl.startsWith("file://")) {
						webView.loadUrl(currentUrl);
					}
					else {
						webView.loadData(currentUrl, "text/html", "utf-8");
					}
				}
			}
			return v;
		}
		
		@SuppressLint("SetJavaScriptEnabled")
		private void initWebView1(WebView webView) {
					// setInitialScale(1) together with overview mode and a wide viewport fits the
					// page to the view width; zoom controls and non-fading scroll bars then let
					// the user move around.
					if (transform) {
						webView.setInitialScale(1);
						webView.getSettings().setJavaScriptEnabled(true);
						webView.getSettings().setLoadWithOverviewMode(true);
						webView.getSettings().setUseWideViewPort(true);
						webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
						webView.getSettings().setBuiltInZoomControls(true);
						webView.setScrollbarFadingEnabled(false);
					}
			
		}
		
		private void initWebView2(WebView webView) {
					// webView2 only gets JavaScript, whatever transform is.
					webView.getSettings().setJavaScriptEnabled(true);
		}
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}
	}
	/**
	 * Product list; tapping a row opens its detail and adds it to the back stack.
	 */
	public static class ProductListFragment extends ListFragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;
		boolean newStyle;
		
		ArrayList<NewsItem> items;
		ProductListAdapter menuAdapter;

		public static ProductListFragment newInstance(ArrayList<NewsItem> items, boolean newStyle) {
			ProductListFragment f = new ProductListFragment();
			f.items = items;
			f.newStyle=newStyle;

			return f;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v =super.onCreateView(inflater, container, savedInstanceState);
			v.setBackgroundColor(R.color.background_dark);
			return v;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The list may end with the blank spacer row appended by ShowProductList or the watch
			// list code.
			menuAdapter = new ProductListAdapter(mainContext, R.layout.productlist_row, items);
			menuAdapter.newStyle=newStyle;
			setListAdapter(menuAdapter);
			Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.divider);
			 getListView().setDivider(dividerDrawable);
			 getListView().setDividerHeight(5);
			 getListView().setPadding(5, 5, 5, 5);
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			 // An empty list shows a "0 entries" toast.
			 if (items.size()==0) {
				 Toast.makeText(mainContext, "0 entries", Toast.LENGTH_SHORT)
				.show();
			 }
			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}

		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			NewsItem currentItem=menuAdapter.getItem(position);
			showDetails(currentItem);
		}

		void showDetails(NewsItem currentItem) {
			// Opens ProductDetailFragment with the same style flag, added to the back stack.
			ProductDetailFragment details = (ProductDetailFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.productDetail);
	        if (details == null) {
	        	details=ProductDetailFragment.newInstance(currentItem,newStyle);
	        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
	        	ft.replace(R.id.details, details);
	        	ft.addToBackStack(null);
	        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	        	ft.commit();
	        }
		}
	}
	/**
	 * Older title menu with a fixed mapping from row positions 0 to 7 to screens; its adapter
	 * starts with an empty list.
	 */
	public static class TitlesFragment extends ListFragment {
		boolean mDualPane;
		MenuAdapter menuAdapter;
		int mCurCheckPosition = 0;
		
		public void Refresh() {
			if (menuAdapter!=null) {
				menuAdapter.notifyDataSetChanged();
			}
		}
		public static TitlesFragment newInstance() {
			TitlesFragment f = new TitlesFragment();
			return f;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v =super.onCreateView(inflater, container, savedInstanceState);
			v.setBackgroundColor(R.color.background_dark);
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			ArrayList<CategoryItem> m_menu = new ArrayList<CategoryItem>();
			
			menuAdapter = new MenuAdapter(mainContext, R.layout.menu_row, m_menu);
			setListAdapter(menuAdapter);
			Drawable dividerDrawable = this.getResources().getDrawable(R.drawable.divider);
			 getListView().setDivider(dividerDrawable);
			 getListView().setDividerHeight(5);
			 getListView().setPadding(5, 5, 5, 5);
			 getListView().setSelector(R.color.transparent);
			 getListView().setBackgroundColor(R.color.background_dark);
			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}

		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			showDetails(position);
		}

		void showDetails(int index) {
			mCurCheckPosition = index;

			// Every known position clears the back stack before a new top-level screen replaces
			// the detail pane.
			if (index>=0 && index<=7  ) {
				((MainActivity) MainActivity.mainContext).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			// Each case opens its screen and then calls DriftPanel, which toggles the sliding
			// deck.
			switch (index) {
			case 0:
				((MainActivity)getActivity()).ShowCategoryScreen("3",false);
				((MainActivity)getActivity()).DriftPanel(false);

				break;
			case 1:
				((MainActivity)getActivity()).ShowFilterOverviewScreen();
				((MainActivity)getActivity()).DriftPanel(false);
				break;
			case 2:
				ProductListFragment details = (ProductListFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.productList);
		        if (details == null) {
		        	ArrayList<NewsItem> items=null;
		        	NewsDataSource datasource = new NewsDataSource(mainContext);
		    		datasource.open();
		    		// Builds the watch list the same way as ShowReminderScreen: blank ids are
		    		// skipped, a non-empty list gets a spacer row, and an empty list shows
		    		// EmptyFragment.
		    		String [] ids= General.GetReminderIds();
		    		items=new ArrayList<NewsItem>();
		    		for (int i = 0; i < ids.length; i++) {
		    			if (!General.isEmpty(ids[i])) {
		    				NewsItem currentItem= datasource.GetNewsWithId(ids[i]);
		    				items.add(currentItem);
		    			}
					}
		    		datasource.close();
		    		if (items.size()>0) {
		    			NewsItem spaceItem=new NewsItem();
			    		items.add(spaceItem);
			    		details=ProductListFragment.newInstance(items,false);
			        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
			        	ft.replace(R.id.details, details);
			        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			        	ft.commit();
		    		}
		    		else {
		    			EmptyFragment emptyFragment = EmptyFragment.newInstance();
			        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
			        	ft.replace(R.id.details, emptyFragment);
			        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			        	ft.commit();
		    		}
		            
		        }
		        
				((MainActivity)getActivity()).DriftPanel(false);
				break;
			case 3:
				AddressOverviewFragment aDetails = (AddressOverviewFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.addressOverview);
		        if (aDetails == null) {
		        	aDetails=AddressOverviewFragment.newInstance("110",false);
		        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
		        	ft.replace(R.id.details, aDetails);
		        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		        	ft.commit();
		        }

				((MainActivity)getActivity()).DriftPanel(false);
				break;
			case 4:
				WebFragment details2 = (WebFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.webScreen);
		        if (details2 == null) {
		        	String mapUrl=getResources().getString(R.string.karte_url);
		        	details2=WebFragment.newInstance(mapUrl, true, false);
		        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
		        	ft.replace(R.id.details, details2);
		        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		        	ft.commit();
		        }

				((MainActivity)getActivity()).DriftPanel(false);
				break;
			case 5:
				SettingFragment details3 = (SettingFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.settingScreen);
		        if (details3 == null) {
		        	details3=SettingFragment.newInstance();
		        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
		        	ft.replace(R.id.details, details3);
		        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		        	ft.commit();
		        }
		        
				((MainActivity)getActivity()).DriftPanel(false);
				break;
			case 6:
				((MainActivity)getActivity()).ShowImpressumScreen();
				((MainActivity)getActivity()).DriftPanel(false);
				break;
			case 7:
				((MainActivity)getActivity()).ShowAGBScreen();
				((MainActivity)getActivity()).DriftPanel(false);
				break;
			}
		}
	}
	public void ShowQRScreen() {

		// The scanner returns through onActivityResult.
		Intent intent = new Intent(this, ZBarScannerActivity.class);
		startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    // Only RESULT_OK is handled; a cancelled scan does nothing.
	    if(resultCode == RESULT_OK){//success 
			final String qrString = data.getStringExtra(ZBarConstants.SCAN_RESULT);
			// Show at most the first 30 characters
			int textLength=30;
			if (textLength>=qrString.length()) {
				textLength=qrString.length();
			}
			String shortText="";
			if (textLength >=0) {
				shortText=qrString.substring(0, textLength);
			}
			
			Toast.makeText(this, shortText, Toast.LENGTH_SHORT).show(); 
			 // The Handler is created on the main thread, so the web screen opens there, 3000 ms
			 // after the toast.
			 Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {
			        public void run() {
			        	ShowWebScreenWithUrl(scanResultForWebScreen(qrString));
			        }
			    }, 3000);
	  	} 

	}
	private static String scanResultForWebScreen(String scanResult) {
		if (scanResult.startsWith("http://") || scanResult.startsWith("https://")) {
			return scanResult;
		}
		return "<p>" + TextUtils.htmlEncode(scanResult) + "</p>";
	}
	/**
	 * Inflates qr_screen and adds nothing else.
	 */
	public static class QRFragment extends Fragment {

		public static QRFragment newInstance() {
			QRFragment f = new QRFragment();

			return f;
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.qr_screen, container, false);
			return v;
		}
		
		
	}
	public void showQRWeb() {
		
	}
	public void HideMenuButton() {
		// INVISIBLE keeps the button's space in the navbar.
		View navBar=findViewById(R.id.navbar_menu_button);
		if (navBar!=null){
			navBar.setVisibility(View.INVISIBLE);
		}
		
	}
	public void ShowMenuButton() {
		View navBar=findViewById(R.id.navbar_menu_button);
		if (navBar!=null){
			navBar.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Needs the roots layout, since the list replaces into R.id.roots. isIntro makes back finish
	 * the activity, and the back button is hidden because there is nothing to go back to.
	 */
	public void showIntroList() {
		isIntro=true;
		SetBackButtonVisibility(false);
		if (General.isPhone(General.mainContext)) {
			HideMenuButton();
		}
		IntroListFragment details = (IntroListFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.introList);
        if (details == null) {
        	NewsDataSource datasource = new NewsDataSource(mainContext);
    		datasource.open();
    		// Root categories are those with parent "0".
    		ArrayList<CategoryItem> items= datasource.getCategoriesWithParent("0");
    		datasource.close();
        	details=IntroListFragment.newInstance(items);
        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.roots, details);
        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        	ft.commit();
        }
	}
	private Animation inFromRightAnimation() {
		// Relative to the parent width: on an 800-pixel parent the view moves from 800 to 400
		// pixels over 500 ms, speeding up as it goes.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}
	private Animation outToLeftAnimation() {
		// Both deltas are 0, so the view stays in place for the 500 ms.
		Animation outToLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outToLeft.setDuration(500);
		outToLeft.setInterpolator(new AccelerateInterpolator());
		return outToLeft;
	}
	private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}
	private Animation outToRightAnimation() {
		// Moves from half the parent width to the full width: from 400 to 800 pixels on an
		// 800-pixel parent.
		Animation outToRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outToRight.setDuration(500);
		outToRight.setInterpolator(new AccelerateInterpolator());
		return outToRight;
	}

	/**
	 * Builds the map page address from the map category: the first comma-separated part of its
	 * image field, its style, the remote pair when both parts are set, and the device position
	 * when known.
	 */
	public void ShowMapWith(String remoteRoot, String remoteOrigin) {
		String mapImage="";
		NewsDataSource datasource = new NewsDataSource(General.mainContext);
		datasource.open();
		
		CategoryItem mapCategoryItem= datasource.getMapCategoryItem();
		
		datasource.close();
		if (mapCategoryItem!=null) {
			// split drops trailing empty strings, so an image of "," gives length 0 and no map
			// opens, while "a,b" gives "a".
			String arr[] =mapCategoryItem.image.split(",");
			if (arr.length>0) {
				mapImage=arr[0];
				String mapUrl="http://maps.app-vendor.example/map/map.php?ma="+mapImage+"&po="+mapCategoryItem.style;
				// The remote root and origin are appended only as a pair.
				if (!General.isEmpty(remoteRoot) && !General.isEmpty(remoteOrigin)) {
					mapUrl=mapUrl+"&ra="+remoteRoot+"&ro="+remoteOrigin;
				}
				// lat and lon are the microdegree strings from setLocation; before the first fix
				// they are null and are left out.
				if (!General.isEmpty(lat) && !General.isEmpty(lon)) {
					mapUrl=mapUrl+"&ba="+lat+"&bo="+lon;
				}
				
				ShowWebScreenWithUrl(mapUrl);
				
			}
		}
	}
	/**
	 * Lets RefreshWithUid hand the adapter redraw to the UI thread through runOnUiThread.
	 */
	public static class MenuRefreshRunnable implements Runnable {
	  	  MenuFragment parent;
	  	 
	  	  public MenuRefreshRunnable (MenuFragment parent) {
	  	    this.parent = parent;
	  	  }
	  	 
	  	  @Override
	  	  public void run() {
	  	    parent.Refresh();
	  	  } 
	}
	/**
	 * Inflates splash_screen; it holds no logic.
	 */
	public static class SplashFragment extends Fragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.splash_screen, container, false);
			
			return v;
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}
		
	}
	
	public void ShowReminderScreen() {
		// Builds the watch list from General.GetReminderIds, skipping blank ids. A non-empty list
		// gets a trailing spacer row and a ProductListFragment, and an empty one shows
		// EmptyFragment. Neither is added to the back stack.
		ProductListFragment details = (ProductListFragment) ((MainActivity) General.mainContext).getSupportFragmentManager().findFragmentById(R.id.productList);
        if (details == null) {
        	ArrayList<NewsItem> items=null;
        	NewsDataSource datasource = new NewsDataSource(mainContext);
    		datasource.open();
    		String [] ids= General.GetReminderIds();
    		items=new ArrayList<NewsItem>();
    		for (int i = 0; i < ids.length; i++) {
    			if (!General.isEmpty(ids[i])) {
    				NewsItem currentItem= datasource.GetNewsWithId(ids[i]);
    				items.add(currentItem);
    			}
			}
    		datasource.close();
    		if (items.size()>0) {
    			NewsItem spaceItem=new NewsItem();
        		items.add(spaceItem);
            	details=ProductListFragment.newInstance(items,false);
            	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
            	ft.replace(R.id.details, details);
            	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            	ft.commit();
    		}
    		else {
    			EmptyFragment emptyFragment = EmptyFragment.newInstance();
	        	FragmentTransaction ft = ((MainActivity) General.mainContext).getSupportFragmentManager().beginTransaction();
	        	ft.replace(R.id.details, emptyFragment);
	        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	        	ft.commit();
    		}
            
        }
	}
	public static class LanguageDeClickListener implements View.OnClickListener {
			LanguageFragment parent;
	
		    public LanguageDeClickListener(LanguageFragment parent) {
		        this.parent = parent;
		    }
			@Override
			public void onClick(View v) {
				MainActivity mainActivity=null;
				// The click has an effect only while General.mainContext is a MainActivity;
				// otherwise nothing happens.
				if (General.mainContext instanceof MainActivity) {
					mainActivity=(MainActivity) General.mainContext;
					mainActivity.SetLanguageDe();
				}
			}
	}
	public static class FilterSelectionClickListener implements View.OnClickListener {
		FilterSelectionFragment parent;
	    public FilterSelectionClickListener(FilterSelectionFragment parent) {
	        this.parent = parent;
	    }
		@Override
		public void onClick(View v) {
			// Delegates to the fragment, which reads the wheel positions and opens the product
			// list.
			parent.DoAction();
		}
	}
	public static class LanguageGbClickListener implements View.OnClickListener {
		LanguageFragment parent;

	    public LanguageGbClickListener(LanguageFragment parent) {
	        this.parent = parent;
	    }
		@Override
		public void onClick(View v) {
			MainActivity mainActivity=null;
			// Same check as the German listener before switching to language index 1.
			if (General.mainContext instanceof MainActivity) {
				mainActivity=(MainActivity) General.mainContext;
		
				mainActivity.SetLanguageGb();
			}
		}

	}
	public static class LanguageRusClickListener implements View.OnClickListener {
		LanguageFragment parent;

	    public LanguageRusClickListener(LanguageFragment parent) {
	        this.parent = parent;
	    }
		@Override
		public void onClick(View v) {
			MainActivity mainActivity=null;
			// Same check before switching to language index 2.
			if (General.mainContext instanceof MainActivity) {
				mainActivity=(MainActivity) General.mainContext;
		
				mainActivity.SetLanguageRus();
			}
			
		}

	}

}
