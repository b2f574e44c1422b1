/*
 * Acts as a one-row adapter whose only view is a page inflated once in the constructor. The
 * constructor fills the page's left and right columns with loading views. It then starts one
 * worker thread per column, which fetches that column's articles, builds the replacement view and
 * swaps it in on the UI thread at the same index in the column's parent. getView returns the same
 * root view every time, so the swaps show wherever it is displayed. The context must be an
 * Activity, because the swaps go through runOnUiThread.
 */
package com.obdero.androidjn.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obdero.androidjn.R;
import com.obdero.androidjn.factories.ArticleFactory;
import com.obdero.androidjn.factories.ColumnsFactory;
import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;

public class DestaquesAdapter extends BaseAdapter {

	private Context context;
	private View rootView;

	public DestaquesAdapter(Context context) {
		this.context = context;
		this.rootView = LayoutInflater.from(context).inflate(R.layout.fragment_aominuto,null);
		changeLeftColumn(-1);
		initRightColumn();
	}

	/**
	 * A value of -1 loads the latest home-page articles. Any other value n requests highlights for
	 * n+1 days, so 0 asks for one day.
	 */
	private void changeLeftColumn(int daysCollapse) {

		final LinearLayout currentLeftColumn = (LinearLayout) rootView
				.findViewById(R.id.leftColumn);

		currentLeftColumn.removeAllViews();
		currentLeftColumn.addView(LoadingFactory.getLoadingLayout(context));

		final int currIndex = daysCollapse;

		(new Thread(new Runnable() {
			@Override
			public void run() {
				List<Article> leftArticleList;
				if (currIndex == -1) {
					leftArticleList = ArticleController
							.getHomePageLatestArticles(false);
				} else {
					leftArticleList = ArticleController
							.getHighlightsDaysInterval(false, (currIndex + 1));
				}

				final View leftLayout = generateLeftColumn(leftArticleList);

				// **Update Column
				final ViewGroup parent = ((ViewGroup) currentLeftColumn
						.getParent());
				// Keeping the index puts the new column back in the same place among its siblings.
				final int index = parent.indexOfChild(currentLeftColumn);

				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						parent.removeView(currentLeftColumn);
						parent.addView(leftLayout, index);
					}
				});

			}
		})).start();

	}

	private void initRightColumn() {
		final LinearLayout finalRightColumn = (LinearLayout) rootView
				.findViewById(R.id.rightColumn);
		finalRightColumn.removeAllViews();
		finalRightColumn.addView(LoadingFactory.getLoadingLayout(context));

		(new Thread(new Runnable() {

			@Override
			public void run() {
				final List<Article> rightArticles = ArticleController
						.getHomepageColumnThreeArticles(false);
				// A third of the screen width in pixels, so 1080 becomes 360.
				int width = ScreenUtils.getWidthPx() / 3;

				final View colTwoView = ColumnsFactory.getColumnThreeView(
						context, rightArticles, width);
				// Reuses the placeholder's layout params so the new column takes its place with
				// the same sizing.
				colTwoView.setLayoutParams(((LinearLayout.LayoutParams) finalRightColumn
						.getLayoutParams()));

				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {

						// **Update
						final ViewGroup parent = ((ViewGroup) finalRightColumn
								.getParent());
						final int index = parent
								.indexOfChild(finalRightColumn);

						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								parent.removeView(finalRightColumn);
								parent.addView(colTwoView, index);
							}
						});

					}
				});
			}
		})).start();

	}

	/**
	 * Builds a fresh vertical column with the old column's id and layout params, so a later lookup
	 * of R.id.leftColumn in rootView finds the replacement. It holds one preview view per article,
	 * in list order.
	 */
	private View generateLeftColumn(List<Article> leftArticleList) {

		LinearLayout oldLayout = (LinearLayout) rootView
				.findViewById(R.id.leftColumn);

		LinearLayout currentColumn = new LinearLayout(context);
		currentColumn.setId(oldLayout.getId());
		currentColumn.setLayoutParams((LinearLayout.LayoutParams) oldLayout.getLayoutParams());
		currentColumn.setOrientation(LinearLayout.VERTICAL);

		for (Article art : leftArticleList) {
			View child = ArticleFactory.getArticlePreviewView(context, 4,
					false, art);
			currentColumn.addView(child);
		}

		return currentColumn;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return rootView;
	}

	@Override
	public int getCount() {
		// The whole page is a single row.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
