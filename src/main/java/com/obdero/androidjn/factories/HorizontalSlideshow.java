/*
 * Shows articles as a ticker that scrolls sideways by itself. init inflates the layout, adds one
 * time-and-title row per article, and waits for the first layout pass to measure the scroll range
 * before starting a Timer. Every 30 ms the timer posts a one-pixel scroll to the UI thread through
 * MainActivity's instance, wrapping back to the start at the end of the content. stopAutoScrolling
 * and onDestroy cancel the timer and clear its field, so startAutoScrolling can build a fresh one
 * later.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HorizontalSlideshow {

    private HorizontalScrollView horizontalScrollview;
    private int scrollPos = 0;
    private int scrollMax;
    private Button clickedButton = null;
    private Timer scrollTimer = null;
    private Timer clickTimer = null;
    private Timer faceTimer = null;
    private TimerTask scrollerSchedule;
    private TimerTask faceAnimationSchedule;
    private TimerTask clickSchedule;
    private LinearLayout horizontalOuterLayout;
    private View rootView;
    private List<Article> articles;
    private Context context;

    /**
     * Must run before any other method, since the views, articles and context it stores are used
     * by all of them.
     */
    public View init(Context context, final List<Article> articles) {
        this.articles = articles;
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.horizontal_layout, null);
        horizontalScrollview = (HorizontalScrollView) rootView.findViewById(R.id.horiztonal_scrollview_id);
        horizontalOuterLayout = (LinearLayout) rootView.findViewById(R.id.horiztonal_outer_layout_id);
        horizontalScrollview.setHorizontalScrollBarEnabled(false);
        addViews();

        //Get Maximum Scrolling amount after the layout is drawn
        ViewTreeObserver vto1 = horizontalOuterLayout.getViewTreeObserver();

        // Widths are zero until the first layout pass, so measuring waits for it. Removing the
        // listener first makes the measure and start run once rather than on every later layout.
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout()
            {
                horizontalOuterLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                getScrollMaxAmount();
                startAutoScrolling();
            }
        });

        return rootView;
    }

    /**
     * The value is meaningful only after layout and feeds the wrap test in moveScrollView. Before
     * it runs, scrollMax stays 0.
     */
    public void getScrollMaxAmount() {
        // The wrap point is the widest scroll the content allows: content width minus the visible width.
        scrollMax = horizontalOuterLayout.getWidth() - horizontalScrollview.getWidth();
    }

    /**
     * Only one timer runs at a time, because further calls do nothing while scrollTimer is set.
     * The timer thread cannot touch views, so each tick only posts the scroll to the UI thread. At
     * one pixel every 30 ms, the ticker moves about 33 px a second.
     */
    public void startAutoScrolling() {
        if (scrollTimer == null) {
            scrollTimer = new Timer();
            final Runnable Timer_Tick = new Runnable() {
                @Override
                public void run() {
                    moveScrollView();
                }
            };

            if(scrollerSchedule != null) {
                scrollerSchedule.cancel();
                scrollerSchedule = null;
            }
            scrollerSchedule = new TimerTask() {
                @Override
                public void run() {
                    MainActivity.getInstance().runOnUiThread(Timer_Tick);
                }
            };
            scrollTimer.schedule(scrollerSchedule, 30, 30);
        }
    }

    public void moveScrollView() {
        // Advances one pixel from the current scroll offset, so scrolling the view by hand shifts
        // where the ticker continues. Example: with scrollMax 500, an offset of 499 gives 500,
        // which meets the limit and jumps back to 0. If the content is no wider than the view,
        // scrollMax is 0 or less and every tick resets to 0.
        scrollPos = (int) (horizontalScrollview.getScrollX() + 1.0);
        if (scrollPos >= scrollMax) {
            scrollPos = 0;
        }
        horizontalScrollview.scrollTo(scrollPos, 0);
    }

    /**
     * Each article becomes a horizontal row: its publish time in light grey followed by " | ",
     * then its title in dark grey with trailing spaces that set it apart from the next row.
     * Tapping a row opens that article.
     */
    public void addViews() {

        for (final Article article : articles) {
            LinearLayout mLayout = new LinearLayout(context);
            mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            mLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView time = new TextView(context);
            time.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            String timeString = TextUtils.getTime(TextUtils.getDateFromString(article.getPubDate()));
            time.setTextColor(Color.parseColor("#C3C3C3"));
            time.setText(timeString + " | ");
            mLayout.addView(time);

            TextView text = new TextView(context);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            text.setText(article.getTitle() + "      ");
            text.setTextColor(Color.parseColor("#333333"));
            mLayout.addView(text);

            article.getContentID();

            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  NavigationManager.openArticleFragment(article);
                }
            });

            horizontalOuterLayout.addView(mLayout);

        }

    }



    /**
     * Cancelling discards the timer's pending task, and a cancelled Timer cannot take new tasks.
     * The field is therefore cleared so startAutoScrolling builds a new timer.
     */
    public void stopAutoScrolling() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    public void onPause() {

    }

    /**
     * Cancels every task and timer field and then nulls them, so no further scroll ticks are
     * posted and a later start begins from scratch.
     */
    public void onDestroy() {
        clearTimerTaks(clickSchedule);
        clearTimerTaks(scrollerSchedule);
        clearTimerTaks(faceAnimationSchedule);

        clearTimers(scrollTimer);
        clearTimers(clickTimer);
        clearTimers(faceTimer);

        clickSchedule = null;
        scrollerSchedule = null;
        faceAnimationSchedule = null;

        scrollTimer = null;
        clickTimer = null;
        faceTimer = null;
    }

    private void clearTimers(Timer t) {
        if(t != null) {
            t.cancel();
        }
    }

    private void clearTimerTaks(TimerTask t) {
        if(t != null) {
            t.cancel();
        }
    }

    public void onBackPressed() {

    }
}
