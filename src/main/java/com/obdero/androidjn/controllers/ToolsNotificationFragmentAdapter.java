/*
 * Shows a list of SettingsMenuItem objects as rows in a RecyclerView, all inflated from one dialog
 * item layout and wrapped in SettingsMenuItemViewHolder. When a row is bound, the item's integer
 * type picks which load method fills the holder, and removeCaps is then called on every row.
 * Because getItemViewType returns the position, RecyclerView keeps a separate pool per position
 * and only reuses a holder for the row it was first made for.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.dialogfragments.ToolsNotificationFragment;
import com.obdero.androidjn.factories.SettingsMenuItemViewHolder;
import com.obdero.androidjn.model.SettingsMenuItem;

import java.util.List;

public class ToolsNotificationFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Stored by reference, so later edits to the caller's list show up on the next bind or count.
     */
    private List<SettingsMenuItem> mDataSet;

	private Context context;

    private static final String TAG = "HomePageAdapter";
    private int mListWithImagesContentType;

    private ToolsNotificationFragment mHomeFragment;
    private ToolsNotificationFragment mFrag;


    /**
     * The context given here, not the parent's, is handed to every view holder; the fragment
     * argument is kept in both fragment fields.
     */
    public ToolsNotificationFragmentAdapter(List<SettingsMenuItem> myDataSet, Context context, ToolsNotificationFragment mFrag) {
        this.context = context;
        this.mDataSet = myDataSet;
        this.mFrag = mFrag;
        try {
            mHomeFragment = (ToolsNotificationFragment) mFrag;
        }catch (Exception ex){
            //just in case
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialogfragment_tools_new_item, parent, false);
        // The holder gets the adapter's stored context, so a null context passed to the
        // constructor reaches every row.
        return new SettingsMenuItemViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // the item type selects how the row is drawn
        switch (mDataSet.get(position).getType()){
            // Type 1 loads the toggle-with-description form, 2 the toggle, 4 the premium form; 3
            // and every unlisted type fall back to loadSelf.
            case 1:
                ((SettingsMenuItemViewHolder)holder).loadSelfToggleDescription(mDataSet.get(position));
                break;
            case 2:
                ((SettingsMenuItemViewHolder)holder).loadSelfToggle(mDataSet.get(position));
                break;
            case 3:
                ((SettingsMenuItemViewHolder)holder).loadSelf(mDataSet.get(position));
                break;
            case 4:
                ((SettingsMenuItemViewHolder)holder).loadSelfPremium(mDataSet.get(position));
                break;
            default:
                ((SettingsMenuItemViewHolder)holder).loadSelf(mDataSet.get(position));
                break;
        }

        ((SettingsMenuItemViewHolder)holder).removeCaps();

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder made for row 5 is only ever rebound to row 5.
        return position;
    }



}
