/*
 * Builds premium-subscription views: a vertical list of bulleted highlight lines, and for each
 * product a box inflated from a layout and filled from a Premium. Each box gets an ID derived from
 * the product ID, and that ID is written back into the Premium. Tapping a box opens the premium
 * signup screen.
 */
package com.obdero.androidjn.factories;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.model.Premium;
import com.obdero.androidjn.shared.NavigationManager;

import java.util.List;

public class PremiumHighlightFactory {
	
	/**
	 * Adds one horizontal row per string, a bullet icon followed by the text; an empty list
	 * returns an empty container. The outer layouts use MainActivity's instance as context, while
	 * the icon and text use the given activity.
	 */
	public static View generatePremiumHilights(Activity context,List<String> hilights) {
		// This one LayoutParams object is set on the list and on every row, so they all share the
		// same instance.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		LinearLayout hilightList = new LinearLayout(MainActivity.getInstance());
		hilightList.setOrientation(LinearLayout.VERTICAL);
		hilightList.setLayoutParams(params);
		for(String ht : hilights) {
			LinearLayout hilightEntry = new LinearLayout(MainActivity.getInstance());
			hilightEntry.setOrientation(LinearLayout.HORIZONTAL);
			hilightEntry.setLayoutParams(params);
			// Right padding of 15 and bottom padding of 40 pixels space the rows apart.
			hilightEntry.setPadding(0,0,15,40);
			
			ImageView hbullet = new ImageView(context);
			hbullet.setImageResource(R.drawable.premium_highlight_icon);
			hbullet.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			hilightEntry.addView(hbullet);
			
			TextView hilightText = new TextView(context);
			hilightText.setText(ht);
			hilightText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			hilightText.setPadding(10, 5, 0, 0);
			hilightEntry.addView(hilightText);
			
			hilightList.addView(hilightEntry);
		}
		return hilightList;
	}
	
	/**
	 * Builds the box of a premium product; it is hidden unless the premium is highlighted.
	 */
	public static View getPremiumBox(Activity context,Premium premium) {
		LinearLayout.LayoutParams lpv = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(MainActivity.LAYOUT_INFLATER_SERVICE);
		View box = mInflater.inflate(R.layout.layout_premium_option, null);
		
		// Set a unique viewID for each premium product
		int viewID = 54218+premium.getId(); // unique vID
		box.setId(viewID);
		// The Premium keeps the ID, which links the model to its box.
		premium.setViewId(viewID);
		
		// Premium Title
		TextView titleLabel = (TextView)box.findViewById(R.id.tvPremiumTitle);
		titleLabel.setText(premium.getTitle());
		
		// Premium Price
		TextView priceLabel = (TextView)box.findViewById(R.id.tvPremiumPrice);
		// The text is the price's string form followed directly by the euro sign.
		priceLabel.setText(premium.getPrice()+"€");
		
		// Premium Description
		TextView descrLabel = (TextView)box.findViewById(R.id.tvPremiumDescription);
		// A null description shows as empty text instead of the string "null".
		if(premium.getDescription() != null)
			descrLabel.setText(premium.getDescription());
		else
			descrLabel.setText("");
		
		// Premium checked ImageView, hidden by default
		ImageView checkedIV = (ImageView)box.findViewById(R.id.ivPremiumSelected);
		checkedIV.setVisibility(View.GONE);
		
		
		RelativeLayout premiumContainer = (RelativeLayout) box.findViewById(R.id.rlPremiumBox);
		premiumContainer.setClickable(true);
		// Every product's box opens the same signup screen, and the checked icon is left unchanged
		// by the tap.
		premiumContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NavigationManager.openSignupPremiumFragment();
			}
		});
		
		// Only highlighted premiums are shown
		if(!premium.isHighlight())
			box.setVisibility(View.GONE);
		
		return  box;
	}
}
