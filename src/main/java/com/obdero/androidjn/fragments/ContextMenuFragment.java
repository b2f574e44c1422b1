/*
 * Builds a hidden overlay menu of account actions and toggles it on demand. onCreateView inflates
 * the layout, starts it hidden, stores the fragment in a static field and wires four entries:
 * saved news, the external account page, logout and e-paper. Other code reaches the menu through
 * getInstance and calls showOrHideContextMenu. That method refreshes the user name and
 * subscription text from UserConfiguration each time before showing the menu. Every entry hides
 * the menu again after acting.
 */
package com.obdero.androidjn.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.viewsetup.ActionBarSetup;

import java.util.HashMap;

public class ContextMenuFragment extends BaseJNFragment {

	public final static String TAG = "context_menu_fra";

	/**
	 * Set on each onCreateView, so getInstance returns the fragment whose view was created most
	 * recently, and null before any view was created.
	 */
	private static ContextMenuFragment instance;

	private View rootView;

	public ContextMenuFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		instance = this;

		this.rootView = inflater.inflate(R.layout.context_menu_fragment, container, false);
		// The menu starts hidden; only showOrHideContextMenu makes it visible.
		this.rootView.setVisibility(View.GONE);
		this.rootView.getParent();

		((LinearLayout) this.rootView.findViewById(R.id.layoutSavedNews)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationManager.openNegociosFragment();
				rootView.setVisibility(View.GONE);
			}

		});

		((LinearLayout) this.rootView.findViewById(R.id.layoutAccountManagement)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.example"));
				MainActivity.getInstance().startActivity(i);
				rootView.setVisibility(View.GONE);
			}

		});

		((LinearLayout) this.rootView.findViewById(R.id.layoutLogout)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After logout, the home action bar and the footer's login state are rebuilt so
				// they no longer show the signed-in state.
				UserConfiguration.logout();
				rootView.setVisibility(View.GONE);
				ActionBarSetup.setupHomeActionBar(MainActivity.getInstance(), false);
				MainActivity.getInstance().footerSetup.updateLoginStatus();

			}

		});

		((LinearLayout) this.rootView.findViewById(R.id.layoutOpenEpaper)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Premium users go straight to the e-paper; everyone else is sent to the premium
				// signup screen.
				if (UserConfiguration.isPremium()) {
					NavigationManager.openEPaperFragment();
				} else {
					NavigationManager.openSignupPremiumFragment();
				}
				rootView.setVisibility(View.GONE);
			}

		});

		return this.rootView;
	}

	public static ContextMenuFragment getInstance() {
		return instance;
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	public View getRootView() {
		return this.rootView;
	}

	/**
	 * Requires onCreateView to have run, because rootView is only assigned there.
	 */
	public void hideContextMenu() {
		this.rootView.setVisibility(View.GONE);
	}

	@Override
	protected HashMap<String, String> getGoogleAnalyticsScreenData() {
		return null;
	}

	@Override
	protected HashMap<String, String> getNetScopeScreenData() {
		return null;
	}

	/**
	 * Toggles visibility. When opening, the texts are read again, so a login or subscription
	 * change since the last opening shows up.
	 */
	public void showOrHideContextMenu() {
		
		if (this.rootView.getVisibility() == View.VISIBLE) {
			this.rootView.setVisibility(View.GONE);
		} else {
			TextView tvEpaperAccessTitle = (TextView) this.rootView.findViewById(R.id.txtEpaperAccess);
			ImageView ivEpaperAccess = (ImageView) this.rootView.findViewById(R.id.imgEpaperAccess);
			TextView tvUserName = (TextView) this.rootView.findViewById(R.id.txtName);
			TextView tvSubscriptionDuration = (TextView) this.rootView.findViewById(R.id.txtSubscriptionDuration);

			tvUserName.setText(UserConfiguration.getFullName());

			// Premium users see the end date of their subscription and no access image. Other
			// users see the subscribe label and the image, and the date line is cleared.
			if (UserConfiguration.isPremium()) {
				tvEpaperAccessTitle.setText("Acesso Epaper");
				ivEpaperAccess.setVisibility(View.GONE);
				tvSubscriptionDuration.setText("Assinatura válida até " + UserConfiguration.getSubscriptionDteEnd());
			} else {
				tvEpaperAccessTitle.setText("Assine");
				ivEpaperAccess.setVisibility(View.VISIBLE);
				tvSubscriptionDuration.setText("");
			}

			this.rootView.setVisibility(View.VISIBLE);
		}
	}

}
