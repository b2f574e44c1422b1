/*
 * Builds a title-less menu dialog with three areas: rows for the Content list given to
 * newInstance, a bottom frame holding the "Capa" entries from MainActivity.cs, and a search
 * results list that replaces both while it is shown. A search starts from Enter or D-pad centre in
 * the search box, from speech text sent on the event bus, or from the speech recognizer's reply in
 * onActivityResult. Each of these searches only when the device is online and the query is longer
 * than two characters. ShowSearchResults first restores the pre-search layout and switches to the
 * results only when the list is non-empty. As in the other dialogs, the last instance built is
 * kept in a static field.
 */
package com.obdero.androidjn.dialogfragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.model.eventbus.ReceiveSpeechToTextData;
import com.obdero.androidjn.viewsetup.MenuControl;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Content;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class VerticalMenuDialogFragment extends BaseJNDialogFragment {

	
	public static final String TAG = "dia_frag_VERTICAL_MENU_FRAGMENT";
	private static DialogFragmentSetup dfs;
	private static VerticalMenuDialogFragment currentInstance;

	private List<Content> mData;

	// View Elements
	View rootView;

	private EditText mSearchBox;
	private ImageButton mSpeakBtn;

	/**
	 * Sent with the speech intent and matched in onActivityResult to pick out the recognizer's
	 * reply.
	 */
	private static final int REQ_CODE_SPEECH_INPUT = 100;

	/** Method to build a new instance of this Fragment */
	public static VerticalMenuDialogFragment newInstance(final DialogFragmentSetup dfSetup, ArrayList<Content> cs) {

		// Uses the list constructor; an instance built through the no-argument constructor has an
		// empty mItems and shows no menu rows.
		final VerticalMenuDialogFragment f = new VerticalMenuDialogFragment(cs);
		dfs = dfSetup;
		currentInstance = f;
		f.setStyle(STYLE_NO_TITLE, 0); // remove the Title Bar

		return f;
	}
	/** Method to return this Fragment's current Instance */
	public static VerticalMenuDialogFragment getCurrentInstance() {

		return currentInstance;
	}

	/**
	 * Holds the caller's list itself, not a copy, so later changes to that list show up in the
	 * next onCreateView.
	 */
	private List<Content> mItems; //List with the data
		
	public VerticalMenuDialogFragment() {
		mItems = new ArrayList<Content>();
	}

	public VerticalMenuDialogFragment(ArrayList<Content> cs) {
		mItems = cs;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		
		
		super.onViewCreated(view, savedInstanceState);
	}

	
	LinearLayout mMenuListBtn;
	LinearLayout mSearchList;
	FrameLayout mBottomFrame;

	

	/** Implementation this Fragment's View */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		
	

		rootView = inflater.inflate(R.layout.dialogfragment_vertical_menu, container, false);

		mSearchBox = (EditText)rootView.findViewById(R.id.searchBox);		
		mMenuListBtn = (LinearLayout)rootView.findViewById(R.id.menuListBtn);
		
		mSearchList = (LinearLayout)rootView.findViewById(R.id.searchList);

		mBottomFrame = (FrameLayout)rootView.findViewById(R.id.ssecondLineFrame);

		mSpeakBtn = (ImageButton)rootView.findViewById(R.id.btnSpeak);
		
		mSpeakBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				startVoiceInput();
			
			}
		});
		

		// Labels the keyboard's action button; KEYCODE_ENTER is passed as the action id.
		mSearchBox.setImeActionLabel("Pesquisar", KeyEvent.KEYCODE_ENTER);

		mSearchBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
						(keyCode == KeyEvent.KEYCODE_DPAD_CENTER  || keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Perform action on key press
				

					if(isOnline())
					{
						// Queries of up to two characters are ignored: "ab" does nothing, while
						// "abc" searches.
						if(mSearchBox.getText().toString().length() > 2)
						{
							

							List<Article> result;

							// The query is URI-encoded. The list is returned directly, so the
							// search has finished before ShowSearchResults runs.
							result = ArticleController.getSearchResults(1, Uri.encode(mSearchBox.getText().toString()), 0, 20);

							ShowSearchResults(result);
						}
					}	


					// Enter and D-pad centre are always consumed, even when offline or the query
					// is too short, so no other handling sees them.
					return true;
				}
				return false;
			}
		});




		// An indexed loop is used so the last row can be found; only that row hides its bottom
		// divider, and with one item that single row hides it.
		for (int i=0;i<mItems.size();i++) {
			MenuControl smC = new MenuControl(mItems.get(i),getActivity());
			smC.initView();
			smC.hideIconForward();
			if(i==mItems.size()-1) {
				smC.hideBottomSplit();
			}
			mMenuListBtn.addView(smC);

		

		}

		///Bottom
		for (Content c : MainActivity.cs.getContents()) {
			// Only contents named "Capa" (any case) with a non-null getContent become bottom
			// entries. Every match is added to the same FrameLayout, so several matches are
			// stacked.
			if(c.getName().equalsIgnoreCase("Capa")) {

				if(c.getContent()==null) continue;

				MenuControl smC = new MenuControl(c,getActivity());
				smC.initViewBottom();


				smC.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
					}
				});

				mBottomFrame.addView(smC);

			}
		}

	
		// Starting state: menu rows and bottom frame visible, results hidden.
		showBeforeSearch();
		
		
		return rootView;
	}



	@Override
	public void onStart() {
		super.onStart();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	/** Implementation of getFragmentTag */
	@Override
	public String getFragmentTag() {

		return TAG;
	}



	/**
	 * A null or empty result leaves the pre-search layout showing; old result views stay inside
	 * the hidden list until the next non-empty search.
	 */
	private void ShowSearchResults(List<Article> result) {

		showBeforeSearch();
		
		if(result!=null) {
			
			if(result.size()>0) {
				
				hideOnSearch();
				// Earlier results are removed first, so only the newest search is shown.
				mSearchList.removeAllViews(); //clear all to prepare the search
				
				for (Article a : result) {
					MenuControl smC = new MenuControl(a,getActivity());
					smC.initViewSearch();
					mSearchList.addView(smC);
				}

			}
			
		}

	}

	public void setItemData(ArrayList<Content> cs)
	{
		mData = cs;
	}
	
	

	/**
	 * hideOnSearch and showBeforeSearch use views bound in onCreateView, so they can only be
	 * called after the view exists.
	 */
	public void hideOnSearch() {

		mBottomFrame.setVisibility(View.GONE);
		mMenuListBtn.setVisibility(View.GONE);
		mSearchList.setVisibility(View.VISIBLE);
	}
	public void showBeforeSearch() {

		mBottomFrame.setVisibility(View.VISIBLE);
		mMenuListBtn.setVisibility(View.VISIBLE);
		mSearchList.setVisibility(View.GONE);


	}
	
	/**
	 * True while connected or still connecting. It needs the fragment to be attached, because it
	 * uses getActivity().
	 */
	public boolean isOnline() {
		
		
		ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	private void startVoiceInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hello, How can I help you?");
		try {
			// Started from the fragment, so the reply comes to this fragment's onActivityResult
			// with REQ_CODE_SPEECH_INPUT.
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			// Devices with no speech recognizer activity get this toast instead.
			Toast.makeText(getActivity(), "A pesquisa por voz não é suportada neste dispositivo", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Event-bus subscriber that puts the received text in the box and then searches under the same
	 * online and length rules, passing the text as it is.
	 */
	@Subscribe
	public void onEvent(ReceiveSpeechToTextData data)
	{
		mSearchBox.setText(data.mText);
		List<Article> result;
		if(isOnline())
		{
			if(mSearchBox.getText().toString().length() > 2)
			{
				

				result = ArticleController.getSearchResults(1, mSearchBox.getText().toString(), 0, 20);

				ShowSearchResults(result);
			}
		}	
		
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the speech request code is handled; other codes are ignored.
		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			if (resultCode == Activity.RESULT_OK && null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				// Only the first recognized candidate is used as the query.
				mSearchBox.setText(result.get(0));
				List<Article> resultSearch;
				if(isOnline())
				{
					if(mSearchBox.getText().toString().length() > 2)
					{
						

						resultSearch = ArticleController.getSearchResults(1, Uri.encode(mSearchBox.getText().toString()), 0, 20);

						ShowSearchResults(resultSearch);
					}
				}	
			}
			break;
		}

		}
	}
	
	

}
