/*
 * Shows up to four recent searches from UserConfiguration as rows that can be tapped, and a tap
 * copies the row's text into the given EditText. The row count is always four, whatever the number
 * of stored searches.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.shared.UserConfiguration;

import java.util.List;

public class SearchPreviousSearchEntriesAdapter extends BaseAdapter {
	
	private EditText editView;
	private Context context;
	
	private static final int maxShownSearches = 4; 

	public SearchPreviousSearchEntriesAdapter (Context context, EditText editView) {
		this.context = context;
		this.editView = editView;
	}
	
	@Override
	public int getCount() {		
		return maxShownSearches;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The stored searches are read again on each getView call, so rows show the current list.
		List<String> lastSearches = UserConfiguration.getLastSearches();
		final TextView entry = (TextView)LayoutInflater.from(context).inflate(R.layout.lastsearch_listentry, null);
		
		// Rows past the stored list are inflated but left empty and not clickable; with two stored
		// searches, positions 2 and 3 stay blank.
		if ((lastSearches.size() > position)) {
			entry.setText(lastSearches.get(position));
			entry.setClickable(true);
			entry.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editView.setText(entry.getText());
				}
			});
		}

		return entry;
	}

}
