/*
 * Builds a paged slider of e-paper covers. onCreateView styles the title and the circle indicator,
 * then calls populatePager. populatePager runs an AsyncTask that splits the e-paper list from
 * ArticleController into groups sized by device type and orientation. It wraps each group into one
 * page with EpaperFactory, then moves to the UI thread to attach the adapter, bind the indicator
 * and wire the back button. Cover images load through Glide, and tapping a cover opens that
 * e-paper through EpaperUtils. A configuration change rebuilds the whole pager, so the page size
 * matches the new orientation.
 */
package com.obdero.androidjn.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.ListViewPagerAdapter;
import com.obdero.androidjn.factories.EpaperFactory;
import com.obdero.androidjn.utils.EpaperUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Image;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EpaperSliderFragment extends BaseJNFragment
{


	public EpaperSliderFragment()
	{

	}

	@Override
	public String getFragmentTag()
	{
		return TAG;
	}

	public static String TAG = "epaper_fra";

	/* ---- Components ---- */
	private LayoutInflater inflater;
	/**
	 * Assigned in onCreateView before populatePager starts; the background task's UI runnable
	 * reads it later.
	 */
	private CirclePageIndicator indicator;

	/* ---- Pager data ---- */
	private View rootView;

		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.inflater = inflater;

	   	// Inflated with a null parent, so the root's layout params are not resolved against the
	   	// container.
	   	rootView = inflater.inflate(R.layout.fragment_epaper_pager, null);

		Typeface typeface = TextUtils.getTypeface(getActivity(), "CreteRegular");

		TextView title = (TextView) rootView.findViewById(R.id.title);
		title.setTypeface(typeface);

    	final ViewPager pager = (ViewPager) rootView.findViewById(R.id.coverPager);

	    this.indicator = (CirclePageIndicator)rootView.findViewById(R.id.coverPagerIndicator);
	    this.indicator.setRadius(5);
	    this.indicator.setStrokeWidth(1);
	    this.indicator.setFillColor(Color.parseColor("#000000"));
	    // A fully transparent stroke, so the dots show only their fill and page colors.
	    this.indicator.setStrokeColor(Color.parseColor("#00000000"));
	    this.indicator.setPageColor(Color.parseColor("#888888"));
	    
	    populatePager();


	    // The forward button is wired here; the back button is wired only after the adapter is set
	    // in populatePager.
	    ImageView nextButton = (ImageView) rootView.findViewById(R.id.forwardButton);
	    nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				} catch(Exception e) {}
			}
		});	  	

	    return rootView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        reportToNetscope(getNetScopeScreenData());
        reportToGoogleAnalytics("e_paper", getGoogleAnalyticsScreenData());
    }

    private  void populatePager(){
		final ViewPager pager = (ViewPager) rootView.findViewById(R.id.coverPager);
		// Sets the pager to half the screen height before any pages are built.
		pager.getLayoutParams().height = ScreenUtils.getHeightPx()/2;


		// Grouping and inflating the entry views run on the background thread; only the Glide
		// calls and the adapter setup are posted to the UI thread.
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				final List<View> entries = new ArrayList<View>();
				
				final List<View> tabs = new ArrayList<View>();

				// Number of covers per pager page and the layout mode handed to the factory
				int entriesPerTab;
				int layoutMode;
				if (ScreenUtils.isTablet(getActivity()))
				{
					if (!ScreenUtils.isLandscape(getActivity()))
					{
						entriesPerTab = 6;
						layoutMode = 1;
					}
					else
					{
						entriesPerTab = 4;
						layoutMode = 0;
					}
				}
				else
				{
					entriesPerTab = 3;
					layoutMode = 0;
				}

				// Each full group becomes a page; a trailing group smaller than entriesPerTab
				// becomes the last page, e.g. 8 covers on a phone give pages of 3, 3 and 2.
				int entryCount = 0;
					
				// If the list is empty, no groups are made, and the adapter is created with no
				// pages.
				for (final Article epaper : ArticleController.getEpaperList(true))
				{
					// Always true when reached, because a full group resets entryCount to 0 later
					// in the same iteration.
					if (entryCount < entriesPerTab)
					{
						// Create the entry view, by inflating it
						View clone = (View)inflater.inflate(R.layout.layout_epaper_pager_entry, null);
						
						// Setup the entry values
						final ImageView coverImage = (ImageView) clone.findViewById(R.id.cover);
						// Passes a quarter and a third of the screen width (270 and 360 on a 1080
						// px wide screen) to choose among the article's images.
						final Image image = ScreenUtils.pickClosestResImageSource(ScreenUtils.getWidthPx()/4, ScreenUtils.getWidthPx()/3, epaper.getImages());
						if(image == null || image.getSource() == null)
	    				{
	    					coverImage.setImageResource(R.drawable.image_placeholder_epaper);
	    				}
	    				else
	    				{
							if(getActivity() != null)
							{
								// Glide's into() must run on the main thread. The activity is
								// checked again inside the runnable because the fragment may
								// detach before it runs.
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run()
									{
										if (getActivity() == null) return;
										Glide.with(getActivity())
												.load(image.getSource())
												.into(coverImage);
									}
								});

							}
	    				}
						
						// The date
						TextView coverDate = (TextView) clone.findViewById(R.id.date);
						// The prefix test ignores case and must match at index 0. substring(31)
						// then drops exactly the 31 characters of that prefix, and titles without
						// the prefix are shown unchanged.
						String currentDate = epaper.getTitle();

						// Strip the Portuguese title prefix so only the date is shown
						if(currentDate != null && !currentDate.isEmpty() && currentDate.toLowerCase().indexOf("primeira página do negócios de ") == 0)
							currentDate = currentDate.substring(31);

						coverDate.setText(currentDate);

						// Open the e-paper on tap
		    			coverImage.setClickable(true);
		    			// Each cover gets its own listener, bound to its own article.
		    			coverImage.setOnClickListener(EpaperUtils.getEPaperClickListener(getActivity(), epaper));
						
						// Add the entry to the current group
						entries.add(clone);

						entryCount++;
					}

					// A full group becomes one pager page
					if (entryCount == entriesPerTab)
					{
						// A null result is logged and skipped, so the covers of that group do not
						// appear in the pager.
						View tabbedEntry = EpaperFactory.getTabbedEntry(getActivity(), layoutMode,
								entries.toArray(new View[entries.size()]));
						// Empties the list in place after its views were copied into the array, so
						// the next group starts empty.
						entries.removeAll(entries);
						if (tabbedEntry != null)
						{
							tabs.add(tabbedEntry);
						}
						else
						{
							Log.d("EpaperSliderFragment", "Invalid context, this view wasn't generated!");
						}
						entryCount = 0;
					}
		        }
				if (!entries.isEmpty())
					tabs.add(EpaperFactory.getTabbedEntry(getActivity(), layoutMode, entries.toArray(new View[entries.size()])));

			// Nothing is attached if the fragment has lost its activity by the time the groups are
			// built.
			if (getActivity() != null)
			{
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run()
					{
						// A new adapter replaces any earlier one, which is how a configuration
						// change swaps in the regrouped pages.
						ListViewPagerAdapter coverListViewPagerAdapter = new ListViewPagerAdapter(tabs);
						pager.setAdapter(coverListViewPagerAdapter);
						// Bound after the adapter is set, so the indicator reads the new page
						// count.
						indicator.setViewPager(pager);


						ImageView backButton = (ImageView) rootView.findViewById(R.id.backButton);
						backButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try {
										pager.setCurrentItem(pager.getCurrentItem() - 1);
									} catch(Exception e) {}
								}
							});	
								
						indicator.notifyDataSetChanged();

					}
				});
			}
			return null;
		}
		
	    }.execute();
	    
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The rebuild reads orientation and device type again when the task runs, so the page size
		// follows the new configuration.
		populatePager();
		super.onConfigurationChanged(newConfig);
	}


	@Override
	protected HashMap<String, String> getGoogleAnalyticsScreenData()
	{
		return new HashMap<>();
	}

	@Override
	protected HashMap<String, String> getNetScopeScreenData()
	{
		HashMap<String, String> customObjects = new HashMap<>();
		customObjects.put("gA", "mais/primeira-pagina");

		return customObjects;
	}
	
}
