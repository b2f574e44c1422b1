/*
 * Builds one tappable row in the related-articles list. setContent must store the item before init
 * runs. init then inflates the row layout, shows the title of the first item, and opens that
 * item's article on a tap.
 */
package com.obdero.androidjn.viewsetup;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.ws.models.Item_;
import com.obdero.androidjn.ws.models.RelatedItem;

/**
 * This class represents a bullet used in the article list of related articles
 */
public class ArticleRelatedItem extends RelativeLayout {

    private RelatedItem mData;
    private TextView mTextView;
    private Context mContext;
    private RelativeLayout root;

    public ArticleRelatedItem(Context context) {
        super(context);
        mContext = context;     
    }
     
    public void setContent(RelatedItem data) {
    	mData = data;
    }
    
    public void init() {
		// The layout is inflated with no parent and then added explicitly, so it becomes this
		// view's child.
		root = (RelativeLayout) inflate(getContext(), R.layout.layout_related_item_article, null);
		addView(root);
		 
		mTextView = (TextView) root.findViewById(R.id.bulletText);
		// Any failure here is swallowed, such as null data or an empty item list. If setText
		// throws, the click listener is never attached.
		try {
			mTextView.setText(((Item_) mData.getItem().get(0)).getTitle());
			root.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {	
					// The content ID is parsed at tap time, outside the try block above. A
					// non-numeric ID therefore throws inside the click handler.
					int articleId = Integer.parseInt(((Item_) mData.getItem().get(0)).getContentID());
					NavigationManager.openArticleFragment(articleId);
				}
			});
		} catch (Exception e) {
		}
    }
  
}
