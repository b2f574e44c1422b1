/*
 * Defines an AsyncTask whose progress updates, run on the UI thread, remove all children from each
 * view they receive.
 */
package com.obdero.androidjn.tasks;

import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.obdero.androidjn.controllers.ViewContainer;

public class ReplacementAsyncTask extends AsyncTask<Pair<View, ViewContainer>, View, Void> {

	@Override
	protected void onProgressUpdate(View... values) {
		for (View view : values) {
			// Each value must be a ViewGroup; any other View makes this cast throw
			// ClassCastException.
			ViewGroup parent = (ViewGroup) view;
			parent.removeAllViews();
		}
	}

	@Override
	protected Void doInBackground(Pair<View, ViewContainer>... params) {
		for (Pair<View, ViewContainer> pair : params) {
		}
		return null;
	}

}
