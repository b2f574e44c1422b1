/*
 * Shows the subscription offers and starts an in-app subscription purchase for the one chosen.
 * onCreateView creates a BillingController and takes its BillingProcessor. It then builds one
 * option box per subscription marked for the "Google" store in MainActivity.cs, each mapped to a
 * Premium whose id is its list position. Tapping a box makes it the only selected one, or clears
 * it, and records its position in subscriptionBase. The submit button and the one-month holder
 * share one listener, which subscribes with the chosen option's code, or opens the web
 * subscription page when Google Play services are unavailable.
 */
package com.obdero.androidjn.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.WebViewActivity;
import com.obdero.androidjn.billing.BillingController;
import com.obdero.androidjn.model.Premium;
import com.obdero.androidjn.ws.models.Subscription;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscribeFragment extends BaseJNFragment {
	
	public static final String TAG = "singup_premium_fra";
	
	private ScrollView mScrollView;

	private List<Premium> premiumOptions = new ArrayList<Premium>();
	private List<String> premiumHighlighs = new ArrayList<String>();	
	
	private View rootView;
	private LinearLayout llPremiumOptions;
	/**
	 * Position in premiumOptions of the selected option, or -1 when none is selected.
	 */
	private int subscriptionBase = -1;
	/**
	 * Base added to an option's id to form both its box's view id and its click target's tag, so
	 * option 0 carries 54218, option 1 carries 54219, and so on.
	 */
	public static final int TAG_ONE_MONTH 	= 54218;

	// Payment
	private BillingProcessor bp;
	private BillingController bc;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_subscribe, container, false); 
		
		mScrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		
		bc = new BillingController(getActivity());
		bp = bc.getBillingProcessor();
		View.OnClickListener submitListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getBaseContext()) == ConnectionResult.SUCCESS) {
	        		// With nothing chosen, the box tagged for option 0 is clicked in code. Its
	        		// handler selects it and sets subscriptionBase to 0 before the purchase below
	        		// reads it.
	        		if(subscriptionBase == -1) {
			        	View view = llPremiumOptions.findViewWithTag(TAG_ONE_MONTH);
			        	view.callOnClick();
	        		}
		        	// subscribe receives the code of the selected Premium; otherwise a toast says
		        	// Google Play is not available.
		        	if(bp != null && premiumOptions != null && premiumOptions.get(subscriptionBase) != null) {
		        		bp.subscribe(getActivity(), premiumOptions.get(subscriptionBase).getCode());
		        	} else {
		        		Toast.makeText(getActivity(), getActivity().getString(R.string.toast_google_play_not_avaliable), Toast.LENGTH_LONG).show();
		        	}		        	
	        	} else {
	        		Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_device_without_google_play_services), Toast.LENGTH_SHORT).show();
					// Without Play services the purchase goes through the web subscription page
					// instead, opened by any app that handles ACTION_VIEW links.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://subscriptions.newspaper.example/?utm_source=android"));
					startActivity(i);		
	        	}
	        }
	    };
	    
		Button btSubmitSignupPremium = (Button) rootView.findViewById(R.id.btSubmitSignupPremium);
		btSubmitSignupPremium.setOnClickListener(submitListener);
		
		llPremiumOptions = (LinearLayout) rootView.findViewById(R.id.llPremiumOptions);
		generateSubscritionOptions(llPremiumOptions);
		
		Button privacyPolicy = (Button) rootView.findViewById(R.id.privacyPolicy);
		privacyPolicy.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	WebViewActivity.showWebViewActivityIntent(getActivity(), "https://account.newspaper.example/Layers/PrivacyPolicy");
	        }
	    });
		
		Button terms = (Button) rootView.findViewById(R.id.termsButton);
		terms.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	WebViewActivity.showWebViewActivityIntent(getActivity(), "https://account.newspaper.example/Layers/TermsAndConditions");
	        }
	    });
		
		TextView txtAssinLabel = (TextView) rootView.findViewById(R.id.txtAssinLabel);
		// setJustificationMode exists only from API level 26, so older devices keep the default
		// alignment.
		if (Build.VERSION.SDK_INT >= 26) {
		    txtAssinLabel.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
		}

		LinearLayout holder1Month =  (LinearLayout) rootView.findViewById(R.id.holder1Month);
		holder1Month.setOnClickListener(submitListener);
		
		return rootView;		
	}
	private void generateSubscritionOptions(LinearLayout llPremiumOptions2) {
		// The list is filled only while empty, so a recreated view reuses the options this
		// fragment already holds instead of adding them twice.
		if (premiumOptions != null && premiumOptions.size() == 0) {
			// we need to process the subscription asset from the web service and call the generate box to build premium views
			if (MainActivity.cs != null) {
				if (MainActivity.cs.getSubscriptions() != null) {
					// index counts only the accepted subscriptions, so each Premium id equals its
					// position in premiumOptions. getPremiumBox and the tag lookup in the submit
					// listener depend on that.
					int index = 0;
					for(Subscription subscription: MainActivity.cs.getSubscriptions().getSubscription()) {
						if (subscription.getStore().equalsIgnoreCase("Google")) {
							// A best-price value of "1", compared ignoring case, marks the option
							// as highlighted, and only highlighted boxes end up visible.
							boolean highlight = subscription.getBestPrice().equalsIgnoreCase("1");
							premiumOptions.add(new Premium(index, subscription.getName().toUpperCase(), subscription.getPrice(), (String) subscription.getDescription(), subscription.getCode(), highlight));
							index++;
						}
					
					}
				}
			}
		}
		
		// Options are added in reverse order
		for (int i = premiumOptions.size() - 1; i >= 0; i--) {
			// With three options the boxes are appended as 2, 1, 0, so option 0 ends up at the
			// bottom of the list.
			llPremiumOptions2.addView(getPremiumBox(i, llPremiumOptions2));
		}
	}
	private View getPremiumBox(int premiumId, final LinearLayout llPremiumOptions) {
		Premium premium = premiumOptions.get(premiumId);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		View layoutPremiumOption = inflater.inflate(R.layout.layout_premium_option, null);
		// Matches the tag given to rlPremiumBox as long as the id equals the position; for
		// example, option 1 gets view id and tag 54219.
		final int viewId = premium.getId() + TAG_ONE_MONTH;
		layoutPremiumOption.setId(viewId);
		premium.setViewId(viewId);
		
		((TextView)layoutPremiumOption.findViewById(R.id.tvPremiumTitle)).setText(premium.getTitle());
		((TextView)layoutPremiumOption.findViewById(R.id.tvPremiumPrice)).setText(premium.getPrice() + "€");
		TextView tv = ((TextView)layoutPremiumOption.findViewById(R.id.tvPremiumDescription));
		// A missing description shows as empty text.
		if (premium.getDescription() != null) {
			tv.setText(premium.getDescription());	
		} else {
			tv.setText("");
		}
		
		
		final ImageView ivPremiumSelected = (ImageView) layoutPremiumOption.findViewById(R.id.ivPremiumSelected);
		// Every box starts unselected; the checkmark marks the current choice.
		ivPremiumSelected.setVisibility(View.GONE);
		
		final RelativeLayout rlPremiumBox = (RelativeLayout) layoutPremiumOption.findViewById(R.id.rlPremiumBox);
		rlPremiumBox.setClickable(true);
		rlPremiumBox.setTag(TAG_ONE_MONTH + premiumId);
		
		rlPremiumBox.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// A second tap on the selected box clears the choice and resets subscriptionBase
	        	// to -1.
	        	if (ivPremiumSelected.getVisibility() == View.VISIBLE) {
	        		ivPremiumSelected.setVisibility(View.GONE);
	        		subscriptionBase = -1;
	        	} else {
	        		// Finds each other box by its stored view id inside the options container and
	        		// hides its checkmark, so at most one option stays selected.
	        		for (int i = 0; i < premiumOptions.size(); i++) {
	        			if (viewId != premiumOptions.get(i).getViewId()) {
	        				LinearLayout ll = (LinearLayout) llPremiumOptions.findViewById(premiumOptions.get(i).getViewId());
		        			if (ll != null) {
		        				((ImageView)ll.findViewById(R.id.ivPremiumSelected)).setVisibility(View.GONE);
		        			}	
	        			}
	        		}
	        		ivPremiumSelected.setVisibility(View.VISIBLE);
	        		
	        		subscriptionBase = premiumId;
	        	}
	        }
	    });
		
		// Hidden boxes stay in the layout and keep their tags and click listeners.
		if (!premium.isHighlight()) {
			layoutPremiumOption.setVisibility(View.GONE);
		}
		
		return layoutPremiumOption;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);		
    }
	
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	protected HashMap<String, String> getGoogleAnalyticsScreenData() {
		return null;
	}

	@Override
	protected HashMap<String, String> getNetScopeScreenData() {
		return null;
	}
}
