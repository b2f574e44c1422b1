/*
 * Shows the splash screen by inflating its layout, registers under the tag "splash_fra" for the
 * base fragment, and returns null for both screen-data hooks.
 */
package com.obdero.androidjn.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdero.androidjn.R;

import java.util.HashMap;

public class SplashScreenFragment extends BaseJNFragment {

	@Override
	public String getFragmentTag() {
		return "splash_fra";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.fragment_splashscreen, container, false);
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
