/*
 * Builds a tools and settings panel whose screens share one ViewFlipper: a home menu with rows for
 * login, configuration, help, premium signup and a business link, plus sub-screens for visual
 * options, default homepage and font size. onCreateView inflates the layout and wires every row
 * and switch. It then fills the homepage and font-size selectors and finally either hands the
 * dialog to the static DialogFragmentSetup or hides the action bar. The static dfs picks the mode
 * everywhere: when set, exits call dismiss(); when null, exits go through the activity's back
 * handling. Every preference change is written to UserConfiguration and saved at once.
 */
package com.obdero.androidjn.dialogfragments;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ListViewPagerAdapter;
import com.obdero.androidjn.customviews.CustomViewPager;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.viewsetup.FooterActions;

import java.util.ArrayList;
import java.util.List;

public class ToolsDialogFragment extends BaseJNDialogFragment
{
	public static final String TAG = "dialog_frag_Tools";
	
	//ViewFlipper Layout's Children Positions
	private static final int VIEWFLIPPER_HOME = 0;
	/**
	 * These indices must match the order of the ViewFlipper's children in the layout, because
	 * setDisplayedChild uses them directly with no lookup.
	 */
	private static final int VIEWFLIPPER_CONFIG = 1;
	private static final int VIEWFLIPPER_HOMEPAGE = 2;
	private static final int VIEWFLIPPER_VISUAL = 3;
	private static final int VIEWFLIPPER_FONTSIZE = 4;
	
	/**
	 * Static, so it holds the instance from the latest newInstance call, and getCurrentInstance
	 * returns that one.
	 */
	private static ToolsDialogFragment currentInstance;
	/**
	 * Shared by all instances and overwritten by each newInstance call; a null value selects the
	 * full-screen behaviour in each exit handler and in the final setup step of onCreateView.
	 */
	private static DialogFragmentSetup dfs;
	
	View fragView;
	
	ViewFlipper viewFlipper;
	
	LinearLayout vfConfig;
	
	LinearLayout vfMenu;
	LinearLayout vfConfigVisual;
	LinearLayout vfConfigStartPage;
	
	/**
	 * Kept as a field because setupConfigurationHeader replaces its click listener on entering
	 * configuration, and that listener restores the exit behaviour on the way back.
	 */
	ImageButton ibBack;
	
	/**
	 * Must be called before the fragment is shown, since it sets the static dfs and
	 * currentInstance that onCreateView and the click handlers read.
	 */
	public static ToolsDialogFragment newInstance(DialogFragmentSetup dfs)
	{
		ToolsDialogFragment toolsDialogFragment = new ToolsDialogFragment();
		ToolsDialogFragment.dfs = dfs;
		currentInstance = toolsDialogFragment;
		
		return toolsDialogFragment;
	}
	
	public static ToolsDialogFragment getCurrentInstance() 
	{
		return ToolsDialogFragment.currentInstance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		fragView = inflater.inflate(R.layout.dialogfragment_tools, container, false);
		
		viewFlipper = (ViewFlipper)fragView.findViewById(R.id.viewflipper);
		
		vfConfig = (LinearLayout)fragView.findViewById(R.id.vfConfig);
		
		vfMenu = (LinearLayout)fragView.findViewById(R.id.vfMenu);
		vfConfigVisual = (LinearLayout)fragView.findViewById(R.id.vfConfigVisual);
		vfConfigStartPage = (LinearLayout)fragView.findViewById(R.id.vfConfigStartPage);
		
		// The same slide animations apply to every setDisplayedChild call, whether moving into a
		// sub-screen or back to the menu.
		Animation slide_in_left = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);

        Animation slide_out_right = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
 
        viewFlipper.setInAnimation(slide_in_left);
        viewFlipper.setOutAnimation(slide_out_right);
		
		//CUSTOM FONTS
		Typeface arialBold = TextUtils.getTypeface(getActivity(), "ArialBold");
        Typeface creteRegular = TextUtils.getTypeface(getActivity(), "CreteRegular");
		
		//SETUP HEADER
		if(UserConfiguration.isLogged(getActivity()))
		{
			TextView tvHeader = (TextView)fragView.findViewById(R.id.tvHeader);
			tvHeader.setText(getActivity().getResources().getString(R.string.tv_title_logout));
			
			if(UserConfiguration.getPremium())
			{
				RelativeLayout rlSignupPremium = (RelativeLayout)fragView.findViewById(R.id.rlSignupPremium);
				rlSignupPremium.setVisibility(View.GONE);
			}
		}
        
        TextView tvDialogFragmentTopBar = (TextView)fragView.findViewById(R.id.tvDialogFragmentTopBar);
        tvDialogFragmentTopBar.setTypeface(arialBold);
        
        //BACK BUTTON
        ibBack = (ImageButton)fragView.findViewById(R.id.ibBack);
        // Default back behaviour while the home menu is showing: dismiss in dialog mode, otherwise
        // let the activity handle back.
        ibBack.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				if(dfs != null)
					dismiss();
				else
					getActivity().onBackPressed();
			}
        });
		
		//LOGIN
		RelativeLayout rlLogin = (RelativeLayout)fragView.findViewById(R.id.rlLogin);
        rlLogin.setClickable(true);
        // The tag is set before FooterActions.setupLoginView is called with this view, so the
        // listener it returns is built from an already tagged view.
        rlLogin.setTag("footerBar");
        rlLogin.setOnClickListener(FooterActions.setupLoginView(getActivity(), rlLogin));
        
        //CONFIG
        final RelativeLayout rlConfig = (RelativeLayout)fragView.findViewById(R.id.rlConfig);
        rlConfig.setClickable(true);
        rlConfig.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// The configuration screen is found by view rather than by a constant index.
				// setupConfigurationHeader then retitles the top bar and makes back return to the
				// menu.
				viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(vfConfig));
				
				setupConfigurationHeader();
			}
		});
        
        //HELP
        RelativeLayout rlHelp = (RelativeLayout)fragView.findViewById(R.id.rlHelp);
        rlHelp.setClickable(true);
        rlHelp.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				final Activity activity = getActivity();
				final Activity contextActivity = getActivity();
				
				int helpSize  = 3;
				
				// The activity window is made non-focusable here, before addView, and the flag is
				// cleared right after the overlay is attached.
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				
				// A full-screen, translucent, system-alert window that is itself non-focusable and
				// is laid out against the whole screen rather than inside the decor.
				final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				
				final WindowManager wm = (WindowManager)activity.getWindowManager();;
				final LayoutInflater layoutInflater = (LayoutInflater)activity.getLayoutInflater();
				
				List<View> listView = new ArrayList<View>();
				
				int defaultPosition = 0;
				
				// Picks which help page shows first. The result is 2 when currentFragment is the
				// same reference as the literal "article_fra". Otherwise it is 0 on tablets and 1
				// on phones.
				if(NavigationManager.currentFragment != "article_fra") 
					defaultPosition = ScreenUtils.isTablet(contextActivity) ? 0 : 1;
				else
					defaultPosition = 2;
				
				View view = null;
				
				Typeface font = TextUtils.getTypeface(contextActivity, "CreteRegular");
				
				//HOME
				view = layoutInflater.inflate(R.layout.layout_help_home, null);
				
				((TextView)view.findViewById(R.id.tvPushInfo)).setTypeface(font);
				((TextView)view.findViewById(R.id.tvSwipeInfo)).setTypeface(font);
				
				listView.add(view);
				
				//HOLD
				view = layoutInflater.inflate(R.layout.layout_help_hold, null);
				
				((TextView)view.findViewById(R.id.tvTapAndHold)).setTypeface(font);
				((TextView)view.findViewById(R.id.tvTapAndHoldInfo)).setTypeface(font);
				((TextView)view.findViewById(R.id.tvHelpOverlaySave)).setTypeface(font);
				((TextView)view.findViewById(R.id.tvHelpOverlayShare)).setTypeface(font);
				((TextView)view.findViewById(R.id.tvHelpOverlayRead)).setTypeface(font);
				
				listView.add(view);
				
				//ARTICLE
				if(ScreenUtils.isTablet(contextActivity))
					view = layoutInflater.inflate(R.layout.layout_help_article, null);
				else
					view = layoutInflater.inflate(R.layout.layout_help_article_small, null);
				
				((TextView)view.findViewById(R.id.tvHelpBack)).setTypeface(font);
				((TextView)view.findViewById(R.id.tvHelpAlerts)).setTypeface(font);
				((TextView)view.findViewById(R.id.tvHelpComment)).setTypeface(font);
				((TextView)view.findViewById(R.id.tvHelpShare)).setTypeface(font);
				((TextView)view.findViewById(R.id.tvHelpSave)).setTypeface(font);
				((TextView)view.findViewById(R.id.tvHelpChangeFont)).setTypeface(font);
				((TextView)view.findViewById(R.id.tvHelpArticleInfo)).setTypeface(font);
				
				listView.add(view);
				
				// Only the value 2 reorders the pages. With the built list [home, hold, article],
				// swapping index 2 with index 0 gives [article, hold, home], so the article page
				// opens first. The size check keeps get and set inside the list.
				if(defaultPosition == (helpSize - 1))
					if(listView.size() >= helpSize)
					{
						View initialView = listView.get(helpSize - 1);
						listView.set((helpSize - 1), listView.get(0));
						listView.set(0, initialView);
					}
				
				// The pager id is fixed at 9000. It is stored in the static MainActivity.helpView
				// so the page click handlers below remove the same view that addView attaches.
				CustomViewPager pager = new CustomViewPager(getActivity());
				pager.setId(9000);
				pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				pager.setAdapter(new ListViewPagerAdapter(listView));
				pager.setBackgroundColor(0);
				MainActivity.helpView = pager;
				
				// Tapping any page removes the overlay. A failure, such as removing a view that is
				// no longer attached, is caught and only printed.
				for(View viewPage : listView)
					viewPage.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						try
						{
							if(wm != null)
								wm.removeView(MainActivity.helpView);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				
				wm.addView(MainActivity.helpView, params);
				
				// Reassigns the decor view's current system UI flags unchanged.
				activity.getWindow().getDecorView().setSystemUiVisibility(
						activity.getWindow().getDecorView().
						getSystemUiVisibility());

				// Remove not focusable flag to let all events flow into help window.
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				
				// Once the overlay is up, the tools panel is closed. In full-screen mode
				// MainActivity.phoneBackMode is set first, so it is already true when the activity
				// handles the back press.
				if(dfs != null)	dismiss();
				else
				{
					MainActivity.phoneBackMode = true;
					
					getActivity().onBackPressed();
				}
			}
		});
        
        //SIGNUP PREMIUM
        RelativeLayout rlSignupPremium = (RelativeLayout)fragView.findViewById(R.id.rlSignupPremium);
        rlSignupPremium.setClickable(true);
        rlSignupPremium.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// The signup screen opens in both modes, but only the dialog is dismissed; in
				// full-screen mode the panel is not closed here.
				NavigationManager.openSignupPremiumFragment();
				
				if(dfs != null)
					dismiss();
			}
		});
        //CLOSE button
        ImageButton ibClose = (ImageButton)fragView.findViewById(R.id.ibClose);
        ibClose.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// Only phones in dialog mode dismiss directly; tablets, even with dfs set, and
				// full-screen mode both go through onBackPressed.
				boolean isTablet = ScreenUtils.isTablet(getActivity());
				
				if(dfs != null && !isTablet)
					dismiss();
				else
					getActivity().onBackPressed();
			}
		});
        
        //CONFIGURATION SETUP
        //VISUAL
        RelativeLayout rlVisual = (RelativeLayout)fragView.findViewById(R.id.rlVisual);
        rlVisual.setClickable(true);
        rlVisual.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Moves to the visual settings child by its fixed index.
				viewFlipper.setDisplayedChild(VIEWFLIPPER_VISUAL);
			}
		});
        
        //HOMEPAGE
        RelativeLayout rlHomepage = (RelativeLayout)fragView.findViewById(R.id.rlHomepage);
        rlHomepage.setClickable(true);
        rlHomepage.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// Uses the fixed index 2 for the homepage selector, which setupHomeSelectorVP
				// fills in.
				viewFlipper.setDisplayedChild(VIEWFLIPPER_HOMEPAGE);
			}
		});
        
        //TEXTSIZE
        RelativeLayout rlTextSize = (RelativeLayout)fragView.findViewById(R.id.rlTextSize);
        rlTextSize.setClickable(true);
        rlTextSize.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				viewFlipper.setDisplayedChild(VIEWFLIPPER_FONTSIZE);
			}
		});
        
        //VIEWFLIPPER MENU
        TextView tvToolsVisual = (TextView)fragView.findViewById(R.id.tvToolsVisual);
        tvToolsVisual.setTypeface(arialBold);
        
        TextView tvToolsHomepage = (TextView)fragView.findViewById(R.id.tvToolsHomepage);
        tvToolsHomepage.setTypeface(arialBold);
        
        TextView tvToolsTextSize = (TextView)fragView.findViewById(R.id.tvToolsTextSize);
        tvToolsTextSize.setTypeface(arialBold);
        
        Switch swAutoUpdate = (Switch)fragView.findViewById(R.id.swAutoUpdate);
        swAutoUpdate.setTypeface(arialBold);
        // The saved state is applied before the listener is attached, so restoring it does not
        // fire a save.
        swAutoUpdate.setChecked(UserConfiguration.getAutoUpdateState());
        swAutoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Each toggle is stored and saved at once; there is no separate confirm step.
				UserConfiguration.setAutoUpdateState(isChecked);
				UserConfiguration.saveSavedUserData();
			}
		});
        
        Switch swPushAlerts = (Switch)fragView.findViewById(R.id.swPushAlerts);
        swPushAlerts.setTypeface(arialBold);
        swPushAlerts.setChecked(UserConfiguration.getPushAlertsState());
        swPushAlerts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				UserConfiguration.setPushAlertsState(isChecked);
				UserConfiguration.saveSavedUserData();
			}
		});
        
        //CONFIG INFO
        TextView tvConfigInfo = (TextView)fragView.findViewById(R.id.tvConfigInfo);
        tvConfigInfo.setTypeface(creteRegular);
        
        //Group Negocios
        TextView tvNegocios = (TextView)fragView.findViewById(R.id.tvNegocios);
        tvNegocios.setTypeface(creteRegular);
        tvNegocios.setClickable(true);
        tvNegocios.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// Opens the business screen and then closes this panel in whichever mode it runs.
				NavigationManager.openNegociosFragment();
				
				if(dfs != null)
					dismiss();
				else
					getActivity().onBackPressed();
			}
		});
        
		// Both selectors look up views inside the flipper's children, so they need the fragView
		// inflated above.
		setupHomeSelectorVP(fragView);
		setupFontSizeVP(fragView);
		
		//Setup Dialogs & Transitions
		if(dfs != null)
		{
			// In dialog mode the close button is passed along with the dialog and root view to the
			// shared setup object.
			dfs.setupDialogFragment(getDialog(), fragView, ibClose);
		}
		else
		{
			getActivity().getActionBar().hide(); //Non-Dialog case
		}
		
		return fragView;
	}

	//Class Methods
	private void setupHomeSelectorVP(View view)
	{
		// The three check images work as a radio group for the default homepage, with values 0, 1
		// and 2 stored in UserConfiguration.
		final ImageView ivHomepageDestaques = (ImageView) view.findViewById(R.id.ivHomepageDestaques);
		final ImageView ivHomepageHome      = (ImageView) view.findViewById(R.id.ivHomepageHome);
		final ImageView ivHomepageAoMinuto  = (ImageView) view.findViewById(R.id.ivHomepageAoMinuto);

		//Mark the current homepage preference
		int defaultHome = UserConfiguration.getDefaultHome();
		// Only the saved value's image is made visible here; a value outside 0..2 marks none,
		// leaving all three at their layout visibility.
		switch(defaultHome)
		{
			case 0:
				ivHomepageDestaques.setVisibility(View.VISIBLE);
				break;
			case 1:
				ivHomepageHome.setVisibility(View.VISIBLE);
				break;
			case 2:
				ivHomepageAoMinuto.setVisibility(View.VISIBLE);
				break;
		}

		RelativeLayout rlHomepageDestaques = (RelativeLayout) view.findViewById(R.id.rlHomepageDestaques);
		rlHomepageDestaques.setClickable(true);
		rlHomepageDestaques.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each row shows its own check, hides the other two and saves its value at once.
				// For example, tapping the first row stores 0.
				ivHomepageAoMinuto.setVisibility(View.INVISIBLE);
				ivHomepageHome.setVisibility(View.INVISIBLE);
				ivHomepageDestaques.setVisibility(View.VISIBLE);
				UserConfiguration.setDefaultHome(0);
				UserConfiguration.saveSavedUserData();
			}
		});

		RelativeLayout rlHomepageHome = (RelativeLayout) view.findViewById(R.id.rlHomepageHome);
		rlHomepageHome.setClickable(true);
		rlHomepageHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ivHomepageAoMinuto.setVisibility(View.INVISIBLE);
				ivHomepageHome.setVisibility(View.VISIBLE);
				ivHomepageDestaques.setVisibility(View.INVISIBLE);
				UserConfiguration.setDefaultHome(1);
				UserConfiguration.saveSavedUserData();
			}
		});

		RelativeLayout rlHomepageAoMinuto = (RelativeLayout) view.findViewById(R.id.rlHomepageAoMinuto);
		rlHomepageAoMinuto.setClickable(true);
		rlHomepageAoMinuto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ivHomepageAoMinuto.setVisibility(View.VISIBLE);
				ivHomepageHome.setVisibility(View.INVISIBLE);
				ivHomepageDestaques.setVisibility(View.INVISIBLE);
				UserConfiguration.setDefaultHome(2);
				UserConfiguration.saveSavedUserData();
			}
		});
	}

	/**
	 * Works the same way as the homepage selector, with 0, 1 and 2 for small, medium and big text
	 * saved through UserConfiguration.setFontSize.
	 */
	private void setupFontSizeVP(View view)
	{
		final ImageView ivFontSmall  = (ImageView) view.findViewById(R.id.ivFontSmall);
		final ImageView ivFontMedium = (ImageView) view.findViewById(R.id.ivFontMedium);
		final ImageView ivFontBig    = (ImageView) view.findViewById(R.id.ivFontBig);

		//Mark the current font size preference
		int font_size = UserConfiguration.getFontSize();
		// A saved size outside 0..2 leaves all three checks at their layout visibility.
		switch(font_size)
		{
			case 0:
				ivFontSmall.setVisibility(View.VISIBLE);
				break;
			case 1:
				ivFontMedium.setVisibility(View.VISIBLE);
				break;
			case 2:
				ivFontBig.setVisibility(View.VISIBLE);
				break;
		}

		RelativeLayout rlFontSmall = (RelativeLayout)view.findViewById(R.id.rlFontSmall);
		rlFontSmall.setClickable(true);
		rlFontSmall.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each font row shows its own check, hides the other two and saves immediately.
				// For example, tapping medium stores 1.
				ivFontSmall.setVisibility(View.VISIBLE);
				ivFontMedium.setVisibility(View.INVISIBLE);
				ivFontBig.setVisibility(View.INVISIBLE);
				UserConfiguration.setFontSize(0);
				UserConfiguration.saveSavedUserData();
			}
		});

		RelativeLayout rlFontMedium = (RelativeLayout)view.findViewById(R.id.rlFontMedium);
		rlFontMedium.setClickable(true);
		rlFontMedium.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ivFontSmall.setVisibility(View.INVISIBLE);
				ivFontMedium.setVisibility(View.VISIBLE);
				ivFontBig.setVisibility(View.INVISIBLE);
				UserConfiguration.setFontSize(1);
				UserConfiguration.saveSavedUserData();
			}
		});

		RelativeLayout rlFontBig = (RelativeLayout)view.findViewById(R.id.rlFontBig);
		rlFontBig.setClickable(true);
		rlFontBig.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ivFontSmall.setVisibility(View.INVISIBLE);
				ivFontMedium.setVisibility(View.INVISIBLE);
				ivFontBig.setVisibility(View.VISIBLE);
				UserConfiguration.setFontSize(2);
				UserConfiguration.saveSavedUserData();
			}
		});
	}
	
	/**
	 * Runs when the configuration screen opens. It sets the configuration title and rebinds back
	 * so that it returns to the menu instead of closing the panel.
	 */
	protected void setupConfigurationHeader()
	{
		// Guards against a call before onCreateView has assigned ibBack.
		if(ibBack != null)
		{
			// The title view is looked up in the back button's parent rather than in fragView.
			ViewGroup contentView = (ViewGroup)ibBack.getParent();
			
			final TextView tvDialogFragmentTopBar = (TextView)contentView.findViewById(R.id.tvDialogFragmentTopBar);
			tvDialogFragmentTopBar.setText(getResources().getString(R.string.tools_config));
		
			ibBack.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Back from any configuration screen, including visual, homepage and font
					// size, goes straight to the home child at index 0 and restores the menu
					// title. It then reinstalls the exit listener, so the next back press leaves
					// the panel.
					viewFlipper.setDisplayedChild(VIEWFLIPPER_HOME);
					
					tvDialogFragmentTopBar.setText(getResources().getString(R.string.tv_title_menu));
					
					ibBack.setOnClickListener(new View.OnClickListener()
			        {
						@Override
						public void onClick(View v) 
						{
							if(dfs != null)
								dismiss();
							else
								getActivity().onBackPressed();
						}
			        });
				}
			});
		}
	}

	/**
	 * Returns the tag constant that identifies this fragment.
	 */
	@Override
	public String getFragmentTag()
	{
		return TAG;
	}
}
