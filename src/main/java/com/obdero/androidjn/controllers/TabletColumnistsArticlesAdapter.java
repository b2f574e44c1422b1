/*
 * Lays out columnist articles for tablets: row 0 is the header, and each later row holds
 * articlesPerLine articles, which SectionArticleFactory builds from a starting offset. With no
 * article list, every later row shows a loading layout. append adds articles without duplicates,
 * and getCount computes rows from the list each time, so appended articles show at once.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.factories.SectionArticleFactory;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;

public class TabletColumnistsArticlesAdapter extends BaseAdapter {

	Context context;
	List<Article> startingArticles;
	int articlesPerLine;
	int numOfElements = 0;
	View listHeader;
	
	public TabletColumnistsArticlesAdapter (Context context, List<Article> startingArticles, int articlesPerLine, View listHeader) {
		this.context = context;
        this.startingArticles = startingArticles;
        this.articlesPerLine = articlesPerLine;
        this.listHeader = listHeader;
        numOfElements = startingArticles !=null ? startingArticles.size() : 0;
        // The header's params are set here because it is returned as row 0 of an AbsListView.
        this.listHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	}
	
    @Override
    public int getCount() {
    	// articlesPerLine must be above zero. With a list, 12 articles and articlesPerLine 3 give
    	// ceil(12/3) + 2 = 6 rows. Without one, articlesPerLine 3 gives ceil(1/3) + 2 = 3 rows.
    	return ((startingArticles != null) ? (int) Math.ceil((double) startingArticles.size() / articlesPerLine) : (int) Math.ceil(1.0 / articlesPerLine)) + 2;//0 reserved for listHeader
    }

    @Override
    public View getItem(int position) {       
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {       
        View view = null;

        if (position == 0) {
        	view = listHeader;
        } else if (startingArticles != null) {
        	// A row's first article index is (position - 1) * articlesPerLine; with 3 per line,
        	// position 2 starts at index 3.
        	view = SectionArticleFactory.getTabetColumnistsListEntry (context, this.startingArticles, this.articlesPerLine, (position-1)*articlesPerLine);
       	} else {
       		// Without a list, each non-header row shows a loading layout.
       		view = LoadingFactory.getLoadingLayout(context);
       	}
        
        // Each row is set to full width and wrap height before it is returned.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        
        return view;
    }

    public void append(List<Article> newArticles) {
		int numOfElementsToAdd = 0;
		// The first non-null list is kept as it is; later lists add only articles not already
		// present by equals.
		if (startingArticles == null && newArticles != null) {
			startingArticles = newArticles;
		} else if (newArticles != null){
			for (Article article : newArticles) {
				if (!startingArticles.contains(article)) {
					startingArticles.add(article);
					numOfElementsToAdd++;
				}
			}
		}		
		
		numOfElements += numOfElementsToAdd;
	}
}
