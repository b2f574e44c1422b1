/*
 * Feeds a section list whose row 0 is the supplied header view and whose later rows are article
 * cells for articles added through append. The width of the header's first column sets each cell's
 * width. It is measured again on each getView, on append through the endless wrapper, and on
 * orientation change, and a recycled cell is reused only when its width already matches.
 * loadArticlesFromStartIndex shifts positions into the article list, so the leading articles it
 * counts get no rows of their own.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.obdero.androidjn.R;
import com.obdero.androidjn.factories.ArticleViewHolder;
import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;

public class SectionAdapter extends BaseAdapter implements GenericHomeAdapter {

	private Context context;
	private List<Article> extraArticles;
	/**
	 * Starts at 1 so only the header row shows before any append.
	 */
	int numOfElements = 1;
	View listHead;
	int loadArticlesFromStartIndex = 0;
	/**
	 * Stays -1 until measured from the header; a view that has not been laid out yet reports width
	 * 0.
	 */
	int firstColumnWidth = -1;
	View articleCleanLayout;

	public SectionAdapter(Context context, View listHead, int loadArticlesFromStartIndex) {
        this.context = context;
        this.listHead = listHead;
        calculateLazyLoadArticlesWidth(listHead);
        articleCleanLayout = null;
        this.loadArticlesFromStartIndex = loadArticlesFromStartIndex;
	}
	
	public void calculateLazyLoadArticlesWidth (View listHead) {				
		// Prefers llColumn1's width and falls back to leftColumn when the header has no llColumn1.
		if (listHead.findViewById(R.id.llColumn1) == null) {
			firstColumnWidth = listHead.findViewById(R.id.leftColumn).getWidth();
		} else {
			firstColumnWidth = listHead.findViewById(R.id.llColumn1).getWidth();
		}	                        					                        		   	
	}

	/**
	 * The value set here lasts only until the next measurement, which getView runs on every call.
	 */
	public void setArticlesWidth (int articlesWidth) {
		this.firstColumnWidth = articlesWidth;		
	}
	
	@Override
	public int getCount() {
		return numOfElements;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Measuring on each call lets cells follow the header's width after layout or rotation.
		calculateLazyLoadArticlesWidth(listHead);
        View view = null;
        
        if (position == 0) {
        	view = listHead;
        } else {
        	// extraArticles must already be set by append here; positions past its size get
        	// an empty View.
        	if ((extraArticles.size() >= position)) {
                ArticleViewHolder holder = null;
                 
                // A recycled view is reused only if it has a contentContainer whose width already
                // equals the current column width; any other view is replaced.
                if (convertView!= null && convertView.findViewById(R.id.contentContainer) != null && convertView.findViewById(R.id.contentContainer).getLayoutParams().width == firstColumnWidth) {
                	convertView.getId();

            		if ((convertView.findViewById(R.id.contentContainer) != null) && (ScreenUtils.isTablet(context) )) { //Resize layout
                		convertView.findViewById(R.id.contentContainer).getLayoutParams().width = firstColumnWidth;
                	}
            		holder = (ArticleViewHolder)convertView.getTag();           		                                                                        	                    	
                } else {                    			                    			                   			                    		
                	convertView = LoadingFactory.getTinyLoadingLayout(context);
                	convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));                	
                	
            		convertView.setId(90000);
                }
                
                // With no recovered holder, a new holder inflates a fresh cell at the current
                // width, and that cell replaces convertView and carries the holder as its tag, so
                // a later reuse can find it.
                if (holder == null) {
                	holder = new ArticleViewHolder();
 	                articleCleanLayout = holder.inflateOriginalView(firstColumnWidth);
 	                holder.findViewReferences(articleCleanLayout);
 	                holder.setupViewFonts();
 	                convertView = articleCleanLayout;
 	                convertView.setTag(holder);
               	}                                 	
                
                // With loadArticlesFromStartIndex 3, position 1 gives realIndex 4 and shows
                // extraArticles.get(3), the fourth article.
                int realIndex = position + (loadArticlesFromStartIndex);
                
                // With 10 articles and a start index of 3, position 7 gives realIndex 10 and shows
                // the last article; a larger realIndex gets an empty View.
                if ((realIndex  >= 0) && (realIndex <= extraArticles.size())) {
                	holder.setupView(extraArticles.get(realIndex-1), 1);                       
                	
                	view = convertView;
                } else {
                	view = new View(context);
                }                     	                        
            } else {
				view = new View(context);
			}
		} 
        
        // Every row, the header included, gets full-width, wrap-height list params.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        
        // Clear the content background when the header has no first column
		try {
			// View.setBackground does not exist on older Android versions, where the call raises
			// NoSuchMethodError; it is caught and logged so the row is still returned.
			if ((listHead != null && listHead.findViewById(R.id.llColumn1) == null) && (view != null && (RelativeLayout)view.findViewById(R.id.contentContainer) != null))
				((RelativeLayout)view.findViewById(R.id.contentContainer)).setBackground(null);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}
        
        return view;
    }
	

	public void append(List<Article> newArticles) {
		// The first non-null list is kept as it is; later lists add only articles not already
		// present by equals.
		if (extraArticles == null && newArticles != null) {
			extraArticles = newArticles;
		} else if (newArticles != null){
			for (Article article : newArticles) {
				if (!extraArticles.contains(article)) {
					extraArticles.add(article);
				}
			}
		}		
		
		// The header row, plus one row per article after the first loadArticlesFromStartIndex,
		// which the header already shows.
		if (extraArticles != null) {
			// With 10 articles and a start index of 3 this gives 8 rows (the header plus 7). With
			// 2 articles it would give 0, so Math.max keeps the header row.
			numOfElements = Math.max(1, extraArticles.size() - loadArticlesFromStartIndex + 1);
		}
	}

	@Override
	public void refreshContents(int pageType) {
	}

	@Override
	public void setNewOrientation(int newOrientation) {
		// The width is measured first so that, after invalidation, cells are rebuilt at the new
		// width rather than reused at the old one.
		calculateLazyLoadArticlesWidth(listHead);
		notifyDataSetInvalidated();
	}
	
}
