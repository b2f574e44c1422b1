package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.dialogfragments.ToolsDialogFragmentNew;
import com.obdero.androidjn.factories.SettingsMenuItemViewHolder;
import com.obdero.androidjn.model.SettingsMenuItem;

import java.util.List;

/**
 * Provide views to RecyclerView with data from mDataSet.
 */
public class ToolsDialogFragmentNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "HomePageAdapter";
    private int mListWithImagesContentType;

    private List<SettingsMenuItem> mDataSet;
    private Context context;
    private ToolsDialogFragmentNew mFrag;
    private ToolsDialogFragmentNew mHomeFragment;

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet List containing the data to populate the views to be used by RecyclerView.
     */
    public ToolsDialogFragmentNewAdapter(List<SettingsMenuItem> dataSet, Context context, ToolsDialogFragmentNew dialogFragment) {
        this.context = context;
        mDataSet = dataSet;
        mFrag = dialogFragment;
        try {
            mHomeFragment = dialogFragment;
        } catch (Exception ex) {

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View v = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.dialogfragment_tools_new_item, viewGroup, false);

        // Every row uses the same layout and holder class; the item type only selects how the
        // holder binds.
        return new SettingsMenuItemViewHolder(v, context);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Bind the element at this position according to its menu item type
        int type = mDataSet.get(position).getType();
        // 1 binds via loadSelfToggleDescription, 2 via loadSelfToggle, 4 via loadSelfPremium, and
        // 3 or any other value via loadSelf.
        switch(type) {
            case 1:
                ((SettingsMenuItemViewHolder)viewHolder).loadSelfToggleDescription(mDataSet.get(position));
                break;
            case 2:
                ((SettingsMenuItemViewHolder)viewHolder).loadSelfToggle(mDataSet.get(position));
                break;
            case 3:
                ((SettingsMenuItemViewHolder)viewHolder).loadSelf(mDataSet.get(position));
                break;
            case 4:
                ((SettingsMenuItemViewHolder)viewHolder).loadSelfPremium(mDataSet.get(position));
                break;
            default:
                ((SettingsMenuItemViewHolder)viewHolder).loadSelf(mDataSet.get(position));
                break;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // mDataSet must not be null.
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and RecyclerView recycles holders only within a
        // type, so a holder is never rebound to another position.
        return position;
    }
}
