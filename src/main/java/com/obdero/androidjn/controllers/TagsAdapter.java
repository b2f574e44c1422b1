/*
 * Spinner adapter over the checked tags, showing each tag's title. getCount, getItem and getItemId
 * each rebuild the active list from UserConfiguration through TagsController, so positions follow
 * the current checked state.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.model.ArticleTag;

public class TagsAdapter extends BaseAdapter {
	Context context;

	public TagsAdapter(Context pcontext) {
		context = pcontext;		
	}

	@Override
	public int getCount() {		
		// getActiveTags always builds a new list, so the count is the number of tags now checked.
		if (TagsController.getActiveTags() == null ) {
			return 0;
		} else {
			return TagsController.getActiveTags().size();
		}
	}

	@Override
	public ArticleTag getItem(int position) {
		return TagsController.getActiveTags().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the tag's own id, not its position.
		return TagsController.getActiveTags().get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemmView;
		
		// A recycled view is reused; otherwise the item is inflated against the parent without
		// attaching it.
		if (convertView == null) {
			itemmView = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
		} else{
			itemmView = convertView;
		}
		
		((TextView)itemmView.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());

		return itemmView;
	}

}
