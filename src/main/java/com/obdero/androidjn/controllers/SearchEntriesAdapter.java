/*
 * Feeds a list view with article preview rows drawn from two lists: the list given to the
 * constructor and a second list filled by append. getCount returns the running total in
 * numElements, and getView sends positions past the first list into the appended one, so append
 * must keep that total in step with the two lists. Each row is built new, without reusing
 * convertView, and wrapped in a LinearLayout, with a separate preview layout on tablets.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdero.androidjn.R;
import com.obdero.androidjn.factories.ArticleFactory;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;

public class SearchEntriesAdapter extends BaseAdapter {

	private Context context;
	private List<Article> articles;
	private List<Article> extraArticles;
	private int numElements;
	
	public SearchEntriesAdapter (Context context, List<Article> articles) {
		this.context = context;
		this.articles = articles;
		// The row count starts at the initial list size and grows by the articles that append adds.
		numElements = articles.size();
	}
	
	@Override
	public int getCount() {
		return numElements;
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
		List<Article> auxArticles;
		View v = null;

        //Positions past the first list are taken from the appended articles
        if (position < articles.size()) {
        	auxArticles = articles;
        } else {
        	auxArticles = extraArticles;
        	// Positions are shifted into extraArticles' own indexes; with 8 initial articles,
        	// position 10 becomes index 2 of the appended list.
        	position = position - articles.size();
        }
        
        Article article = auxArticles.get(position);
       
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        // Tablet rows center-crop the article image and give its holder layout weight 1.
        if (ScreenUtils.isTablet(context)) {
			v = ArticleFactory.getArticlePreviewView(context, 10, false, article); 
			ImageView image = ((ImageView)v.findViewById(R.id.article_image)); 
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			((LinearLayout.LayoutParams)v.findViewById(R.id.articleImageHolder).getLayoutParams()).weight = 1.0f;

	     } else {
	    	 v = ArticleFactory.getArticlePreviewView(context, 5, false, article); 
	     }
        
 		// The separator is hidden in every row.
 		v.findViewById(R.id.tvArticleSeparator).setVisibility(View.GONE);
 		container.addView(v);
 		
        return  container;
	}

	public void append(List<Article> newArticles) {
		int numElementsToAdd = 0;
		// The first non-null append keeps the given list object itself as extraArticles, so later
		// appends add to that same list.
		if (extraArticles == null && newArticles != null) {
			extraArticles = newArticles;
			numElementsToAdd = newArticles.size();
		} else if (newArticles != null){
			for (Article article : newArticles) {
				// Later appends skip articles already in extraArticles by equals and count only
				// the new ones; duplicates of the first list are not checked. Appending [a, b]
				// when extraArticles holds [b] adds a and raises the count by 1.
				if (!extraArticles.contains(article)) {
					extraArticles.add(article);
					numElementsToAdd++;
				}
			}
		}
		
		// A null argument adds nothing, so the count is unchanged.
		numElements += numElementsToAdd;
	}

}
