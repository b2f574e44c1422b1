/*
 * Builds the custom action bar for whichever screen is showing and keeps it in step with the
 * current article. A fragment tag string chooses one of several layouts, and each layout has its
 * own back, home, close, search and signup listeners. All state is held in static fields: the
 * installed layout, its containers and buttons, the last article and the comment count. Because of
 * this, later calls such as updateTitle, updateCommentsCounter and setupArticleActions work on
 * whatever the last setupActionBar call built. Article screens are set up in two steps:
 * setupArticleActionBar measures the bar to choose a full or compact action row, then
 * setupArticlePopupsOnActionBar and updateArticleActionBar push in that article's data.
 */
package com.obdero.androidjn.viewsetup;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.customviews.DismissablePopupWindow;
import com.obdero.androidjn.fragments.ArticleFragment;
import com.obdero.androidjn.fragments.ContextMenuFragment;
import com.obdero.androidjn.model.ArticleTag;
import com.obdero.androidjn.shared.ConfigurationData;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.PopupBoxes;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;

public class ActionBarSetup {
	
	private static final String TAG = "RGM_ActionbarSetup";
	
	/**
	 * Style codes used only inside setupActionBarStyle to pick a switch branch. STANDART and
	 * SIMPLE_WITH_SEARCH produce the same result: actionbar_standard set up through
	 * setupSimpleActionBar.
	 */
	private static final int ACTION_BAR_STYLE_HOME = 0;
	private static final int ACTION_BAR_STYLE_ARTICLE = 1;
	private static final int ACTION_BAR_STYLE_STANDART = 2;
	private static final int ACTION_BAR_STYLE_SIMPLE_WITH_SEARCH = 3;
	private static final int ACTION_BAR_STYLE_SEARCH = 4;
	private static final int ACTION_BAR_STYLE_DEFAULT = 5;
	private static final int ACTION_BAR_STYLE_CLOSE = 6;
	private static final int ACTION_BAR_STYLE_SUBSCRIBE = 7;
	private static final int ACTION_BAR_STYLE_COMMENT_LIST = 8;
	private static final int ACTION_BAR_STYLE_COMMENT = 9;
	private static final int ACTION_BAR_STYLE_SIMPLE = 10;


	/**
	 * Base context from the last activity passed to setupActionBar. Later methods and click
	 * listeners read it for inflating views and loading resources.
	 */
	static Context context;
	
	/**
	 * Stays -1 until setupArticlePopupsOnActionBar parses the guid text of a non-null article.
	 */
	public static int articleID = -1;
	
	/**
	 * Replaced with a new window each time the compact "more" button is clicked.
	 */
	public static DismissablePopupWindow popupWindowMoreOptions;
	
	/**
	 * These containers belong to actionbar_standard and are filled by getActionBarLayoutElements.
	 * They keep pointing into the last standard layout even after another style is inflated.
	 */
	static LinearLayout articleActions;
	static LinearLayout defaultActions;
	static LinearLayout compactActions;
	static ImageButton ibPopupMenu;
	static ImageButton ibSignupPremium;
	
	static ImageView ivBack;
	/**
	 * Typed as View because it holds either the comments button from setupArticleActions or the
	 * counter view that updateCommentsCounter looks up.
	 */
	static View ibComments;
	static ImageButton ibShare;
	static TextView tvHeaderTitle;
	static ActionBar actionBar;
	static View actionBarLayout;
	//Premium article alternative header
	static ImageButton ibPremiumSmall;
	/**
	 * Tag from the most recent setupActionBar call. updateView and updateTitle branch on it, and
	 * it is null until the first call.
	 */
	static String currentFrag;
	static TextView txtLoginInfo;
	
	private static String lastSavedTitle;
	
	static String numOfComments = "0";
	/**
	 * The share and comments listeners read this field when clicked, not when they are created, so
	 * they always act on the article set most recently.
	 */
	static Article lastArticleSeen;
	public static List<ArticleTag> tagsList;
	static View articlePopupOptions;
	/**
	 * While true, setupActionBar does not show a hidden bar again, so the bar hidden for the
	 * splash screen stays hidden during startup.
	 */
	private static boolean initializing = true;

	private static DialogFragment sdf;
	
	/**
	 * After this call, the next setupActionBar with an ordinary tag shows the bar again if it is
	 * hidden.
	 */
	public static void finishedInitializing() {
		
		initializing = false;
	}
	
	/**
	 * Stores the tag first, then chooses one of three paths. "dia_frag_VERTICAL_MENU_FRAGMENT"
	 * hides the bar on phones; on tablets it leaves the previous custom view in place.
	 * "splash_fra", compared ignoring case, hides the bar. Any other tag builds and installs a new
	 * layout. A null tag throws at the first equals call.
	 */
	public static void setupActionBar(Activity activity, final String currentFrag) {
		
		Log.d(TAG, "setupActionBar ");
		context = activity.getBaseContext();
		ActionBarSetup.currentFrag = currentFrag;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				
		actionBar = activity.getActionBar();
		
		if (currentFrag.equals("dia_frag_VERTICAL_MENU_FRAGMENT")) {
			
			if(!ScreenUtils.isTablet(context)) {

				actionBar.hide();
			}

		}
		else if(currentFrag.equalsIgnoreCase("splash_fra")) {
			Log.d(TAG, "actionBar.hide(); ");
			actionBar.hide();
		}
		
		else 
		{
			// Shows the bar again only after finishedInitializing has been called.
			if (!actionBar.isShowing() && !initializing) {
				actionBar.show();
			}
			
			// Assigns actionBarLayout as a side effect, so it must run before the lookup and
			// setCustomView calls below.
			setupActionBarStyle(activity, inflater, currentFrag);
			
			// This may be null for a layout without this id. updateTitle looks the title up again
			// each time it runs.
			tvHeaderTitle = (TextView)actionBarLayout.findViewById(R.id.tvHeaderTitle);
			// Turns off the built-in home icon and title so only the custom view is drawn.
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(actionBarLayout);
			

		}

	}

	/**
	 * Works in two stages: tag to style code, then inflate and wire that style's layout. For
	 * example, "column_fra" becomes SIMPLE_WITH_SEARCH and gets the standard layout in default
	 * mode. An unknown tag such as "foo" becomes DEFAULT, which is actionbar_premium with a search
	 * button.
	 */
	public static void setupActionBarStyle(final Activity activity, LayoutInflater inflater, final String currentFrag) {
		Log.d(TAG, "setupActionBar >  setupActionBarStyle: + " + currentFrag);
		int initActionBar;
		
		if (currentFrag.equals("splash_fra") || currentFrag.equals("home_fra") || currentFrag.equals("dest_fra") || currentFrag.equals("min_fra")) {
			initActionBar = ACTION_BAR_STYLE_HOME;
		}else if(currentFrag.equals("article_fra")){
			initActionBar = ACTION_BAR_STYLE_ARTICLE;
		}else if(currentFrag.equals("comments_fra")){							
			initActionBar = ACTION_BAR_STYLE_COMMENT_LIST;
		}else if(currentFrag.equals("new_comments_fra")){							
			initActionBar = ACTION_BAR_STYLE_COMMENT;
		}else if (currentFrag.equals("dialog_frag_Tools") || currentFrag.equals("dialog_Tools_Notification_frag") || 
									currentFrag.equals("epaper_fra") || currentFrag.equals("epaper_sli_fra") || 
										currentFrag.equals("negoc_fra") || currentFrag.equals("dia_frag_DIALOG_ALERTS")){
			initActionBar = ACTION_BAR_STYLE_SIMPLE;
		}else if (currentFrag.equals("multimedia_fra") || currentFrag.equals("weekend_fra") || 
										currentFrag.equals("section_fra") || currentFrag.equals("ePaperViewer")|| currentFrag.equals("signup_fra")){
			initActionBar = ACTION_BAR_STYLE_STANDART;
		}else if (currentFrag.equals("column_fra")) {
			initActionBar = ACTION_BAR_STYLE_SIMPLE_WITH_SEARCH;
		}else if (currentFrag.equals("searchdia_fra")) {
			initActionBar = ACTION_BAR_STYLE_SEARCH;
		}else if (currentFrag.equals("closableWView")) {
			initActionBar = ACTION_BAR_STYLE_CLOSE;
		}else if (currentFrag.equals("singup_premium_fra")) {
			initActionBar = ACTION_BAR_STYLE_SUBSCRIBE;
		}else{
			initActionBar = ACTION_BAR_STYLE_DEFAULT;
		}
				
		switch (initActionBar) {
		
		case ACTION_BAR_STYLE_ARTICLE:

			// Article screens use the standard layout; setupArticleActionBar then switches it over
			// to the article action row.
			actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_standard, null);
			setupArticleActionBar(activity, actionBarLayout);
			if(currentFrag.equals("comments_fra")){
				
				if(ibComments != null){
					
					LinearLayout llc = (LinearLayout) ibComments.findViewById(R.id.llHeaderCommentsCounterContainer);
					
					if(llc != null){
						
						llc.setVisibility(View.GONE);
						ibComments.findViewById(R.id.ivCommentsCounter).setVisibility(View.GONE);
						ibComments.findViewById(R.id.ivCommentsSelected).setVisibility(View.VISIBLE);
					}
				}
				
			}
			break;
			
		case ACTION_BAR_STYLE_HOME: //Fragments with Logo 

			actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_home, null);			
			
			
			// Home wiring is posted through runOnUiThread. It runs inline on the UI thread and is
			// queued otherwise. Because it reads the static actionBarLayout when it runs, a queued
			// run wires whichever layout is current at that moment.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The splash tag passes isSplash true, which hides the signup button.
					if( currentFrag.equals("splash_fra"))
						setupHomeActionBar(activity, true);
					else
						setupHomeActionBar(activity, false);
					
					
					actionBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.actionbar_home_bg));
				}
			});
			
			break;
		case ACTION_BAR_STYLE_COMMENT_LIST: // Comments Fragment
			
			// On the comment list, both the back arrow and the title call onBackPressed.
			actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_simple, null);
			
			TextView tvheader = (TextView)actionBarLayout.findViewById(R.id.tvHeaderTitle);
			tvheader.setText("COMENTÁRIOS");
			setBackClicksOnActionBar(actionBarLayout);

			break;
		case ACTION_BAR_STYLE_SIMPLE: // Fragments with backArrow and title without Searchicn
			actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_simple, null);
			
			TextView tvheaderDef = (TextView)actionBarLayout.findViewById(R.id.tvHeaderTitle);

			
			// The title text is chosen from NavigationManager.currentRealFragmentTag, not from the
			// tag parameter. A listed tag with no branch here, such as "epaper_fra", keeps the
			// layout's inflated text.
			if(NavigationManager.currentRealFragmentTag.equals("dialog_frag_Tools")) tvheaderDef.setText("Definições");
			else if(NavigationManager.currentRealFragmentTag.equals("dialog_Tools_Notification_frag")) tvheaderDef.setText("NOTIFICAÇÕES");
			else if(NavigationManager.currentRealFragmentTag.equals("dia_frag_DIALOG_ALERTS")){
				tvheaderDef.setText("Alertas");
				setBackClicksOnActionBar(actionBarLayout);
				// Alerts leave early, so the back arrow and title go back instead of reopening
				// home.
				break;
			}
			else if(NavigationManager.currentRealFragmentTag.equals("epaper_sli_fra")) tvheaderDef.setText(context.getString(R.string.ab_epaper));
			else if(NavigationManager.currentRealFragmentTag.equals("negoc_fra")) tvheaderDef.setText("Gerir o meu negócios");
			
			// For the other simple screens, the back arrow and title reopen the home fragment.
			setHomeClicksOnActionBar(actionBarLayout);

			break;
		case ACTION_BAR_STYLE_STANDART: // Fragments with backArrow and SignUp button+
			actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_standard, null);
			setupSimpleActionBar(activity, actionBarLayout);
			
			// The signup screen hides its own premium signup button, which setupSimpleActionBar
			// may have just made visible.
			if(currentFrag.equals("signup_fra")){
				ImageButton ibSignp = (ImageButton) defaultActions.findViewById(R.id.ibSignupPremium);
				ibSignp.setVisibility(View.GONE);
			}
			
			break;
		case ACTION_BAR_STYLE_SIMPLE_WITH_SEARCH: // Fragments with back arrow and title with Search icon
			actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_standard, null);
			setupSimpleActionBar(activity, actionBarLayout);
			break;
			
		case ACTION_BAR_STYLE_SEARCH: // Search title with a close button
			// Search reuses the premium layout and changes its search icon to a close icon. The
			// click makes the same openSearchFragment call as the default style's search button.
			actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_premium, null);
			TextView titleTextView = (TextView) actionBarLayout.findViewById(R.id.headerTitle);
			titleTextView.setText("PESQUISA");
			ImageButton ibSearch = (ImageButton) actionBarLayout.findViewById(R.id.ibSearch);
			ibSearch.setImageResource(R.drawable.close_button);
			ibSearch.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NavigationManager.openSearchFragment();
				}
			});
			break;
		
		case ACTION_BAR_STYLE_CLOSE:
			actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_close, null);
			final View clb = actionBarLayout.findViewById(R.id.ibCloseButton);
			
			// When the layout has no close button id, no listener is attached.
			if(clb != null)
				clb.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.e("RGM", "OnArticleActionBar  ACTION_BAR_STYLE_CLOSE- BACK");
						
						MainActivity.getInstance().onBackPressed();
						
					}
				});
			
			break;
		case ACTION_BAR_STYLE_SUBSCRIBE:
			actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_subscribe, null);
			ImageButton close = (ImageButton) actionBarLayout.findViewById(R.id.ibClose);
			
			
			
			close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					MainActivity.getInstance().onBackPressed();
				}
			});
			break;
		case ACTION_BAR_STYLE_COMMENT:
			actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_simple, null);
			
			TextView tvheaderComment = (TextView)actionBarLayout.findViewById(R.id.tvHeaderTitle);

			
			
			// On tablets the title keeps its inflated text.
			if(!ScreenUtils.isTablet(context))
				tvheaderComment.setText("COMENTAR");
			
			setBackClicksOnActionBar(actionBarLayout);

			break;
			
		default:

			actionBarLayout = (ViewGroup) inflater.inflate(R.layout.actionbar_premium, null);
			ibSearch = (ImageButton) actionBarLayout.findViewById(R.id.ibSearch);
			ibSearch.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					NavigationManager.openSearchFragment();
				}
			});
			break;
		
	}
		
	}
	
	
	/**
	 * Both the back arrow and the title share one listener that calls onBackPressed on the
	 * MainActivity instance. The layout must contain both ids, or setClickable throws.
	 */
	private static void setBackClicksOnActionBar(View actionBarLayout) {
		View.OnClickListener backListner = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				MainActivity.getInstance().onBackPressed();
				
			}
		};
		
		View backButton1 = actionBarLayout.findViewById(R.id.ivBack);
		backButton1.setClickable(true);
		backButton1.setOnClickListener(backListner);
		
		View backButton2 = actionBarLayout.findViewById(R.id.tvHeaderTitle);
		backButton2.setClickable(true);
		backButton2.setOnClickListener(backListner);
		
	}
	
	/**
	 * Same shape as setBackClicksOnActionBar, but both views reopen the home fragment.
	 */
	private static void setHomeClicksOnActionBar(View actionBarLayout) {
		View.OnClickListener backListner = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NavigationManager.reOpenHomeFragment();
				
			}
		};
		
		View backButton1 = actionBarLayout.findViewById(R.id.ivBack);
		backButton1.setClickable(true);
		backButton1.setOnClickListener(backListner);
		
		View backButton2 = actionBarLayout.findViewById(R.id.tvHeaderTitle);
		backButton2.setClickable(true);
		backButton2.setOnClickListener(backListner);
		
	}

	public static DialogFragment getSearchDialogFragment() {
		return sdf;
	}
	
	

	/**
	 * Stores the three action containers and the back arrow from the given layout in static
	 * fields. Callers such as setupSimpleActionBar use the containers without null checks, so the
	 * layout must contain them. The small premium button is optional and is wired only if present.
	 */
	private static void getActionBarLayoutElements(View currentActionBarLayout){
		defaultActions = (LinearLayout) currentActionBarLayout.findViewById(R.id.defaultActions);
		articleActions = (LinearLayout) currentActionBarLayout.findViewById(R.id.articleActions);
		compactActions = (LinearLayout) currentActionBarLayout.findViewById(R.id.compactActions);
		ivBack = (ImageView) currentActionBarLayout.findViewById(R.id.ivBack);
		ibPremiumSmall = (ImageButton) currentActionBarLayout.findViewById(R.id.ibPremiumSmall);
		if(ibPremiumSmall!=null)
			ibPremiumSmall.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NavigationManager.openSignupPremiumFragment();
				}
			});
		UserConfiguration.getPremium();
	}
	
	/**
	 * Works on the current actionBarLayout. If the signup button is missing it returns with
	 * nothing wired. If the login text is missing it returns after wiring signup, which also skips
	 * the visibility step at the end.
	 */
	public static void setupHomeActionBar(Activity activity, boolean isSplash){
	
		ibSignupPremium = (ImageButton)actionBarLayout.findViewById(R.id.ibSignupPremium);
		txtLoginInfo = (TextView) actionBarLayout.findViewById(R.id.txtLoginInfo);
		
		
		
		if( ibSignupPremium == null )
			return;
		ibSignupPremium.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NavigationManager.openSignupPremiumFragment();
				
			}
		});
		
		//Verify if it's logged to apply the initials, or just show the "Entrar" text
		if( txtLoginInfo == null)
			return;
		
		// Logged-in users see their initials on a circle background; everyone else sees "Entrar"
		// on a rounded box.
		if (UserConfiguration.isLogged(context)) {
			txtLoginInfo.setText(UserConfiguration.getNameInitials());
			txtLoginInfo.setBackground(context.getDrawable(R.drawable.textbox_circle_corners));
		}
		else{
			txtLoginInfo.setText("Entrar");
			txtLoginInfo.setBackground(context.getDrawable(R.drawable.textbox_rounded_corners));
		}

		txtLoginInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Login state is checked again at click time. Logged-out users get the
				// authentication URL opened through ACTION_VIEW, but only if the URL is non-empty.
				// Logged-in users toggle the context menu.
				if(!UserConfiguration.isLogged(context)){
					
					String url = ConfigurationData.getAuthenticationService(context);
					if (!TextUtils.isEmpty(url)) {
						Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						MainActivity.getInstance().startActivity(in);
					}
				
				}
				
				else {
					
					ContextMenuFragment.getInstance().showOrHideContextMenu();
				}

			}
		});
		
		if(isSplash){
			ibSignupPremium.setVisibility(View.GONE);
		}
		else{
			ibSignupPremium.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * Decides between the full article action row and the compact "more" button by measuring the
	 * bar at screen width. It then sizes the title to fit the space left of the centered logo.
	 */
	private static void setupArticleActionBar(Activity activity,
			View currentActionBarLayout) {
		
		getActionBarLayoutElements(actionBarLayout);
		
		final Activity act = activity;
		
		// Made visible before measuring; LinearLayout skips measuring GONE children.
		articleActions.setVisibility(View.VISIBLE);
		defaultActions.setVisibility(View.GONE);
		
		
		final ImageView negociosSmallLogo = (ImageView) currentActionBarLayout.findViewById(R.id.negociosSmallLogo);
		ivBack = (ImageView) currentActionBarLayout.findViewById(R.id.ivBack);
		
		ivBack.setClickable(true);
		ivBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Log.e("RGM", "OnArticleActionBar - BACK");
				 act.onBackPressed();				
			}
		});

		Display display = activity.getWindowManager().getDefaultDisplay();
		 
		Point size = new Point();
		display.getSize(size);
		
		// Measures at exactly the screen width with unbounded height, so the widths below are
		// known before any layout pass.
		currentActionBarLayout.measure(MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        
		int marginTitel = articleActions.getMeasuredWidth();
		final int marginIcons = currentActionBarLayout.getMeasuredWidth()/2;
		
		// Show the full action row only when it fits beside the centered logo
		int footerFullLogoMiddle = marginIcons + negociosSmallLogo.getMeasuredWidth()/2;
		
		// Example: screen width 1080 gives marginIcons 540, and a 200 px logo gives 640. An action
		// row measured at 500 gets the full row; one at 700 falls back to the compact button.
		if(footerFullLogoMiddle > marginTitel)
		{
			articleActions.setVisibility(View.VISIBLE);
			compactActions.setVisibility(View.GONE);
			setupArticleActions(currentActionBarLayout, true);
		}
		else
		{
			articleActions.setVisibility(View.GONE);
			compactActions.setVisibility(View.VISIBLE);
			ImageButton morebtn = (ImageButton) currentActionBarLayout.findViewById(R.id.ibnMore);
			morebtn.setClickable(true);
			morebtn.setOnClickListener(showOptionsBox(activity,currentActionBarLayout));
		}
		
		tvHeaderTitle = (TextView) actionBarLayout.findViewById(R.id.tvHeaderTitle);
		ViewGroup.LayoutParams layoutParams = tvHeaderTitle.getLayoutParams();
		// Width is half the bar minus half the logo, the back arrow's width and its side paddings.
		// Example: 540 - (100 + 96 + 16 + 16) = 312.
		layoutParams.width = marginIcons -  (negociosSmallLogo.getMeasuredWidth()/2 + ivBack.getMeasuredWidth() + ivBack.getPaddingLeft() + ivBack.getPaddingRight());
		
		tvHeaderTitle.setClickable(true);
		tvHeaderTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				act.onBackPressed();
				
			}
		});
		
		if(ibPremiumSmall!=null)
			ibPremiumSmall.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {

				NavigationManager.openSignupPremiumFragment();
				}
		});

		ImageButton ibAAsmall = ((ImageButton) currentActionBarLayout.findViewById(R.id.ibAaPremiumSmall));
		if(ibAAsmall!=null)
		{
			// Premium users don't get this button. For everyone else it opens premium signup.
			if(UserConfiguration.getPremium()){
				ibAAsmall.setVisibility(View.GONE);
			}
			else{
				ibAAsmall.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) {
						NavigationManager.openSignupPremiumFragment();
					}
				});
			}
		}
	}

	/**
	 * With init true, looks up the signup, comments, share and menu buttons in the given layout
	 * and stores them in static fields. With init false, or a null layout, it attaches listeners
	 * again to the buttons found before. The menu listener receives lastArticleSeen when it is
	 * created, so this method must run again whenever the article changes.
	 */
	public static void setupArticleActions(View currentActionBarLayout, boolean init) {
		

		if(currentActionBarLayout == null)
		{
			init = false;
		}
		
		if(init) 
		{
			ImageButton ibSignupPremium = ((ImageButton) currentActionBarLayout.findViewById(R.id.ibSignPremium));
			if(ibSignupPremium!=null)
			if(UserConfiguration.getPremium()){
				ibSignupPremium.setVisibility(View.GONE);
			}
			else
			{
				
				ibSignupPremium.setVisibility(View.VISIBLE);
				ibSignupPremium.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NavigationManager.openSignupPremiumFragment();
					}
				});
			}
		}

		if(init)
			ibComments = currentActionBarLayout.findViewById(R.id.ibComments);
		
		// The click opens comments for the current lastArticleSeen unless the comments screen is
		// already showing.
		if(ibComments!=null)
			ibComments.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NavigationManager.currentFragment != "comments_fra") {
						
						NavigationManager.openCommentsFragment(lastArticleSeen);
					}
				}
			});
	
		if(init)
			ibShare = (ImageButton) currentActionBarLayout.findViewById(R.id.ibShare);
		
		if(ibShare!=null)
			ibShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// Shares the link of the article set most recently, as plain text.
				sendIntent.putExtra(Intent.EXTRA_TEXT, lastArticleSeen.getLink());

				sendIntent.setType("text/plain");
				MainActivity.getInstance().startActivity(sendIntent); 
			}
		});
		
		if(init)
			ibPopupMenu = (ImageButton) currentActionBarLayout.findViewById(R.id.ibOpenMenu);
		
		if(ibPopupMenu!=null)
			ibPopupMenu.setOnClickListener(PopupBoxes.setupArticleOptions(context, ibPopupMenu, lastArticleSeen));

	}
	
	/**
	 * Returns a listener that toggles the stored font size and reapplies it to the open article
	 * fragment, if there is one.
	 */
	public static OnClickListener setupFontSizeChanger(View v){
		
		OnClickListener ocl = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserConfiguration.toggleFontSize();
				
				if(ArticleFragment.instance != null)
					ArticleFragment.instance.configureFontSize();
				
			}
		};
		return ocl;
	}
	
	/**
	 * Runs the article wiring and width measurement again on the existing layout, using the
	 * current display size, for the three listed tags.
	 */
	public static void updateView(Activity activity) {
		
		if(actionBarLayout!=null && (currentFrag.equals("article_fra") || currentFrag.equals("signup_fra") || currentFrag.equals("comments_fra"))){
			setupArticleActionBar(activity, actionBarLayout);
		}
	}
	
	
	/**
	 * Each click inflates a new popup and wraps it in a new DismissablePopupWindow. It wires the
	 * popup's action buttons, which repoints the static button fields at the popup's views, and
	 * refreshes its comment counter. The popup is shown at the top right, offset by the side
	 * margin dimension and placed below the action bar height.
	 */
	public static android.view.View.OnClickListener showOptionsBox(final Activity activity, final View v){

		OnClickListener ocl = new OnClickListener() {

			@Override
			public void onClick(View view) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				
				articlePopupOptions = inflater.inflate(R.layout.popup_article_options, null);
				popupWindowMoreOptions = new DismissablePopupWindow(context, articlePopupOptions);	
				setupArticleActions(articlePopupOptions, true);

				// Runs after setupArticleActions so that the counter update reaches the popup's
				// comments view.
				updateArticleActionBar(lastArticleSeen);

				popupWindowMoreOptions.setOutsideTouchable(true);
				
				
			    popupWindowMoreOptions.setFocusable(true);
				popupWindowMoreOptions.showAtLocation(v, Gravity.TOP|Gravity.RIGHT, (int)context.getResources().getDimension(R.dimen.actionbar_last_item_side_margin), ScreenUtils.getActionBarHeight(activity));
			}
		};
		return ocl;
	}

	
	public static void setRegularArticleBg() {
		actionBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.actionbar_standard_bg));
		
	}
	public static void setPremiumArticleBg() {
	}

	/**
	 * Pins the premium signup button to the parent's right edge when it is visible. The button's
	 * layout params must be RelativeLayout params, and the current layout must contain the button.
	 */
	public static void hideSearchButton() {
		ibSignupPremium = (ImageButton)actionBarLayout.findViewById(R.id.ibSignupPremium);
		if(ibSignupPremium.getVisibility() == View.VISIBLE)
		{
			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) ibSignupPremium.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ibSignupPremium.setLayoutParams(lp);
		}
	}
	
	/**
	 * Hides the premium signup button if the current layout has one.
	 */
	public static void hideNButton() {
		ibSignupPremium = (ImageButton)actionBarLayout.findViewById(R.id.ibSignupPremium);
		if(ibSignupPremium!= null )
		{
			ibSignupPremium.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets up the standard layout in default mode. Only the default action row is shown, premium
	 * users lose the signup button, and the back arrow is hidden.
	 */
	private static void setupSimpleActionBar(Activity activity, View currentActionBarLayout) {
		
		getActionBarLayoutElements(currentActionBarLayout);
		
		articleActions.setVisibility(View.GONE);
		compactActions.setVisibility(View.GONE);
		defaultActions.setVisibility(View.VISIBLE);
		
		ImageButton ibSignupPremium = ((ImageButton) defaultActions.findViewById(R.id.ibSignupPremium));
		if(ibSignupPremium!=null)
		if(UserConfiguration.getPremium()){
			ibSignupPremium.setVisibility(View.GONE);
		}
		else
		{
			
			ibSignupPremium.setVisibility(View.VISIBLE);
			ibSignupPremium.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NavigationManager.openSignupPremiumFragment();
				}
			});
		}
		
		ivBack.setVisibility(View.GONE);
		
		actionBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.actionbar_standard_bg));
	}

	/**
	 * Stores the article and parses its guid text as an int; text that is not numeric throws
	 * NumberFormatException. It then attaches listeners again to the stored buttons so the menu
	 * gets this article, logs the milliseconds elapsed since
	 * MainActivity.actionbar_actions_loading_time, and sets a clickable title from the area name.
	 */
	public static void setupArticlePopupsOnActionBar(Article lastArticleSeen) {
		ActionBarSetup.lastArticleSeen = lastArticleSeen;
		if(lastArticleSeen != null)
			articleID = Integer.valueOf(ActionBarSetup.lastArticleSeen.getGuid().getText());
		
		setupArticleActions(null, false);
		Log.d("ArticleActionBarLoadingTimes", "Actions added an Ready!: " + (System.currentTimeMillis() - MainActivity.actionbar_actions_loading_time) + "\nArticle: " + (ActionBarSetup.lastArticleSeen != null ? ActionBarSetup.lastArticleSeen.getTitle() : null));
		if(lastArticleSeen != null)
			updateTitle(lastArticleSeen.getAreaName(), true);
		
	}

	/**
	 * A null article is ignored and the previous one stays. Otherwise the article is stored and
	 * the comment counter is refreshed from it.
	 */
	public static void updateArticleActionBar(Article lastArticleSeen) {
		
		if (lastArticleSeen == null) {
			
			return;
		}
		
		ActionBarSetup.lastArticleSeen = lastArticleSeen;

		if(lastArticleSeen != null){
			
			ActionBarSetup.updateCommentsCounter(lastArticleSeen.getCommentsCount());
			numOfComments = lastArticleSeen.getCommentsCount();
		}

	}
	
	/**
	 * Maps a parent tag, ignoring case, to a fixed title. Null or any other tag returns null, and
	 * updateTitle then falls back to lastSavedTitle.
	 */
	public static String getFragmentTitle(String articleParentTag) {
		
		
		if(articleParentTag!= null){
			
			if (articleParentTag.equalsIgnoreCase("min_fra")) {
				
				return "Ao Minuto";
			
			}else if (articleParentTag.equalsIgnoreCase("dest_fra")) {	
				
				return "Destaques";
			
			}else if (articleParentTag.equalsIgnoreCase("home_fra")) {
				
				return "Home";
			
			}else if (articleParentTag.equalsIgnoreCase("column_fra")) {
				
				return "Opinião";
			}
		
		}

		return null;
	}

	public static String getLastSavedTitle() {
		return lastSavedTitle;
	}

	public static void setLastSavedTitle(String lastSavedTitle) {
		ActionBarSetup.lastSavedTitle = lastSavedTitle;
	}

	/**
	 * Runs on the UI thread against the current layout's title view. Article and comment screens
	 * show a title based on the parent screen and leave lastSavedTitle unchanged. "negoc_fra" and
	 * "column_fra" use string resources, and all other screens use the given title; in both of
	 * those cases the title shown is saved. If clickable is true, the back arrow and the title
	 * both return to the last fragment of the article's parent tag. If false, the back arrow calls
	 * onBackPressed and the title's click is removed.
	 */
	public static void updateTitle(final String title,final boolean clickable){
		
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				tvHeaderTitle = (TextView) actionBarLayout.findViewById(R.id.tvHeaderTitle);
				if (tvHeaderTitle != null) {
					
					tvHeaderTitle.setVisibility(View.VISIBLE);

					if (currentFrag.equalsIgnoreCase("article_fra") || currentFrag.equalsIgnoreCase("comments_fra")) {
						
						// Example: an article opened from "dest_fra" shows "Destaques". One opened
						// from a tag unknown to getFragmentTitle shows the last saved title.
						tvHeaderTitle.setText((getFragmentTitle(NavigationManager.getArticleParent()) != null) ? getFragmentTitle(NavigationManager.getArticleParent()) : lastSavedTitle);

					}else{
						if (currentFrag.equals("negoc_fra")) {
							String negocioTitle = context.getResources().getString(R.string.ab_meu_negocios);
							tvHeaderTitle.setText(negocioTitle);
							lastSavedTitle = negocioTitle;
						}else if(currentFrag.equals("column_fra")){
							String NegociosColumns = context.getResources().getString(R.string.ab_opinion);
							tvHeaderTitle.setText(NegociosColumns);
							lastSavedTitle = NegociosColumns;
						}else{
							lastSavedTitle = title;
							tvHeaderTitle.setText(lastSavedTitle);
						} 
					}

					if(clickable)
					{
						ivBack.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								NavigationManager.goToLastFragmentOfTag(NavigationManager.getArticleParent());
							}
						});
						
						tvHeaderTitle.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								

								NavigationManager.goToLastFragmentOfTag(NavigationManager.getArticleParent());
							}
						});
					}
					else
					{
						
						if(ivBack!=null)
							ivBack.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								MainActivity.getInstance().onBackPressed();
							}
						});
						
						if(tvHeaderTitle!=null)
							tvHeaderTitle.setOnClickListener(null);
						
					}
					
				}
				
				
			}
		});

	}
	
	/**
	 * Stores the count and updates the counter on ibComments if present. If articleActions exists,
	 * it then points ibComments at the counter view inside articleActions and updates that view as
	 * well.
	 */
	public static void updateCommentsCounter(String num) {
	
		numOfComments = num;
		if(ibComments != null)
			setCommentCounter(ibComments, num);
		
		if (articleActions == null) {
		
			Log.e("_ATT", "articleAction is still null, not getting the comments counter");
			
			return;
		}
		
		if (articleActions != null){
			
			ibComments = articleActions.findViewById(R.id.tvHeaderCommentsCounter);
			
			setCommentCounter(ibComments, num);

		}
		
	}

	/**
	 * findViewById also matches the given view itself when it carries the id. Null or "null"
	 * counts as "0". "0" or an empty string hides the container and leaves the old text in place;
	 * any other value is written and shown. Example: "12" shows 12, while "null" hides the badge.
	 */
	public static void setCommentCounter(View commentsCounter, String num){
		
		if (commentsCounter != null) {
			
			TextView commentCounter = (TextView) commentsCounter.findViewById(R.id.tvHeaderCommentsCounter);
			
			if(commentCounter != null){
				
				num = num == null || "null".equals(num) ? "0" : num;
				
				if( num == null || num.isEmpty() || "0".equals(num)) {
					
					LinearLayout llCommentCounter = (LinearLayout) commentsCounter.findViewById(R.id.llHeaderCommentsCounterContainer);
					
					if(llCommentCounter != null){
						// INVISIBLE keeps the container's space in the layout, unlike GONE.
						llCommentCounter.setVisibility(View.INVISIBLE);
					
					}
					
				}else {
					
					commentCounter.setText(num);				
					
					LinearLayout llCommentCounter = (LinearLayout) commentsCounter.findViewById(R.id.llHeaderCommentsCounterContainer);
					
					if(llCommentCounter != null){
						llCommentCounter.setVisibility(View.VISIBLE);
					}
				}
				
			}
			
			// Clears the selected marker that the comment-list style turns on.
			ImageView ivCommentsSelected = (ImageView) commentsCounter.findViewById(R.id.ivCommentsSelected);

			if(ivCommentsSelected != null){
				
				ivCommentsSelected.setVisibility(View.GONE);
			}
		}
	}

}
