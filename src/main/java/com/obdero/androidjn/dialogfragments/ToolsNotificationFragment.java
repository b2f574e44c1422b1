/*
 * Builds a title-less dialog that lists the user's article tags as rows in a RecyclerView, under a
 * header text that has an icon placed inside it. The static newInstance factory stores both the
 * setup object and the new instance in static fields, so getCurrentInstance returns whichever
 * instance was built last. onCreate turns the tags into row items before onCreateView passes that
 * list to the adapter. The close button goes back through the main activity's back handling.
 */
package com.obdero.androidjn.dialogfragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ToolsNotificationFragmentAdapter;
import com.obdero.androidjn.model.ArticleTag;
import com.obdero.androidjn.model.SettingsMenuItem;
import com.obdero.androidjn.shared.UserConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications Fragment
 */
@SuppressWarnings("deprecation")
public class ToolsNotificationFragment extends BaseJNDialogFragment {
	
	public static final String TAG = "dialog_Tools_Notification_frag";
	private static DialogFragmentSetup dfs;
	/**
	 * Static, so it is shared by all instances and overwritten by each newInstance call; nothing
	 * in this class clears it.
	 */
	private static ToolsNotificationFragment currentInstance;
	
	/** Method to build a new instance of this Fragment */
	public static ToolsNotificationFragment newInstance(final DialogFragmentSetup dfSetup) {
		
		final ToolsNotificationFragment f = new ToolsNotificationFragment();
		dfs = dfSetup;
		currentInstance = f;
		// The style is set before the dialog is created, which is when it takes effect.
		f.setStyle(STYLE_NO_TITLE, 0); // remove the Title Bar
		
		return f;
	}
	
	/** Method to return this Fragment's current Instance */
	public static ToolsNotificationFragment getCurrentInstance() {
		
		return currentInstance;
	}
	
	//UI
	View rootView;
	protected RecyclerView mRecyclerView;
	/**
	 * Filled in onCreate; onCreateView hands this same list to the adapter, so it must exist by
	 * then.
	 */
	protected List<SettingsMenuItem> mDataHome;
	private ToolsNotificationFragmentAdapter mAdapter;
	private TextView mTextHeader;
	private ImageButton ibClose;
	
	/** Empty constructor */
	public ToolsNotificationFragment() {}
	

	@Override
	public void onCreate(final Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		
		// Rebuilt on every onCreate, so the rows show the tags as they are at that moment; it
		// stays empty when getTags returns null.
		mDataHome = new ArrayList<SettingsMenuItem>();
		
		if(UserConfiguration.getTags() != null){
			
			for (ArticleTag tempTag : UserConfiguration.getTags()){
				// One row per tag, holding the tag's title, in the order getTags returns them.
				mDataHome.add(new SettingsMenuItem(tempTag.getTitle(), 2));
			}
		}	
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	/** Implementation this Fragment's View */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.dialogfragment_notifications, container, false);
		
		ibClose = (ImageButton)rootView.findViewById(R.id.ibClose);
		// The null check lets a layout without a close button still inflate and work.
		if(ibClose != null){
			ibClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closing goes through the activity's back press rather than dismiss(), so the
					// activity decides how the dialog is removed.
					MainActivity.getInstance().onBackPressed();
				}
			});
		}
		
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerNotifications);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The adapter also gets this fragment, so it can call back into it.
		mAdapter = new ToolsNotificationFragmentAdapter(mDataHome, getActivity(), this);
		mRecyclerView.setAdapter(mAdapter);
		
				
		
		mTextHeader = (TextView) rootView.findViewById(R.id.tvComments); 
		
		// Without a header view, the method returns early and skips decoding the bitmap and
		// building the span.
		if(mTextHeader == null) return rootView;
		
		SpannableStringBuilder ssb = new SpannableStringBuilder("Receba notificações sobre os temas do seu interesse.\n" +
				"Selecione os temas para os quais deseja receber notificações sempre que estiver a ler um artigo. Basta clicar em " + " e selecionar “notificações”. \n" + 
				"A partir desse momento passará a receber uma notificação de aviso sempre que exista uma nova notícia sobre esse tema.");
		
		// Place the options icon in the gap of the "Basta clicar em  e selecionar" sentence
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_nav_options);
        // The ImageSpan replaces one character, from offset 166 up to 167 (end exclusive), with
        // the icon. These offsets are fixed positions in the literal above, so any change to the
        // text before that point moves the gap and needs new offsets.
        ssb.setSpan(new ImageSpan(bm),  166, 167, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mTextHeader.setText(ssb);
		
		return rootView;
	}
	
	
	/** Implementation of getFragmentTag */
	@Override
	public String getFragmentTag() {
		
		return TAG;
	}
}
