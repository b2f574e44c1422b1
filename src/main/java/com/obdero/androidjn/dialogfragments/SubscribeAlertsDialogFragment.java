/*
 * Dialog that lays out toggles for a comma-separated list of tags, for logged-in users only.
 * newInstance stores the setup, the tag list and the instance in static fields shared by every
 * instance. onCreateView marks each tag by whether the user's saved tags include it, then packs
 * the toggles into rows. Users who are not logged in get a toast and a login web dialog instead.
 */
package com.obdero.androidjn.dialogfragments;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdero.androidjn.R;
import com.obdero.androidjn.factories.ToggleFactory;
import com.obdero.androidjn.model.ArticleTag;
import com.obdero.androidjn.shared.ConfigurationData;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAlertsDialogFragment extends BaseJNDialogFragment {
	public static final String TAG = "dia_frag_DIALOG_ALERTS";
	/**
	 * Set by newInstance and returned by getCurrentInstance. Like dfs and tagsList it is static,
	 * so each newInstance call replaces the value for all instances.
	 */
	private static SubscribeAlertsDialogFragment currentInstance;
	private static DialogFragmentSetup dfs;
	View rootView;
	List<ArticleTag> artList;
	
	private static String tagsList;
	
	public static SubscribeAlertsDialogFragment newInstance(DialogFragmentSetup d, String tagList) {
		SubscribeAlertsDialogFragment frag = new SubscribeAlertsDialogFragment();
		dfs = d;
		tagsList = tagList;
		currentInstance = frag;
        // A theme of 0 lets DialogFragment pick its default theme for the no-title style.
        frag.setStyle(STYLE_NO_TITLE, 0);
		return frag;
	}
	
	public static SubscribeAlertsDialogFragment getCurrentInstance(){
		return currentInstance;
	}
	
	/**
	 * Writes the shared static list. It takes effect at the next onCreate or onCreateView and does
	 * not rebuild rows already shown.
	 */
	public void setTagsList(String list){
		tagsList = list;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		artList = new ArrayList<ArticleTag>();
		
		// A null list gives no tags. split drops trailing empty strings but keeps inner ones, so
		// "a,,b" yields three entries, one of them empty.
		String[] strArt = tagsList != null ? tagsList.split(",") : new String[0];
		
		for(String str: strArt){
			ArticleTag art = new ArticleTag(0, str, false, false);
			artList.add(art);
		}
				
	}
	
	@Override
	  public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	  }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		rootView = inflater.inflate(R.layout.popup_tagsbox, container, false);
		
		if(UserConfiguration.isLogged(getActivity())){

			LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				
				LinearLayout r = (LinearLayout) rootView.findViewById(R.id.llTagsContainer);
				
				// Removes any children the layout defines in the container before the rows are
				// added.
				r.removeAllViews();
				
				if(tagsList != null){
					
					String[] strArt = tagsList.split(",");
					
					// This local list shadows the field built in onCreate, and the rows below are
					// built only from it.
					List<ArticleTag> artList = new ArrayList<ArticleTag>();
					boolean contains;
					for(String str: strArt){
						contains = false;
						// Tags are compared by trimmed, lower-cased title, so " Sport" matches
						// "sport". The result becomes the fourth constructor argument. When the
						// user has no saved tags, false is used.
						if(UserConfiguration.getTags() != null){
							for(ArticleTag art: UserConfiguration.getTags()){
								if(art.getTitle().trim().toLowerCase().contentEquals(str.trim().toLowerCase())){
									contains = true;
								}
							}
							
							ArticleTag art = new ArticleTag(0, str, true, contains);
							artList.add(art);
						} else {
							ArticleTag art = new ArticleTag(0, str, true, false);
							artList.add(art);
						}
					}
					
					// Two small tags share a row; a big tag takes a row of its own
					int listSize = artList.size();
					int count = listSize;
					// With small, small, big, small: row one holds the first two, row two the big
					// one, and row three the last small one alone. A small tag followed by a big
					// one also gets a row to itself.
					for(int i = 0; i < count; i++){
						
						ArticleTag current = artList.get(i);
						ArticleTag next = null;
						
						LinearLayout ll = new LinearLayout(getActivity());
						ll.setOrientation(LinearLayout.HORIZONTAL);
						ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						ll.setPadding(5, 5, 5, 5);
						
						if(current.isBig()){
							ll.addView(ToggleFactory.generateToggleLayout(getActivity(), current));
						} else {
							ll.addView(ToggleFactory.generateToggleLayout(getActivity(), current));
							if((i+1) < listSize){
								next = artList.get(i+1);
								if(!next.isBig()){
									ll.addView(ToggleFactory.generateToggleLayout(getActivity(), next));
									// Together with the loop's own increment, this skips the tag
									// already placed in this row.
									i++;
								}
							}
						}
						
						r.addView(ll);
						
					}
					
				}	
									
				// The button is only wired for logged-in users; otherwise it keeps no listener.
				Button subscribe = (Button) rootView.findViewById(R.id.btMyBusiness);
				
				subscribe.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	NavigationManager.openNegociosFragment();
		            }
		        });
			
		}else{
			// For users who are not logged in, the login web dialog opens on top with the tag
			// "dialog". The inflated view is still returned, without tag rows.
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_login_required_to_save), Toast.LENGTH_LONG).show();

			FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
	        WebViewDialogFragment loginDialog = WebViewDialogFragment.newInstance(ConfigurationData.getAuthenticationService(getActivity()),"Login");
			loginDialog.show(ft, "dialog");
		}
		
		return rootView;

			
		
	}
	
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
		
}
