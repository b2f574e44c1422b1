/*
 * Binds one comment row in a RecyclerView list. The constructor looks up the row's views once and
 * wires the share and reply buttons. The adapter then fills the row with setNormalComment or
 * setMostVotedComment and supplies the parent article through setmArticle. The click handlers read
 * those fields only when tapped, so the article, and for replies the comment stored by
 * setNormalComment, must be set before the user taps.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.fragments.NewCommentFragment;
import com.obdero.androidjn.model.eventbus.OpenTabletCommentEvent;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.ShareUtils;
import com.obdero.androidjn.ws.models.Article;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CommentsListViewHolder extends RecyclerView.ViewHolder {

    private TextView mMostVoted;
    private TextView mUser,mDate,mComment;
    private RelativeLayout mCommentLayout,mShareLayout;
    private ImageButton mIbShare, mIbComment;

    private Article mArticle;
    private Article comment;
    private boolean mostVotedDone;
    private boolean normalCommentDone;

    private Context context;

    /**
     * The context is kept for the share intent, while the reply handler checks the tablet state
     * against MainActivity's instance instead.
     */
    public CommentsListViewHolder(View itemView,Context c) {
        super(itemView);
        context = c;
        init(itemView);
    }

    private void init(View itemView) {


        mMostVoted = (TextView) itemView.findViewById(R.id.tvMostVoted);
        mUser = (TextView) itemView.findViewById(R.id.tvUser);
        mDate = (TextView) itemView.findViewById(R.id.tvDate);
        mComment = (TextView) itemView.findViewById(R.id.tvComment);
        mCommentLayout = (RelativeLayout) itemView.findViewById(R.id.rLayoutComment);
        mShareLayout = (RelativeLayout) itemView.findViewById(R.id.rLayoutShare);

        mIbComment = (ImageButton) itemView.findViewById(R.id.ibComment);
        mIbShare = (ImageButton) itemView.findViewById(R.id.ibShare);

        mIbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.ShareIntent(mArticle, context);
            }
        });

        mIbComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped comment's GUID becomes the parent of the new reply.
                String parentCommentGuid = comment.getGuid().getText();

                 if(NavigationManager.currentRealFragmentTag == "new_comments_fra") return; //se já estiver na comments atual, bloquear clique



                int layoutSize = ScreenUtils.getLayoutSize();
                boolean isTablet = ScreenUtils.isTablet(MainActivity.getInstance());

                 // Large or medium tablets get the reply form through an OpenTabletCommentEvent
                 // posted on the default EventBus. Other devices replace the current fragment with
                 // a NewCommentFragment under the same tag the check above compares against.
                 if(    (layoutSize == ScreenUtils.SCREEN_TYPE_LARGE || layoutSize == ScreenUtils.SCREEN_TYPE_MEDIUM) && isTablet ) {
                     EventBus.getDefault().post(new OpenTabletCommentEvent(mArticle, parentCommentGuid));
                 } else {
                     NavigationManager.changeToFragment(NewCommentFragment.newInstance(mArticle, parentCommentGuid, null), "new_comments_fra");
                 }







            }
        });

    }

    /**
     * Plain rows hide the most-voted label, render the comment as HTML and use a white background.
     * This is also the only setter that stores the comment read by the reply button.
     */
    public void setNormalComment(Article comment) {
        this.comment = comment;
        mMostVoted.setVisibility(View.GONE);
        mComment.setText(Html.fromHtml(comment.getText()));
        mUser.setText(comment.getAuthor());

        String pubDate = getDate(comment);
        mDate.setText(pubDate);


        mCommentLayout.setBackgroundColor(Color.WHITE);
        normalCommentDone = true;
    }

    /**
     * Most-voted rows keep the label visible, indent the content 20 px on the left and hide the
     * share controls.
     */
    public void setMostVotedComment(Article comment) {

        mUser.setText(comment.getAuthor());
        mComment.setText(Html.fromHtml(comment.getText()));
        mCommentLayout.setPadding(20,0,0,0);

        String pubDate = getDate(comment);
        mDate.setText(pubDate);


        mShareLayout.setVisibility(View.GONE);
        mostVotedDone = true;
    }

    /**
     * Formats the publish time relative to now, taken as the current UTC time plus one hour. Under
     * an hour ago on the same day gives "Há N minutos". Otherwise the same day gives HH:mm such as
     * 09:05, the same year gives dd.MM such as 03.07, and an earlier year gives dd.MM.yyyy. An
     * unparsable date, or one later than now (Interval rejects an end before its start), returns
     * the empty string.
     */
    private String getDate(Article comment) {
        String pubDate = "";
        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd MMM yyyy HH:mm:ss.SSS z");

        try {

            DateTime dt1 = dtf.parseDateTime(comment.getPubDate());
            DateTime dt2 = new DateTime().withZone(DateTimeZone.UTC).plusHours(1);

            Interval timeInterval = new Interval(dt1, dt2);
            Period period = timeInterval.toPeriod();

            if (dt1.getYearOfEra() == dt2.getYearOfEra() && dt1.getDayOfYear() == dt2.getDayOfYear() && period.getHours() < 1) {
                pubDate = "Há " + period.getMinutes() + " minutos";
            } else if (dt1.getDayOfYear() == dt2.getDayOfYear() && dt1.getYear() == dt2.getYear()) {
                // Each part under 10 gets a leading zero through string concatenation, so hour 9
                // and minute 5 become 09:05.
                pubDate = (dt1.getHourOfDay() < 10 ? "0" + dt1.getHourOfDay() : dt1.getHourOfDay() ) + ":" + (dt1.getMinuteOfHour() < 10 ? "0" + dt1.getMinuteOfHour() : dt1.getMinuteOfHour()) ;
            } else if (dt1.getYear() == dt2.getYear()) {
                pubDate = (dt1.getDayOfMonth() < 10 ? "0" + dt1.getDayOfMonth() : dt1.getDayOfMonth()) + "." + (dt1.getMonthOfYear() < 10 ? "0" + dt1.getMonthOfYear() : dt1.getMonthOfYear()) ;
            } else if (dt1.getYear() < dt2.getYear()) {
                pubDate = (dt1.getDayOfMonth() < 10 ? "0" + dt1.getDayOfMonth()  : dt1.getDayOfMonth()) + "." + (dt1.getMonthOfYear() < 10 ? "0" + dt1.getMonthOfYear() : dt1.getMonthOfYear()) + "." + (dt1.getYearOfEra() < 10 ? "0" + dt1.getYearOfEra() : dt1.getYearOfEra());
            }


        } catch (Exception e) {

        }

        return pubDate;
    }

    public Article getmArticle() {
        return mArticle;
    }

    public void setmArticle(Article mArticle) {
        this.mArticle = mArticle;
    }

}
