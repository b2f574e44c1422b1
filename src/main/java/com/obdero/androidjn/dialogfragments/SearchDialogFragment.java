/*
 * Search dialog placed at the top-right below the action bar. It shows previous searches until the
 * user types, then debounces typing and runs a search whose results fill the articles list. Two
 * checkboxes act as a radio pair choosing the sort, and changing them re-runs the search.
 * doNewSearch fetches results on a background thread and installs a SearchEndlessAdapter on the UI
 * thread. That adapter calls back into onMoreItemsLoading, which resends the same page-view
 * reports sent when the view is created.
 */
package com.obdero.androidjn.dialogfragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.SearchEndlessAdapter;
import com.obdero.androidjn.controllers.SearchPreviousSearchEntriesAdapter;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.models.Article;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SearchDialogFragment extends BaseJNDialogFragment implements SearchEndlessAdapter.ISearchEndlessAdapter {
	public static final String TAG = "searchdia_fra";
	private View rootView;
	private int numOfElements = 0;

	/**
	 * Static and shared by all instances; only newInstance writes it.
	 */
	private static DialogFragmentSetup dfs;
	
	public static SearchDialogFragment newInstance(DialogFragmentSetup d) {
		SearchDialogFragment frag = new SearchDialogFragment();
		dfs = d;
		return frag;
	}

	@Override
	public void dismiss() {
		
			super.dismiss();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The window attributes are edited in place. requestFeature runs here, before the dialog
		// has content, which Window requires.
		if (getDialog() != null) {
			Window window = getDialog().getWindow();
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams wmlp = window.getAttributes();
			wmlp.x = 0;
			wmlp.y = ScreenUtils.getActionBarHeight(getActivity());
			wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
		}

		// Sends a page view to both reporting paths each time the view is created.
		sendReports();

		Typeface tfBold = TextUtils.getTypeface(getActivity(), "ArialBold");
		Typeface tfCrete = TextUtils.getTypeface(getActivity(),
				"CreteRegular");

		// Inflated without a parent, so the root's layout parameters are not resolved against a
		// container.
		rootView = inflater.inflate(R.layout.dialogfragment_search, null);

		// Phones hide the title; tablets keep it.
		if (!ScreenUtils.isTablet(getActivity())) {
			if (rootView.findViewById(R.id.title) != null) {
				rootView.findViewById(R.id.title).setVisibility(View.GONE);
			}

		}

		final View preSearchView = rootView
				.findViewById(R.id.preSearchContainer);
		final View postSearchView = rootView
				.findViewById(R.id.postSearchContainer);
		final EditText searchField = (EditText) rootView
				.findViewById(R.id.searchField);
		final CheckBox dateCheckBox = (CheckBox) rootView
				.findViewById(R.id.dateCheckbox);
		final CheckBox relevanceCheckBox = (CheckBox) rootView
				.findViewById(R.id.relevanceCheckbox);

		// Checking one box unchecks the other. The other box's listener then fires with false,
		// which does not search, so one toggle starts exactly one search. Re-setting buttonView to
		// its own state triggers no further callback.
		dateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				buttonView.setChecked(isChecked);
				relevanceCheckBox.setChecked(!isChecked);
				if (isChecked) {
					doNewSearch(searchField.getText().toString());
				}
			}
		});

		relevanceCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						buttonView.setChecked(isChecked);
						dateCheckBox.setChecked(!isChecked);
						if (isChecked) {
							doNewSearch(searchField.getText().toString());
						}
					}
				});

		TextView title = (TextView) rootView.findViewById(R.id.title);
		title.setTypeface(tfBold);

		TextView lastSearchText = (TextView) rootView
				.findViewById(R.id.lastSearchText);
		lastSearchText.setTypeface(tfCrete);

		ListView lastSearchList = (ListView) rootView
				.findViewById(R.id.lastSearchList);

		lastSearchList.setDivider(null);
		lastSearchList.setDividerHeight(0);

		final BaseAdapter myarrayAdapter = new SearchPreviousSearchEntriesAdapter(
				getActivity(), searchField);

		lastSearchList.setAdapter(myarrayAdapter);
		lastSearchList.setTextFilterEnabled(true);

		final ImageView searchFieldButton = (ImageView) rootView
				.findViewById(R.id.searchFieldCloseButton);

		searchFieldButton.setClickable(true);

		// Clearing the text also fires onTextChanged with length 0, which refreshes the
		// previous-searches adapter and shows the pre-search view again.
		searchFieldButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchField.setText("");
				preSearchView.setVisibility(View.VISIBLE);
				postSearchView.setVisibility(View.GONE);
				searchFieldButton.setVisibility(View.GONE);
			}
		});

		searchField.addTextChangedListener(new TextWatcher() {
			// A Handler created without a looper binds to the thread building the watcher, here
			// the UI thread, so the delayed runnable may touch views.
			Handler h = new Handler();
			Runnable r;

			@Override
			public void onTextChanged(final CharSequence s, int start, int before,
					int count) {

				// Empty text resets the view at once, without waiting for the delay.
				if (s.length() == 0) {
					myarrayAdapter.notifyDataSetChanged();
					preSearchView.setVisibility(View.VISIBLE);
					postSearchView.setVisibility(View.GONE);
					searchFieldButton.setVisibility(View.GONE);
				} else {
					searchFieldButton.setVisibility(View.VISIBLE);
				}

				// Debounce: search only once typing pauses for a second
				h.removeCallbacksAndMessages(null);
				// Each change cancels the pending runnable and schedules a new one, so a search
				// runs only 1000 ms after the last change. Typing "ab" and pausing searches once.
				// A pause after a single character searches nothing.
				r = new Runnable() {
					public void run() {
						if (s.length() > 1) {
							searchFieldButton.setVisibility(View.VISIBLE);
							// The term is stored among the previous searches before the results
							// view is shown.
							UserConfiguration.addLastSearch(s.toString());

							preSearchView.setVisibility(View.GONE);
							postSearchView.setVisibility(View.VISIBLE);

							doNewSearch(s.toString());
						}
					}
				};

				h.postDelayed(r, 1000);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		return rootView;
	}

	/**
	 * Runs one search for the given text using the sort chosen by the checkboxes, and replaces the
	 * articles list's adapter with the results.
	 */
	private void doNewSearch(final String searchText) {
		final View r = rootView.findViewById(R.id.postSearchContainer);
		ListView articlesList = (ListView) r.findViewById(R.id.articlesList);

		// searchType is 0 when the date box is checked and 1 otherwise.
		final boolean byDate = !((CheckBox) rootView
				.findViewById(R.id.dateCheckbox)).isChecked();

		final int searchType = byDate ? 1 : 0;

		final ListView articlesListF = articlesList;

		// The search below runs on a background thread; the results are applied on the UI thread.
		new Thread(new Runnable() {

			public void run() {

				// Falls back to the main activity when this fragment has no activity, so the UI
				// update below still has an activity to post to.
				Activity executionBase = getActivity() != null ? getActivity()
						: (Activity) MainActivity.getInstance();

				List<Article> articles = null;
				String encoded = null;

				try {
					// URLEncoder turns spaces into '+', and these are rewritten as %20, so "new
					// york" becomes "new%20york". The encoded form is also handed to the adapter.
					encoded = URLEncoder.encode(searchText, "utf-8")
							.replace("+", "%20");
					articles = ArticleController.getSearchResults(searchType,
							encoded, 0, 20);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// A null result changes nothing. Otherwise the new adapter receives the results,
				// the search type, the encoded term and this fragment as its callback.
				if (articles != null) {
					final BaseAdapter ba = new SearchEndlessAdapter(
							getActivity(), articles, searchType, encoded, 
							SearchDialogFragment.this);

					// ListView may only be changed on the UI thread, so the adapter swap is posted
					// there.
					executionBase.runOnUiThread(new Runnable() {
						public void run() {
							articlesListF.setAdapter(ba);
							ba.notifyDataSetChanged();
						}
					});
				}
			}
		}).start();
	}
	
	protected HashMap<String, String> getGoogleAnalyticsScreenData(){
		HashMap<String, String> data = new HashMap<String, String>();
		return data;
	}
	
	/**
	 * Netscope receives a single parameter, "gA", with the value "pesquisa".
	 */
	protected HashMap<String, String> getNetScopeScreenData(){
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("gA", "pesquisa");
		return data;
	}

	/**
	 * Callback from the search adapter; each call sends both reports again.
	 */
	@Override
	public void onMoreItemsLoading() {
		sendReports();
	}
	
	/**
	 * Sends the Netscope full page view first, then the Google Analytics report titled "pesquisa".
	 */
	private void sendReports(){
		reportToNetscope(getNetScopeScreenData());
		HashMap<String, String> data = getGoogleAnalyticsScreenData();
		reportToGoogleAnalytics("pesquisa", data);
	}


	@Override
	public String getFragmentTag() {
		return TAG;
	}

}
