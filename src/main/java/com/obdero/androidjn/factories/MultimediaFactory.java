/*
 * Builds the multimedia widgets: horizontally paged strips of article entries with an optional
 * see-all area and a dot indicator, a two-column square variant, and a tabbed view that pairs a
 * video list with a photo list. Each paging method walks its article list once and fills a page
 * until the per-page limit is reached. It then closes that page into the list handed to
 * ListViewPagerAdapter and starts a new page with the entry that overflowed. Entries load images
 * sized to the screen or to half the given width, open the article through NavigationManager when
 * tapped, and share the title and link through ShareTools. Listeners that share or post to the UI
 * thread cast the context to Activity.
 */
package com.obdero.androidjn.factories;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.ListViewPagerAdapter;
import com.obdero.androidjn.shared.AreaReference;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shareutils.ShareTools;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.SizeUtils;
import com.obdero.androidjn.ws.models.Article;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultimediaFactory {
	
	/**
	 * Style codes naming the two paging layouts built below: three vertical entries and four
	 * square entries.
	 */
	public static final int STYLE_VERTICAL_THREE_ENTRIES = 1;
	public static final int STYLE_SQUARE_FOUR_ENTRIES = 2;
	
	/**
	 * Pages entries of the layout viewId, entriesByView to a page, inside a ViewPager whose height
	 * follows the measured entries. It then adds the optional see-all area and indicator and fixes
	 * the outer height to their sum. With entriesByView 3 and five articles, entries one to three
	 * fill page one. The fourth entry closes page one and starts page two, and the fifth, being
	 * last, closes page two with two entries. isNegociosTV only picks which preference key the
	 * see-all click writes.
	 */
	@SuppressWarnings("deprecation")
	public static View getMultimediaVerticalEntriesWidget(final Context context,int maxWidth,int entriesByView,boolean drawSeeAll,boolean drawViewpagerIndicator,boolean isNegociosTV,int viewId,List<Article> articles) {
		// Running total of the heights that end up in mainView: first the pager, then the see-all
		// area and the indicator.
		int finalHeight = 0;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		final LinearLayout mainView = new LinearLayout(context);
		mainView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mainView.setOrientation(LinearLayout.VERTICAL);
		
		ViewPager vp = new ViewPager(context);
		vp.setId(9000);
		
		List<View> views = new ArrayList<View>();
		
		ViewGroup ll = (ViewGroup) inflater.inflate(R.layout.layout_multimedia_vertical_tab, null);
		int entryOnTabCount = 0;
		int entryCounter = 0;
		int viewPagerHeight = 0;
		int nViews = articles.size();
		for(Article article : articles) {
			View view = createMultimediaEntry(context, article,viewId);
			// Measuring at exactly maxWidth with unbounded height gives each entry its natural
			// height before any layout pass, since getHeight stays 0 until the view is laid out.
			view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Only entries placed on the current page add to its height. The overflow entry's
			// height is counted when it opens the next page.
			if(entryOnTabCount < entriesByView)
				viewPagerHeight += view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
			if(entryOnTabCount < entriesByView)
				ll.addView(view);
			
			// A page closes when the arriving entry would overflow it or when the last entry is
			// reached; an empty list closes nothing, so the pager gets no pages.
			if(entryOnTabCount >= entriesByView || entryCounter==(nViews-1)) {
				// The entries must all have the same height to fit the different tabs of the same viewpager
				int needetViewPagerHeight = viewPagerHeight+(view.getPaddingTop()*entriesByView);
				if(needetViewPagerHeight > finalHeight) {
					// The pager height only grows; a page needing no more than finalHeight leaves
					// the earlier size in place.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, needetViewPagerHeight);
					vp.setLayoutParams(params);
					finalHeight = needetViewPagerHeight;
					viewPagerHeight=0;
				}
				views.add(ll);
				// Only the overflow case starts a new page; when the last entry merely completes
				// the current page, nothing more is created.
				if(entryOnTabCount >= entriesByView) {
					// Start a new tab with the current entry.
					viewPagerHeight = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
					ll = (ViewGroup) inflater.inflate(R.layout.layout_multimedia_vertical_tab,null);
					ll.addView(view);
					entryOnTabCount = 0;
					// The overflowing entry was also the last one, so the loop ends after this
					// step and its one-entry page must be added now or it would never reach the
					// adapter.
					if(entryCounter==(nViews-1))
						views.add(ll);
				}
			}
			entryOnTabCount++;
			entryCounter++;
		}
		
		ListViewPagerAdapter adapter2 = new ListViewPagerAdapter(views);
		vp.setAdapter(adapter2);
		if(vp.getLayoutParams()==null)
			finalHeight = 0; // If the viewpager was never sized, no height is used.
		mainView.addView(vp);
		
		
		if(drawSeeAll) {
			View ll2 = LayoutInflater.from(context).inflate(R.layout.layout_multimedia_seeall_area, null);
			ll2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			ll2.setClickable(true);
			ll2.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The see-all area is measured the same way and its height is added, so the fixed
			// height of mainView still has room for it.
			finalHeight += ll2.getMeasuredHeight();
			ll2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the first article's area ID in the "MyPref" preferences under a key
					// chosen by isNegociosTV, then opens the section. Integer.parseInt throws if
					// that ID is not numeric, and an empty list skips the write.
					if (articles.size() > 0)
						context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putInt(isNegociosTV ? "NegociosTvSectionId" : "FotogaleriasSectionId", Integer.parseInt(articles.get(0).getAreaID())).apply();
					NavigationManager.openMultimediaFragment(isNegociosTV);
				}
			});
			mainView.addView(ll2);
		}
		
		if(drawViewpagerIndicator) {
			CirclePageIndicator indicator = new CirclePageIndicator(context);
	        // Indicator ID 9001 with dot styling: black fill, transparent stroke, grey pages,
	        // radius 5.
	        indicator.setId(9001);
	        indicator.setPadding(0, 10, 0, 0);
	        indicator.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        indicator.setRadius(5);
	        indicator.setStrokeWidth(1);
	        indicator.setFillColor(Color.parseColor("#000000"));
	        indicator.setStrokeColor(Color.parseColor("#00000000"));
	        indicator.setPageColor(Color.parseColor("#888888"));
	        indicator.setViewPager(vp);
	        indicator.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	        finalHeight += indicator.getMeasuredHeight();
	        mainView.addView(indicator);
		}
		// Replaces the WRAP_CONTENT params set at the start with the summed height. For example, a
		// 624 px pager, a 60 px see-all area and a 20 px indicator give 704 px.
		mainView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, finalHeight));
		return mainView;
	}
	
	/**
	 * Inflates one entry from the layout resource viewId and wires it to the article. Views the
	 * layout lacks, such as the video overlay or the share buttons, are skipped, while the image
	 * and title views must exist.
	 */
	private static View createMultimediaEntry(Context context,final Article article,int viewId) {
		View v = LayoutInflater.from(context).inflate(viewId, null);
		
		// Any non-null video list, even an empty one, shows the overlay.
		if(article.getVideos() != null) {
			if(v.findViewById(R.id.videoOverlay)!=null)
				v.findViewById(R.id.videoOverlay).setVisibility(View.VISIBLE);
		}	
		
		final ImageView iconImageView = (ImageView)v.findViewById(R.id.image);
		// An image is requested only when a first image entry exists; otherwise the whole parent
		// container of the image view is hidden.
		if(article.getImages() != null && article.getImages().getImage() != null && !article.getImages().getImage().isEmpty() && article.getImages().getImage().get(0)!=null) {
			// Picks the source closest to the full screen width at 16:9; a 1080 px wide screen
			// gives a 607 px target height.
			String imgSource = ScreenUtils.pickClosestResImageSource(ScreenUtils.getWidthPx(), (int)(ScreenUtils.getWidthPx()*9f/16f), article.getImages()).getSource();
			MainActivity.getInstance().tcimgLoader.display(imgSource, iconImageView, R.drawable.image_placeholder);
		} else {
			((ViewGroup)(iconImageView.getParent())).setVisibility(View.GONE);
		}
		
		TextView textView = (TextView)v.findViewById(R.id.title);
		textView.setText(article.getTitle());
		
		final int articleID = article.getContentID();
		// The same listener serves both the image and the title and posts the navigation to the UI
		// thread through the Activity.
		View.OnClickListener listen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NavigationManager.openMultimediaArticleFragment(articleID);
					}
				});
			}
		};
		
		iconImageView.setOnClickListener(listen);
		textView.setOnClickListener(listen);
		
		final String link = article.getLink();
		View fbButton  = v.findViewById(R.id.facebookShareButton);
		View twButton = v.findViewById(R.id.twitterShareButton);
		// Share buttons are optional in the entry layout; the Facebook share gets the title and
		// link, the Twitter share only the link.
		if(fbButton!=null) {
			fbButton.setClickable(true);
			fbButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareTools.facebook((Activity)context, article.getTitle(), link);
				}
			});
		}
		if(twButton!=null) {
			twButton.setClickable(true);
			twButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareTools.twitter((Activity)context, link);
				}
			});
		}
		return v;
	}
	
	/**
	 * Uses the same paging scheme as the vertical widget with a fixed four entries per page, two
	 * in each column of the square tab, and always adds an indicator. Five articles give page one
	 * with entries one and two on the left and three and four on the right. Page two holds the
	 * fifth entry on the left. The width of mainView is fixed to maxWidth.
	 */
	public static View getMultimediaSquareFourEntriesWidget(final Context context,int maxWidth,List<Article> articles) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout mainView = new LinearLayout(context);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
		mainView.setOrientation(LinearLayout.VERTICAL);
		
		ViewPager vp = new ViewPager(context);
		
		List<View> views = new ArrayList<View>();
		
		View tabView = inflater.inflate(R.layout.layout_multimedia_square_tab, null);
		LinearLayout leftColumn = (LinearLayout)tabView.findViewById(R.id.leftColumn);
		LinearLayout rightColumn = (LinearLayout)tabView.findViewById(R.id.rightColumn);
		
		int entryOnTabCount = 0;
		int entryCounter = 0;
		int nEntries = articles.size();
		
		for(final Article at : articles) {
			View entry = inflater.inflate(R.layout.layout_multimedia_square_entry, null);
			ImageView iv = (ImageView)entry.findViewById(R.id.image);
			
			// Load the image sized for half the width
			String imgSource = ScreenUtils.pickClosestResImageSource(maxWidth/2, (int)((maxWidth/2)*9f/16f), at.getImages()).getSource();
			MainActivity.getInstance().tcimgLoader.display(imgSource, iv, R.drawable.image_placeholder);
			
			TextView txt = (TextView)entry.findViewById(R.id.title);
			txt.setText(at.getTitle());
			
			// Share buttons with the title and the link
			final String url = at.getLink();
			View fbButton  = entry.findViewById(R.id.facebookShareButton);
			fbButton.setClickable(true);
			fbButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareTools.facebook((Activity)context, at.getTitle(), url);
				}
			});
			View twButton = entry.findViewById(R.id.twitterShareButton);
			twButton.setClickable(true);
			twButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareTools.twitter((Activity)context, url);
				}
			});

			// Open the article fragment on click
			final int articleID = at.getContentID();
			View.OnClickListener listen = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NavigationManager.openMultimediaArticleFragment(articleID);
						}
					});
				}
			};
			
			iv.setOnClickListener(listen);
			txt.setOnClickListener(listen);
			
			// Populate the 2 columns
			if(entryOnTabCount < 2) leftColumn.addView(entry);
			else if(entryOnTabCount < 4) rightColumn.addView(entry);
			
			// Counts 0 to 3 are placed in the columns, so a count of 4 means the current entry
			// belongs to the next page.
			if(entryOnTabCount >= 4 || entryCounter == (nEntries-1) ) {
				views.add(tabView);
				// A page that has not been measured is measured at exactly maxWidth, and the pager
				// is resized to that page's measured width and height.
				if(tabView.getMeasuredWidth() <= 0) {
					tabView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					vp.setLayoutParams(new ViewGroup.LayoutParams(tabView.getMeasuredWidth(), tabView.getMeasuredHeight()));
				}
				// The overflow entry becomes the first left-column entry of a freshly inflated
				// tab.
				if(entryOnTabCount >= 4) {
					tabView = inflater.inflate(R.layout.layout_multimedia_square_tab, null);
					leftColumn = (LinearLayout)tabView.findViewById(R.id.leftColumn);
					rightColumn = (LinearLayout)tabView.findViewById(R.id.rightColumn);
					leftColumn.addView(entry);
					entryOnTabCount = 0;
					// As in the vertical widget, a last entry that overflowed needs its page added
					// here; that page is not measured.
					if(entryCounter == (nEntries-1))
						views.add(tabView);
				}
			}
			entryOnTabCount++;
			entryCounter++;
		}
		
		ListViewPagerAdapter adapter2 = new ListViewPagerAdapter(views);
		vp.setAdapter(adapter2);
		mainView.addView(vp);
		
			// Here the indicator is always added and its height is not measured, so mainView keeps
			// WRAP_CONTENT height.
			CirclePageIndicator indicator = new CirclePageIndicator(context);
	        indicator.setId(9001);
	        indicator.setPadding(0, 10, 0, 0);
	        indicator.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        indicator.setRadius(5);
	        indicator.setStrokeWidth(1);
	        indicator.setFillColor(Color.parseColor("#000000"));
	        indicator.setStrokeColor(Color.parseColor("#00000000"));
	        indicator.setPageColor(Color.parseColor("#888888"));
	        indicator.setViewPager(vp);
	        mainView.addView(indicator);
		
		return mainView;
	}
	
	/**
	 * Builds a two-tab view labelled "NEGÓCIOS TV" and "FOTOGALERIA". Each tab is a vertical
	 * widget of three entries a page built from the matching article list. The label-to-view map
	 * is handed to TabbedViewFactory.
	 */
	public static View getMultimediaTabbedView(List<AreaReference> areaReferenceTemp,final Context context,boolean drawSeeAll,int finalMaxWidth) {
	    final Map<String,View> tabsContent = new HashMap<String, View>();
		// A null list fetches the latest multimedia articles and groups them through
		// ArticleController; a list supplied by the caller is used as given.
		List<AreaReference> areaReference = areaReferenceTemp == null? ArticleController.getHomePageLatestGroups(ArticleController.getLatestMultimediaArticles(false), 1) : areaReferenceTemp;
		List<Article> videoList = new ArrayList<Article>();
		List<Article> photosList = new ArrayList<Article>();
		// Template names are matched exactly, and a later reference with the same template
		// replaces the earlier list. Other templates are ignored, and a missing one leaves an
		// empty list, which builds a widget with no pages.
		for(AreaReference reference : areaReference) {
			switch (reference.getTemplateName()) {
			case "Multimedia Vertical - Vídeos":
				videoList = reference.getArticles();
				break;
			case "Multimedia Vertical - Fotos":
				photosList = reference.getArticles();
				break;
			}
		}
		// The fifth argument is true for both tabs, so each gets an indicator; the sixth marks the
		// video tab, which selects the see-all preference key.
		tabsContent.put("NEGÓCIOS TV", MultimediaFactory.getMultimediaVerticalEntriesWidget(context,finalMaxWidth,3,drawSeeAll,true,true,R.layout.layout_multimedia_entry, videoList));
		tabsContent.put("FOTOGALERIA", MultimediaFactory.getMultimediaVerticalEntriesWidget(context,finalMaxWidth,3,drawSeeAll,true,false,R.layout.layout_multimedia_entry, photosList));
		
        LinearLayout tabContainer = new LinearLayout(context);
        tabContainer.setId(102);
        tabContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tabContainer.setOrientation(LinearLayout.VERTICAL);
       
        tabContainer.addView(TabbedViewFactory.getGenericMultimediaTabbedView(context,tabsContent,R.layout.layout_tab_indicator_holo_multimedia,0));
        
        // Finally add the horizontal padding on the main container
        tabContainer.setPadding(SizeUtils.dpToPx(context, 10), 0, SizeUtils.dpToPx(context, 10), 0);
        return tabContainer;
    }
	
	// A simple multimedia entry (image + title) that opens the multimedia article on click
	public static View getMultimediaTabbedEntryView(final Context context,Article article,boolean previewVideos) {
		// The whole entry view is clickable and navigates directly, without the UI-thread post or
		// the share buttons used by createMultimediaEntry.
		LinearLayout multimediaEntry = (LinearLayout) View.inflate(context, R.layout.layout_multimedia_entry, null);
		final ImageView iv = (ImageView)multimediaEntry.findViewById(R.id.image);
		TextView tv = (TextView)multimediaEntry.findViewById(R.id.title);
		
		// Show the image only when there is one
		if(article.getImages() != null && article.getImages().getImage() != null) {
			int finalWidth = ScreenUtils.getWidthPx();
			// 0.5625 is 9/16, so a 1080 px wide screen requests a 607 px tall image.
			int finalHeight = (int)(finalWidth * 0.5625f);
			String imgSource = ScreenUtils.pickClosestResImageSource(finalWidth, finalHeight, article.getImages()).getSource();
			// Show the video overlay when previewing videos
			if(previewVideos && multimediaEntry.findViewById(R.id.videoOverlay)!=null)
				multimediaEntry.findViewById(R.id.videoOverlay).setVisibility(View.VISIBLE);	
			// Loads through Glide rather than the activity's image loader used elsewhere in this
			// class.
			Glide.with(context).load(imgSource).into(iv);
		} 
		 else 
		{
			// Only the image view itself is hidden here, not its parent.
			iv.setVisibility(View.GONE);
		}
	
		tv.setText(article.getTitle());
		final int articleID = article.getContentID();
		multimediaEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationManager.openMultimediaArticleFragment(articleID);
			}
		});		
		return multimediaEntry;
	}
	
	// Creates a full tab view with the given entries; only the videos tab gets entries
	public static View getMultimediaFullTabView(Context context,String tabulationName,List<Article> articles) {
		LinearLayout fullTabView = (LinearLayout)View.inflate(context, R.layout.layout_multimedia_full_tab, null);
		for(Article a : articles) {
			// The name check runs once per article; any other name returns the inflated tab with
			// no children.
			if ("Multimedia Vertical - Vídeos".equals(tabulationName)) {
				View view = getMultimediaTabbedEntryView(context,a,true);
				
				// Each video entry gets an equal share of the height
				LayoutParams videoLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
				videoLayout.weight = 1;
				view.setLayoutParams(videoLayout);
				fullTabView.addView(view);
			}
		}
		return fullTabView;
	} 
}
