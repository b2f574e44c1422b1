/*
 * Shows one article's comments in a ListView. The constructor starts CommentsInitTask, which loads
 * the article and its comments in the background, flattens each top-level comment and its replies
 * into one list, and records the index of the best-rated top-level comment. When a comment is
 * chosen, getView adds an extra row 0 that repeats it in a highlight layout and shifts every other
 * row down by one. Row controls record a reply target for getReplyToContentID, post votes or
 * reports to URLs from the app's external services, or share the loaded article. Until the task
 * finishes, getCount returns 0.
 */
package com.obdero.androidjn.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.fragments.CommentsFragment;
import com.obdero.androidjn.model.Comment;
import com.obdero.androidjn.shareutils.ShareTools;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.WsPost;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.ExternalService;
import com.obdero.androidjn.ws.models.Item_;
import com.obdero.androidjn.ws.models.RelatedItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CommentsAdapter extends BaseAdapter {

	Context context;
	List<Comment> plainComments = new ArrayList<Comment>();
	/**
	 * Index into plainComments of the highlighted comment. -1 means none, which also drops the
	 * extra row. It is written from the background task.
	 */
	int mostVotedCommentIndex = -1;
	/**
	 * Content ID of the comment the user chose to reply to, read through getReplyToContentID. It
	 * stays -1 until a reply button is tapped.
	 */
	int replyTo = -1;
	int currentArticle;
	/**
	 * Set in doInBackground. The share buttons do nothing while it is still null.
	 */
	Article currentArticleObject;
	ListView listView;

	/**
	 * Tagged on every row view so getView can tell whether a recycled view came from the highlight
	 * layout.
	 */
	class ViewHolder {
		boolean isReply = false;
		boolean isHighlighted = false;

		public void setHighlight() {
			isHighlighted = true;
		}

		public boolean isHighlight() {
			return isHighlighted;
		}
	}

	public CommentsAdapter(Context context, int article, ListView listView) {
		this.context = context;
		this.currentArticle = article;

		// Loading starts at once. Rows appear only after onPostExecute replaces plainComments and
		// notifies the list.
		new CommentsInitTask().execute(article);

		replyTo = -1;

		this.listView = listView;
	}

	private class CommentsInitTask extends AsyncTask<Integer, Void, Boolean> {

		/**
		 * Each run ends with this equal to loadedComments.size(). It is both the index where the
		 * next top-level comment lands and the total sent to the header.
		 */
		int commentsCounter = 0;
		int bestRatingsDiff = -1;
		List<Comment> loadedComments = new ArrayList<Comment>();

		@Override
		protected Boolean doInBackground(Integer... params) {
			int idArticle = params[0];

			currentArticleObject = ArticleController.getArticleById(idArticle);

			List<Article> comments = CommentController.getComments(idArticle);

			Comment parentComment = null;
			Comment currentComment = null;

			// A new list is built on each run and handed to the adapter in onPostExecute.
			loadedComments = new ArrayList<Comment>();

			commentsCounter = 0;
			// At the top of each pass, commentsCounter equals the index this top-level comment
			// gets. For example, a first comment with two replies fills indices 0 to 2, so the
			// second top-level comment sits at index 3 and may be recorded as 3.
			for (Article artC : comments) {
				// Ratings arrive as strings. Missing or non-numeric ratings count as 0.
				Map<String, String> map = ((Map<String, String>) artC
						.getAdditionalProperties().get("CommentInfo"));
				int positiveRatings = 0;
				int negativeRatings = 0;
				try {
					positiveRatings = Integer.parseInt(map
							.get("PositiveRatings"));
					negativeRatings = Integer.parseInt(map
							.get("NegativeRatings"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				int ratingsDiff = positiveRatings - negativeRatings;
				parentComment = new Comment(artC.getGuid(), artC.getAuthor(),
						artC.getArticleAuthors(), artC.getTitle(),
						artC.getDescription(), artC.getPubDate(),
						artC.getContentID(), artC.getText(),
						artC.getAdditionalProperties(), false, positiveRatings,
						negativeRatings, ratingsDiff);

				// When CommentInfo is missing, the parse above throws and is caught with both
				// ratings 0. The map check here then skips the registered flag.
				if (artC.getAuthor().equalsIgnoreCase("An\u00f3nimo")) {
					parentComment.setAnonymous();
				} else if (map != null && Boolean.parseBoolean(map.get("RegisteredUser"))) {
					parentComment.setRegistedUser();
				}

				// Only a higher score replaces the current choice, so ties keep the earlier
				// comment. A difference of 0 also qualifies.
				if (ratingsDiff > bestRatingsDiff) {
					// remember the highest-scored comment without a negative score
					bestRatingsDiff = ratingsDiff;
					mostVotedCommentIndex = commentsCounter;
				}
				// Replies are added right after their parent and are never considered for the
				// highlight.
				loadedComments.add(parentComment);

				if (artC.getRelatedItems() != null) {
					for (RelatedItem ri : artC.getRelatedItems().getRelatedItem()) {
						if (ri.getItem() != null) {
							// Only the first item of each related entry becomes a reply.
							Item_ item = (Item_) ri.getItem().get(0);
							// Reset so that a reply whose parsing throws is added as null rather
							// than repeating the previous reply. getItem then returns null, and
							// that row is left unfilled.
							currentComment = null;
							try {
								Map<String, String> mapRelated = (Map<String, String>) item
										.getAdditionalProperties().get(
												"CommentInfo");
								int positiveRelatedRatings = Integer
										.parseInt(mapRelated
												.get("PositiveRatings"));
								int negativeRelatedRatings = Integer
										.parseInt(mapRelated
												.get("NegativeRatings"));

								// A reply takes its pubDate from its own item's additional
								// properties.
								currentComment = new Comment(
										item.getGuid(),
										item.getAdditionalProperties().get(
												"author"),
										item.getAdditionalProperties().get(
												"ArticleAuthors"),
										item.getTitle(),
										item.getAdditionalProperties().get(
												"description"),
										item.getAdditionalProperties()
												.get("pubDate"),
										item.getContentID(), item
												.getAdditionalProperties()
												.get("Text"), ri
												.getAdditionalProperties(), true,
										positiveRelatedRatings,
										negativeRelatedRatings,
										(positiveRelatedRatings - negativeRelatedRatings));

								Map<String, String> articleAuthors = (Map<String, String>) item
										.getAdditionalProperties().get(
												"ArticleAuthors");

								// For replies, the anonymous check reads Name from the
								// ArticleAuthors map, not the author property used for the reply's
								// displayed author.
								if (articleAuthors.get("Name")
										.equalsIgnoreCase("An\u00f3nimo")) {
									currentComment.setAnonymous();
								} else if (Boolean.parseBoolean(mapRelated
										.get("RegisteredUser"))) {
									currentComment.setRegistedUser();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							loadedComments.add(currentComment);
							// Only related entries with an item are counted.
							commentsCounter++;
						}
					}
				}
				// Counts the top-level comment itself, after its replies.
				commentsCounter++;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// The whole list is swapped in one assignment on the UI thread, where getView also
				// runs.
				plainComments = loadedComments;
				notifyDataSetChanged();
				// The header total includes replies and any null entries left by failed replies.
				CommentsFragment.updateHeaderCommentsCounter(commentsCounter);
			}
		}
	}

	@Override
	public int getCount() {
		// One extra row holds the highlighted copy when one is chosen. For example, 3 comments
		// give 4 rows, and an empty list gives none.
		if (plainComments.size() == 0)
			return 0;
		else if (mostVotedCommentIndex == -1)
			return plainComments.size();
		else
			return plainComments.size() + 1;
	}

	@Override
	public Comment getItem(int position) {
		// Returns null past the end. getView shifts positions first, so with a highlight and n
		// comments, the last row n maps to index n-1.
		if (position < plainComments.size())
			return plainComments.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		if ((plainComments.size() < (position - 1)))
			return (position - 1);
		else
			return 0;
	}

	public int getReplyToContentID() {
		return replyTo;
	}

	public void updateTopCommentVotes(View cv, Article parseArt) {
		TextView tv = (TextView) cv.findViewById(R.id.tvCommentsTopUpVotes);
		TextView tv2 = (TextView) cv.findViewById(R.id.tvCommentsTopDownVotes);

	}

	/**
	 * Fills row view cv with comment c and wires its buttons. isFirst means cv is the highlight
	 * layout, which alone carries the top vote labels. A null comment yields an empty View instead
	 * of cv.
	 */
	public View getCommentLayout(boolean isFirst, View cv, final Comment c) {

		if (c == null) {
			return new View(context);
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Typeface ciRegular = TextUtils.getTypeface(context, "CreteRegular");
		Typeface hCondensed = TextUtils.getTypeface(context, "ArialRegular");

		if (isFirst) {
			((TextView) cv.findViewById(R.id.tvMostVotedComment))
					.setTypeface(ciRegular);

			TextView tvTopUp = ((TextView) cv
					.findViewById(R.id.tvCommentsTopUpVotes));
			TextView tvTopDown = ((TextView) cv
					.findViewById(R.id.tvCommentsTopDownVotes));

			tvTopUp.setTypeface(ciRegular);
			tvTopDown.setTypeface(ciRegular);
			tvTopUp.setText("(" + c.getUpVotes() + ")");
			tvTopDown.setText("(" + c.getDownVotes() + ")");
		}

		// show some user info
		TextView tvAuthor = ((TextView) cv.findViewById(R.id.tvCommentUser));
		tvAuthor.setTypeface(ciRegular);
		tvAuthor.setText((String) c.getAuthor());

		TextView tvNonRegist = ((TextView) cv.findViewById(R.id.tvCommentNonRegistedUser));
		tvNonRegist.setTypeface(ciRegular);
		try {
			// The non-registered label shows only for named users who are not registered.
			// Anonymous and registered users hide it.
			if (!c.isRegisteredUser()) {
				if (c.isAnonymous()) {
					tvNonRegist.setVisibility(View.GONE);
				} else {
					tvNonRegist.setVisibility(View.VISIBLE);
				}
			} else {
				tvNonRegist.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// show comment date
		TextView tDate = (TextView) cv.findViewById(R.id.tvCommentDate);
		tDate.setTypeface(ciRegular);
		// With no pubDate, the date view is cleared.
		if (c.getPubDate() != null) {
			// A pubDate that does not parse to a date also clears the view.
			Date date = TextUtils.getDateFromString(c.getPubDate());
			if (date != null) {
				String dateStr = TextUtils.getTime(date);
				tDate.setText(dateStr);
			} else {
				tDate.setText("");
			}
		} else {
			tDate.setText("");
		}

		// body
		TextView bodyView = (TextView) cv.findViewById(R.id.tvCommentBody);
		bodyView.setTypeface(hCondensed);
		// Parsing needs the context to be an Activity. Any failure, including that cast, falls
		// back to the raw text.
		try {
			String body = (String) c.getText();
			bodyView.setText(TextUtils.getParsedText((Activity) context, body));
		} catch (Exception e) {
			bodyView.setText((String) c.getText());
		}

		LinearLayout replyBtns = (LinearLayout) cv
				.findViewById(R.id.llCommentReply);

		replyBtns.setClickable(true);

		replyBtns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ID may be an Integer or a numeric String. A parse failure leaves replyTo
				// unchanged and shows a toast.
				if (c != null && c.getContentID() != null) {
					try {
						if (c.getContentID() instanceof Integer) {
							replyTo = (Integer) c.getContentID();
						} else {
							replyTo = Integer.parseInt((String) c
									.getContentID());
						}
						// After recording the target, the list scrolls back to its top.
						listView.smoothScrollToPosition(0);
						listView.setSelectionAfterHeaderView();
					} catch (Exception e) {
						Log.d("CommentReply",
								"Error getting the parent comment to reply");
						e.printStackTrace();
						Toast.makeText(
								context,
								R.string.toast_comment_reply_not_avaliable,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		LinearLayout denounceBtns = (LinearLayout) cv
				.findViewById(R.id.llCommentReport);

		denounceBtns.setClickable(true);

		denounceBtns.setOnClickListener(report(c));

		((ImageButton) cv.findViewById(R.id.ivCommentFb))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A missing title is sent as an empty string.
						if (currentArticleObject != null) {
							String title = "";
							if (currentArticleObject.getTitle() != null) {
								title = currentArticleObject.getTitle();
							}
							String link = currentArticleObject.getLink();
							ShareTools.facebook((Activity) context, title, link);
						}
					}
				});

		((ImageButton) cv.findViewById(R.id.ivCommentTwitter))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentArticleObject != null) {
							String link = currentArticleObject.getLink();
							ShareTools.twitter((Activity) context, link);
						}
					}
				});
		// On non-tablet screens only the reply and report icons remain, and their text labels are
		// hidden.
		if (!ScreenUtils.isTablet(context)) {
			cv.findViewById(R.id.tvReply).setVisibility(View.GONE);
			cv.findViewById(R.id.tvReport).setVisibility(View.GONE);
		}

		ImageButton upVote = (ImageButton) cv
				.findViewById(R.id.ivCommentUpVote);
		upVote.setOnClickListener(vote(true, c, isFirst, cv));

		ImageButton downVote = (ImageButton) cv
				.findViewById(R.id.ivCommentDownVote);
		downVote.setOnClickListener(vote(false, c, isFirst, cv));

		TextView ivUpVotes = (TextView) cv.findViewById(R.id.tvCommentsUpVotes);
		TextView ivDownVotes = (TextView) cv
				.findViewById(R.id.tvCommentsDownVotes);
		
		// A recycled row may have had these bars hidden by a vote or by setupComment for a reply,
		// so they are shown again on each bind.
		if (cv.findViewById(R.id.llCommentVotes) != null)
			cv.findViewById(R.id.llCommentVotes).setVisibility(View.VISIBLE);
		if (cv.findViewById(R.id.llCommentReply) != null)
			cv.findViewById(R.id.llCommentReply).setVisibility(View.VISIBLE);
		// Tablets hide the per-row vote counts. Other screens show them in parentheses, so 4
		// up-votes appear as (4).
		if (ScreenUtils.isTablet(context)) {
			ivUpVotes.setVisibility(View.GONE);
			ivDownVotes.setVisibility(View.GONE);
		} else {
			ivUpVotes.setText("(" + c.getUpVotes() + ")");
			ivDownVotes.setText("(" + c.getDownVotes() + ")");
		}

		((View) cv).setPadding(20, 20, 0, 0);
		return cv;
	}

	/**
	 * Builds a click listener that posts an up or down vote for c. The URL comes from the last
	 * external service named CommentsVoteService, matched case-insensitively. If there is none,
	 * null goes to WsPost. After sending, the vote bar of this row view is hidden, but only until
	 * the view is bound again.
	 */
	public View.OnClickListener vote(final boolean up, final Comment c,
			final boolean isFirst, final View cv) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = null;
				for (ExternalService es : MainActivity.getInstance().cs
						.getExternalServices().getExternalService()) {
					if (es.getName().equalsIgnoreCase("CommentsVoteService")) {
						url = es.getText();
					}
				}

				WsPost.sendJsonVote(url, c.getGuid().getText(), up);

				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.toast_comment_voted),
						Toast.LENGTH_SHORT).show();

				if (cv.findViewById(R.id.llCommentVotes) != null)
					cv.findViewById(R.id.llCommentVotes).setVisibility(
							View.GONE);
			}
		};
	}

	/**
	 * Uses the same lookup as vote, but for CommentsDenounceService. It then posts the comment's
	 * guid and shows a toast, leaving the row unchanged.
	 */
	public View.OnClickListener report(final Comment c) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = null;
				for (ExternalService es : MainActivity.cs.getExternalServices().getExternalService()) {
					if (es.getName().equalsIgnoreCase("CommentsDenounceService")) {
						url = es.getText();
					}
				}
				WsPost.sendJsonDenounce(url, c.getGuid().getText());
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.toast_comment_reported),
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Fills the row for list index position. Replies outside the highlight row are indented by 50
	 * pixels and lose their reply button. Other rows get zero padding, which replaces the padding
	 * set in getCommentLayout. A null item leaves v as inflated.
	 */
	public View setupComment(boolean isFirst, View v, int position) {
		Comment c = getItem(position);
		if (c != null) {
			v = getCommentLayout(isFirst, v, c);
			if (c.isReply() && !isFirst) {
				int p = 50 * 1;
				((View) v).setPadding(p, 0, 0, 0);
				if (v.findViewById(R.id.llCommentReply) != null)
					v.findViewById(R.id.llCommentReply).setVisibility(
							View.GONE);
			} else {
				((View) v).setPadding(0, 0, 0, 0);
			}
		}
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		boolean isFirst = false;
		// A new view is inflated when there is nothing to recycle, when the recycled view is a
		// highlight layout, or for row 0. So row 0 always uses the highlight layout, and normal
		// rows never reuse it. Without a chosen comment, row 0 still gets that layout but shows
		// index 0 with isFirst false.
		if ((convertView == null)
				|| (((ViewHolder) convertView.getTag()).isHighlight())
				|| (position == 0)) {
			ViewHolder holder = new ViewHolder();
			LayoutInflater li = LayoutInflater.from(context);

			if (position == 0) {
				v = li.inflate(R.layout.layout_comment_highlight, parent, false);
				holder.setHighlight();
			} else {
				v = li.inflate(R.layout.layout_comment, parent, false);
			}
			v.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}

		// With a highlight, row 0 shows mostVotedCommentIndex and row n shows index n-1, so row 3
		// maps to index 2. Without one, positions stay unshifted.
		if (mostVotedCommentIndex != -1) {
			if (position <= 0) {
				position = mostVotedCommentIndex;
				isFirst = true;
			} else {
				position = position - 1;
				isFirst = false;
			}
		}

		return setupComment(isFirst, v, position);
	}
}
