/*
 * Save pop-up built from the popup_save layout, with a close button. When a DialogFragmentSetup
 * was handed to newInstance, the window is placed by it and closing dismisses the dialog. Without
 * one, closing goes through the activity's back press.
 */
package com.obdero.androidjn.dialogfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.obdero.androidjn.R;

public class SaveDialogFragment extends BaseJNDialogFragment {
	public static final String TAG = "dia_frag_DIALOG_SAVE_FRAGMENT";
	/**
	 * This field is static, so the setup from the most recent newInstance call is shared by every
	 * instance. A null value makes dismissal use the activity's back press.
	 */
	private static DialogFragmentSetup dfs;

	
	public static SaveDialogFragment newInstance(DialogFragmentSetup d) {
		SaveDialogFragment frag = new SaveDialogFragment();
		dfs = d;
		return frag;
	}
	
	@Override
	public void dismiss(){
		if(dfs != null){
			super.dismiss();
		} else {
			getActivity().onBackPressed();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_save, container, false);
		ImageButton closeDialog = (ImageButton) view.findViewById(R.id.ibClose);
		closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(dfs != null){
            		SaveDialogFragment.this.dismiss();
    			} else {
    				getActivity().onBackPressed();
    			}
            }
        });
		
		 // Passing null for the close button keeps ibClose visible, because setupDialogFragment
		 // only hides a button it receives.
		 if(dfs != null)
			 dfs.setupDialogFragment(getDialog(), view, null);
		
		return view;
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
