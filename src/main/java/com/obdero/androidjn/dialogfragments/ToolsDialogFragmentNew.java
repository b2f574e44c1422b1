/*
 * Shows the settings menu as a RecyclerView list of SettingsMenuItem entries. onCreate builds the
 * list, and onCreateView hands it, with the activity and this fragment, to
 * ToolsDialogFragmentNewAdapter. Which entries appear depends on the premium status read from
 * UserConfiguration.
 */
package com.obdero.androidjn.dialogfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ToolsDialogFragmentNewAdapter;
import com.obdero.androidjn.model.SettingsMenuItem;
import com.obdero.androidjn.shared.UserConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ToolsDialogFragmentNew extends BaseJNDialogFragment
{
	public static final String TAG = "dialog_frag_Tools";

	private static ToolsDialogFragmentNew currentInstance;
	/**
	 * Shared by all instances and overwritten by each newInstance call.
	 */
	private static DialogFragmentSetup dfs;

	View rootView;

    protected RecyclerView mRecyclerView;

    protected List<SettingsMenuItem> mDataHome;	
	private ToolsDialogFragmentNewAdapter mAdapter;
	
	public static ToolsDialogFragmentNew newInstance(DialogFragmentSetup dfs)
	{
		ToolsDialogFragmentNew toolsDialogFragment = new ToolsDialogFragmentNew();
		ToolsDialogFragmentNew.dfs = dfs;
        currentInstance = toolsDialogFragment;
		// The no-title style is set here, before the fragment is shown, so its dialog gets no
		// title bar.
		toolsDialogFragment.setStyle(STYLE_NO_TITLE, 0);

		return toolsDialogFragment;
	}

	public static ToolsDialogFragmentNew getCurrentInstance() 
	{
		return ToolsDialogFragmentNew.currentInstance;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

		// The list is built in onCreate because onCreateView, which runs later, passes it to the
		// adapter.
		mDataHome = new ArrayList<SettingsMenuItem>();
        mDataHome.add(new SettingsMenuItem("Receber Notificações", 1));

		// Non-premium users see four items: notifications, subscribe, about and help. Premium
		// users see three, without subscribe.
		if(!UserConfiguration.isPremium())
		{
			mDataHome.add(new SettingsMenuItem("Subscrever", 4));
		}
		mDataHome.add(new SettingsMenuItem(getContext().getString(R.string.tools_about), 3));
		mDataHome.add(new SettingsMenuItem(getContext().getString(R.string.tools_help), 3));
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.dialogfragment_tools_new, container, false);
        
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerSettings);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        
		// The adapter receives this fragment as well as the activity.
		mAdapter = new ToolsDialogFragmentNewAdapter(mDataHome, getActivity(), this);
		mRecyclerView.setAdapter(mAdapter);
		
		return rootView;
	}

	/**
	 * Returns the same tag string as ToolsDialogFragment.
	 */
	@Override
	public String getFragmentTag()
	{
		return TAG;
	}
}
