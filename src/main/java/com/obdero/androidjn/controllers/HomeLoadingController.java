/*
 * Static coordinator on the main thread that owns the four ViewContainers shared by every home
 * adapter, starts InsertionAsyncTask to fill them, then moves widgets between the three sections
 * to suit the screen orientation. populateViews decides whether a new load is needed. It then
 * waits, polling each second, until notifyEndRefresh has cleared refreshing and section three has
 * a view, and only then calls handleOrientation. setView polls every half second until a requested
 * section exists, then moves it into an adapter placeholder. handleOrientation relocates views
 * found by id through recycleFirstOrCreateView, resizes the left and right columns and asks
 * MainActivity.listAdapter to refresh.
 */
package com.obdero.androidjn.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.factories.StockViewFactory;
import com.obdero.androidjn.fragments.HomeFragment;
import com.obdero.androidjn.tasks.InsertionAsyncTask;
import com.obdero.androidjn.utils.TimeLoggingUtils;

public class HomeLoadingController {

	/**
	 * Context of the last populateViews call; handleOrientation and measureRootView cast it to
	 * Activity, so callers must pass an Activity.
	 */
	private static Context mContext;
	private static final String TAG = "HomeLoadingController";

	/**
	 * Orientation the sections are currently arranged for; -1 means the sections must be loaded
	 * again, and handleOrientation skips rearranging when asked for this same value.
	 */
	private static int currentOrientation = -1;
	
	private static ViewContainer headerLandscape = new ViewContainer();
	private static ViewContainer sectionOneLandscape = new ViewContainer(); // Section One
	private static ViewContainer sectionTwoLandscape = new ViewContainer(); // Section Two
	private static ViewContainer sectionThreeLandscape = new ViewContainer(); // Section Three
	/**
	 * True while a refresh load is in progress; populateViews sets it from its refresh flag,
	 * notifyEndRefresh clears it, and rearranging waits until it is false.
	 */
	private static boolean refreshing = false;
	/**
	 * Number of children handleOrientation moves from section three's left column back to section
	 * two's when switching to landscape; a first load resets it to 0.
	 */
	private static int twoToThreeLeftTransitionDeficit = 0;
	
	/**
	 * The load in flight, kept so that a new load or cancelLoadingTask can cancel it.
	 */
	static AsyncTask<Void, Void, Void> iat;

	public static void notifyEndRefresh() {
		refreshing = false;
	}


	/**
	 * Posts to the main looper, so the body of populateViews runs on the UI thread whatever thread
	 * calls it.
	 */
	private static Handler populationHandler = new Handler(Looper.getMainLooper());

	public static void populateViews(final Context context, final int orientation, final boolean refresh, final boolean first) {
		TimeLoggingUtils.logTime("Entering populateViews");
		populationHandler.post(new Runnable() {

			@Override
			public void run() {
				TimeLoggingUtils.logTime("Entering populateViews thread");
				mContext = context;
				refreshing = refresh;

				// A refresh always forces a new load, even when sections are already loaded.
				if (refresh) {
					currentOrientation = -1;
				}

				if (currentOrientation == -1) {
					// Only a running task is cancelled; cancel(true) may interrupt its background
					// work before the new task starts.
					if (iat != null && iat.getStatus() == AsyncTask.Status.RUNNING) {
						TimeLoggingUtils.logTime("Cancelling IAT");
						iat.cancel(true);
					}
					
					//Reset Contents
					if (first) {

						headerLandscape = new ViewContainer();
						sectionOneLandscape = new ViewContainer(); // Section One
						sectionTwoLandscape = new ViewContainer(); // Section Two
						sectionThreeLandscape = new ViewContainer(); // Section Three
						refreshing = false;
						populationHandler = new Handler(Looper.getMainLooper());
						twoToThreeLeftTransitionDeficit = 0;
					}

					iat = new InsertionAsyncTask(context, refresh, first, headerLandscape, sectionOneLandscape, sectionTwoLandscape, sectionThreeLandscape);
					iat.execute();
					// 2 equals Configuration.ORIENTATION_LANDSCAPE, so freshly loaded sections
					// count as landscape: a following landscape request leaves them as they are,
					// while a portrait one rearranges them.
					currentOrientation = 2;
				}

				// Rearranging needs section three and a finished refresh; otherwise the check is
				// retried on the main thread at once and then every 1000 ms until both hold, after
				// which the swipe refresh spinner is also stopped.
				if (!refreshing && sectionThreeLandscape.getView() != null) {
					handleOrientation(orientation);
				} else {
					final Handler handler = new Handler();
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (!refreshing && sectionThreeLandscape.getView() != null) {
								
								handleOrientation(orientation);
								if (HomeFragment.mSwipeRefreshs != null) {
									HomeFragment.mSwipeRefreshs.setRefreshing(false);
								}
							} else {
								handler.postDelayed(this, 1000);
							}
						}
					});
				}
				
				
				
				TimeLoggingUtils.logTime("Leaving populateViews thread");
			}
		});
		TimeLoggingUtils.logTime("Leaving populateViews");
	}

	/**
	 * Attaches the section with the given id (0 to 2) to placeholder view, which must be a
	 * ViewGroup. If the section isn't loaded, the placeholder is null or it already contains a
	 * view with the section's id, the attempt repeats 500 ms later on the caller's looper, so it
	 * must be called from a thread with a Looper.
	 */
	public static void setView(final Context context, final View view, final int id, final boolean firstRun) {
		final Handler handler = new Handler();
		handler.post(new Runnable() {

			public void run() {
				View viewContainer = null;
				switch (id) {
				case 0:
					viewContainer = HomeLoadingController.sectionOneLandscape.getView();
					break;
				case 1:
					viewContainer = HomeLoadingController.sectionTwoLandscape.getView();
					break;
				case 2:
					viewContainer = HomeLoadingController.sectionThreeLandscape.getView();
					break;
				}
				if (viewContainer != null && view != null && view.findViewById(viewContainer.getId()) == null) {
					((ViewGroup) view).removeAllViews();

					// A View can have only one parent, so the section is detached from an earlier
					// placeholder; addView would otherwise throw IllegalStateException.
					if (viewContainer.getParent() != null) {
						((ViewGroup) viewContainer.getParent()).removeView(viewContainer);
					}
					((ViewGroup) view).addView(viewContainer);
				} else {
					handler.postDelayed(this, 500);
				}
			}

		});
	}

	/**
	 * When orientation equals currentOrientation it only notifies the list. Otherwise it moves the
	 * widgets found by id between sections, shows or hides the right widget panels, and sizes each
	 * section's left and right columns as fractions of the screen width.
	 */
	private static void handleOrientation(int orientation) {
		TimeLoggingUtils.logTime("Entering handleOrientation");
		if (orientation != currentOrientation) {
			View sectionOne = sectionOneLandscape.getView().findViewById(R.id.home_articles_section1);
			View sectionTwo = sectionTwoLandscape.getView().findViewById(99997);
			View sectionThree = sectionThreeLandscape.getView().findViewById(99998);

			View fHeader = sectionOneLandscape.getView().findViewById(R.id.epaper_container);
			View fTopContainer = sectionOneLandscape.getView().findViewById(R.id.home_highlights_contents_container);

			// The epaper text is shown in landscape and hidden in portrait; other orientation
			// values leave it unchanged.
			if (fHeader != null) { // If header exists, then make adaptations
				LinearLayout epaperText = (LinearLayout) fHeader.findViewById(R.id.epaper_text_container);

				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					epaperText.setVisibility(View.VISIBLE);

				} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					epaperText.setVisibility(View.GONE);

				}
			}
			if (fTopContainer != null) {
				
				Log.e("TAL","EQUAL ");
			}

			// Number of equal parts the screen width is split into for the column sizes below: 22
			// for portrait and unknown orientations, 30 for landscape.
			float widthSplittedIn;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				widthSplittedIn = 22;

				// In portrait each widget is taken out of wherever it sits, so it can be placed
				// inside the article columns while the right widget panels are hidden.
				View tempRightWidget = recycleFirstOrCreateView(sectionOneLandscape.getView(), 100);
				View tempStockView = recycleFirstOrCreateView(sectionOne, 101);
				View tempTickerView = recycleFirstOrCreateView(sectionOne, 102);
				View tabHost = recycleFirstOrCreateView(sectionTwo, R.id.tabHost);
				View verticalPubView = recycleFirstOrCreateView(sectionThree, 103);
				
				
				if (sectionOne != null && tempRightWidget != null) {
					sectionOne.findViewById(R.id.home_right_widgets).setVisibility(View.GONE); // Colapse Right Widgets
					Log.i("RGM", "added Section One");
					LinearLayout sectionOneRightArticles = (LinearLayout) sectionOne.findViewById(R.id.home_right_articles);
					
					try {
						sectionOneRightArticles.addView(tempRightWidget);
					} catch (IndexOutOfBoundsException e) {
						Log.e(TAG, "IndexOutOfBoundsException while adding the verticalPub view to the LinearLayout");
					}			
					
					
				}
				
				if (sectionTwo != null) {
					sectionTwo.findViewById(R.id.home_right_widgets).setVisibility(View.GONE); // Colapse Right Widgets
					ViewGroup sectionTwoLeftArticles = (ViewGroup) sectionTwo.findViewById(R.id.home_left_articles);
				}

				if (sectionThree != null) {
					Log.e("HOME","sectionThreeView is NOT NULL");
					View sectionThreeRightWidget = sectionThree.findViewById(R.id.home_right_widgets);
					if (sectionThreeRightWidget != null)
						sectionThreeRightWidget.setVisibility(View.GONE); // Colapse Right Widgets
					View sectionThreeRightNews = sectionThree.findViewById(R.id.home_right_articles);
					if (sectionThreeRightNews instanceof ViewGroup) {
						ViewGroup rightNewsContainer = (ViewGroup) sectionThreeRightNews;
						// Widgets go to the top of section three's right articles in order; with
						// all three found, the stock view is child 0, the ticker 1 and the tab
						// host 2.
						int index = 0;
						if (tempStockView != null) {
							rightNewsContainer.addView(tempStockView, index++);
						}
						if (tempTickerView != null) {
							rightNewsContainer.addView(tempTickerView, index++);
						}
						if (tabHost != null) {
							rightNewsContainer.addView(tabHost, index);
						}
					}

					View sectionThreeLeftNews = sectionThree.findViewById(R.id.home_left_articles);
					if (sectionThreeLeftNews instanceof ViewGroup) {
						((ViewGroup) sectionThreeLeftNews).addView(verticalPubView);
					}

					View sectionThreeRightNewsContainer = sectionThree.findViewById(R.id.home_right_articles);
					if (sectionThreeRightNewsContainer instanceof ViewGroup) {
						// With all three widgets inserted at 0 to 2, every original article child
						// is hidden; with fewer inserted, that many articles stay visible.
						ViewGroup articlesContainer = (ViewGroup) sectionThreeRightNewsContainer;
						// Hide the right column children from index 3 on
						for (int i = 3; i < articlesContainer.getChildCount(); i++) {
							articlesContainer.getChildAt(i).setVisibility(View.GONE);
						}
					}
				}

			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				widthSplittedIn = 30;

				// In landscape the same widgets are collected back into the right widget panels:
				// stock, right widget and ticker in section one, tab host first in section two,
				// and the vertical view in section three.
				View tempRightWidget = recycleFirstOrCreateView(sectionOneLandscape.getView(), 100);
				View tempStockView = recycleFirstOrCreateView(sectionThree, 101);
				
				View tempTickerView = recycleFirstOrCreateView(sectionThree, 102);
				View tabHost = recycleFirstOrCreateView(sectionThree, R.id.tabHost);
				View verticalPubView = recycleFirstOrCreateView(sectionThree, 103);

				if (sectionOne != null) {
					sectionOne.findViewById(R.id.home_right_widgets).setVisibility(View.VISIBLE);
					if(tempStockView != null) {
						((LinearLayout) sectionOne.findViewById(R.id.home_right_widgets)).addView(tempStockView);
					}
					if(tempRightWidget != null) {
						((LinearLayout) sectionOne.findViewById(R.id.home_right_widgets)).addView(tempRightWidget);
					}
					if(tempTickerView != null) {
						((LinearLayout) sectionOne.findViewById(R.id.home_right_widgets)).addView(tempTickerView);
					}			
					
					
				}

				if (sectionTwo != null) {
					sectionTwo.findViewById(R.id.home_right_widgets).setVisibility(View.VISIBLE);
					((LinearLayout) sectionTwo.findViewById(R.id.home_right_widgets)).addView(tabHost, 0);				
				}

				if (sectionThree != null) {
					sectionThree.findViewById(R.id.home_right_widgets).setVisibility(View.VISIBLE);

					// Add first vertical to right widgets section
					((ViewGroup) sectionThree.findViewById(R.id.home_right_widgets)).addView(verticalPubView);

					ViewGroup sectionThreeRightNewsContainer = (ViewGroup) sectionThree.findViewById(R.id.home_right_articles);
					
					// Show the right articles
					for (int i = 0; i < sectionThreeRightNewsContainer.getChildCount(); i++) {
						// Undoes the portrait hiding of articles from index 3 on.
						View rightContainer = sectionThreeRightNewsContainer.getChildAt(i);
						rightContainer.setVisibility(View.VISIBLE);
					}
					ViewGroup sectionThreeLeftNews = (ViewGroup) sectionThree.findViewById(R.id.home_left_articles);
					// Moves the first child of section three's left column to the end of section
					// two's, once per unit of deficit; with a deficit of 2 the first two children
					// move in order and the deficit ends at 0. Without section two the child is
					// only removed.
					while (twoToThreeLeftTransitionDeficit > 0) {
						View elementToSwap = sectionThreeLeftNews.getChildAt(0);
						sectionThreeLeftNews.removeView(elementToSwap);
						if (sectionTwo != null) {
							ViewGroup sectionTwoLeftNews = (ViewGroup) sectionTwo.findViewById(R.id.home_left_articles);
							if (sectionTwoLeftNews != null && elementToSwap != null) {
								sectionTwoLeftNews.addView(elementToSwap);
							}
						}
						twoToThreeLeftTransitionDeficit--;
					}
				}

			} else { // INVALID ORIENTATION
				widthSplittedIn = 22;
			}

			/*
			 * Loop through the 3 sections
			 */

			Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// Screen width in pixels at the current rotation.
			int width = size.x;
			// All three sections must be present here, as they are dereferenced without checks.
			for (int i = 0; i < 3; i++) {
				LinearLayout leftContainer;
				LinearLayout rightContainer;
				if (i == 0) {
					leftContainer = (LinearLayout) sectionOne.findViewById(R.id.home_left_articles);
					rightContainer = (LinearLayout) sectionOne.findViewById(R.id.home_right_articles);
				} else if (i == 1) {
					leftContainer = (LinearLayout) sectionTwo.findViewById(R.id.home_left_articles);
					rightContainer = (LinearLayout) sectionTwo.findViewById(R.id.home_right_articles);
				} else {
					leftContainer = (LinearLayout) sectionThree.findViewById(R.id.home_left_articles);
					rightContainer = (LinearLayout) sectionThree.findViewById(R.id.home_right_articles);
				}
				ViewGroup.LayoutParams leftParams = leftContainer.getLayoutParams();
				// The left column gets 12 parts and the right 10 in portrait or 8 in landscape,
				// minus one pixel. For a 1080 px portrait width: left round(12/22*1080-1)=588,
				// right round(10/22*1080-1)=490. For 1920 px landscape: left 767, right 511,
				// leaving 10 of the 30 parts outside these two columns.
				leftParams.width = Math.round((12f / widthSplittedIn) * width - 1f);
				ViewGroup.LayoutParams rightParams = rightContainer.getLayoutParams();
				rightParams.width = Math.round(((orientation == Configuration.ORIENTATION_LANDSCAPE ? 8 : 10) / widthSplittedIn) * width - 1f);

			}

		}

		// Recorded even when nothing changed, so a repeated call with the same orientation does no
		// rearranging.
		currentOrientation = orientation;

		// Makes the list request its row again, so the moved views and new column widths are laid
		// out.
		if (MainActivity.listAdapter != null) {
			MainActivity.listAdapter.notifyDataSetChanged();
		}

		TimeLoggingUtils.logTime("Leaving populateViews");
	}

	/**
	 * Looks for the view with the given id under root, then in sections one, two and three in that
	 * order; those three section views must exist. A found view is detached from its parent and
	 * given full-width, wrap-content params so it can be added elsewhere. For id 101 a new view
	 * from StockViewFactory is returned instead, after the found one has been detached. If nothing
	 * is found the result is null and only a log line is written.
	 */
	private static View recycleFirstOrCreateView(View root, int ID) {

		View returnView = root != null ? root.findViewById(ID) : null;
		if (returnView == null) {
			returnView = HomeLoadingController.sectionOneLandscape.getView().findViewById(ID);
		}
		if (returnView == null) {
			returnView = HomeLoadingController.sectionTwoLandscape.getView().findViewById(ID);
		}
		if (returnView == null) {
			returnView = HomeLoadingController.sectionThreeLandscape.getView().findViewById(ID);
		}
		if (returnView == null) {
			Log.d("RecyclingLogs", "Creating new view, ID=" + ID);
		} else {
			ViewGroup parent = (ViewGroup) returnView.getParent();
			returnView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (parent != null) {
				parent.removeView(returnView);
			}
			if (ID == 101) {
				returnView = StockViewFactory.getStockView(mContext, "http://www.news-site.example/Financeira/LateralDireita.aspx?template=listIndexGraph");
			}
		}
		return returnView;
	}

	/**
	 * Measures root at exactly the screen width with unbounded height.
	 */
	private static void measureRootView(View root) {
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		final int width = size.x;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * Cancels the loading task only while it is running; a pending or finished task is left alone.
	 */
	public static void cancelLoadingTask() {
		TimeLoggingUtils.logTime("Cancelling IAT at cancelLoadingTask");
		if (iat != null && iat.getStatus() == AsyncTask.Status.RUNNING) {
			iat.cancel(true);
		}
	}

}
