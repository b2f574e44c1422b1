/*
 * Feeds a RecyclerView with an article's comments, built once in the constructor into
 * mDataSetModified. That list holds the best-rated comment if there is one, then a SplitBar
 * placeholder, then every original comment, so the best-rated one appears twice. getItemViewType
 * returns the position, and onCreateViewHolder uses that number as an index into mDataSetModified
 * to choose between the split-bar and comment layouts. onBindViewHolder then fills the comment
 * holders, marking row 0 as most voted when there is one.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.factories.CommentsListViewHolder;
import com.obdero.androidjn.factories.WidgetViewHolder;
import com.obdero.androidjn.fragments.CommentsListFragment;
import com.obdero.androidjn.ws.models.Article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<Article> mDataSet;
	private List<Article> mDataSetModified;
	private Context context;
	private Article mostVotedComment;
	private CommentsListFragment mFrag;
	private Article mArticle;
	/**
	 * Set to 1 once row 0 is bound as most voted.
	 */
	private int mostVotedDone;

	public CommentsListAdapter(List<Article> mDataSet, Context context,
	        CommentsListFragment frag, Article currArt) {
		this.context = context;
		this.mDataSet = mDataSet;
		this.mFrag = frag;
		this.mArticle = currArt;
		try {
			this.mFrag = frag;
		} catch (Exception e) {
		}
		mostVotedDone = 0;
		getCommentData();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// viewType is the position, so each row is its own view type and its holder is reused only
		// at that position.
		String viewType2 = mDataSetModified.get(viewType).getTemplateName();
		switch (viewType2) {
		case "SplitBar":
			WidgetViewHolder wvh = new WidgetViewHolder(
			        LayoutInflater
			                .from(parent.getContext())
			                .inflate(R.layout.split_most_recent_comment, parent, false),
			        context);
			return wvh;

		default:
			return new CommentsListViewHolder(LayoutInflater.from(parent.getContext())
			        .inflate(R.layout.layout_comments_list_item, parent, false),
			        context);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// When there is a most voted comment, row 0 is set up as most voted, each time it is
		// bound. All other rows bind normally.
		if ((mostVotedComment != null) && (position == 0)) {
			if (position == 0) {
				if (mostVotedComment.getText().equalsIgnoreCase(
				        mDataSetModified.get(position).getText())) {
					CommentsListViewHolder mHolder = (CommentsListViewHolder) holder;
					mHolder.setmArticle(mArticle);
					mHolder.setMostVotedComment(mostVotedComment);
					mostVotedDone = 1;
				}
			}
		} else {
			// SplitBar rows hold a WidgetViewHolder and are left as inflated, since casting them
			// here would fail.
			if (!mDataSetModified.get(position).getTemplateName()
			        .equalsIgnoreCase("SplitBar")) {
				CommentsListViewHolder mHolder = (CommentsListViewHolder) holder;
				mHolder.setmArticle(mArticle);
				mHolder.setNormalComment(mDataSetModified.get(position));
			}
		}
	}

	@Override
	public int getItemCount() {
		return mDataSetModified.size();
	}

	/**
	 * Runs only from the constructor, so later changes to the passed list do not show here. For 5
	 * comments with a winner the list has 7 entries, and without one it has 6.
	 */
	private List<Article> getCommentData() {

		mDataSetModified = new ArrayList<Article>();
		mostVotedComment = getMostVoted();
		if (mostVotedComment != null) {
			mDataSetModified.add(mostVotedComment);
		}
		Article temp = new Article();
		temp.setTemplateName("SplitBar");
		mDataSetModified.add(temp);
		for (Article article : mDataSet) {
			mDataSetModified.add(article);
		}
		return mDataSetModified;
	}

	private Article getMostVoted() {
		int topValue = 0;
		Article mostVoted = null;

		for (Article artI : mDataSet) {
			HashMap map = ((HashMap) artI.getAdditionalProperties().get("CommentInfo"));
			int votesRes;
			try {
				// A comment with no CommentInfo map throws here too and is skipped.
				votesRes = (Integer.parseInt((String) map.get("PositiveRatings")) - Integer
				        .parseInt((String) map.get("NegativeRatings")));
			} catch (RuntimeException e) {
				// Missing or non-numeric ratings leave the comment out of the choice.
				continue;
			}
			// The score must be above 0 and strictly beat the current best, so ties keep the
			// earlier comment. For example, differences 3, 5, 5 pick the second, and all zero or
			// negative scores give no top row.
			if (votesRes > topValue) {
				topValue = votesRes;
				mostVoted = artI;
			}
		}
		return mostVoted;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}
}
