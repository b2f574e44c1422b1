/*
 * Lists an article's comments in a RecyclerView, with a count label and a button for writing a new
 * comment. The article comes from the constructor or, when the system rebuilds the fragment, from
 * the "article" argument. Its guid is parsed into the static currentArticle, which drives the
 * lookups in CommentController and ArticleController. On medium or large tablets, a
 * NewCommentFragment is added into a container frame on the back stack and the frame is animated
 * in. Otherwise the app navigates to that fragment full screen. The fragment listens on EventBus
 * only between onStart and onStop, so an OpenTabletCommentEvent opens the same tablet panel with
 * that event's reply id.
 */
package com.obdero.androidjn.fragments;

import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.CommentController;
import com.obdero.androidjn.controllers.CommentsListAdapter;
import com.obdero.androidjn.model.Comment;
import com.obdero.androidjn.model.eventbus.OpenTabletCommentEvent;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommentsListFragment extends BaseJNFragment {
    public static final String TAG = "comments_fra";

    private OnFragmentInteractionListener mListener;

    protected RecyclerView mRecyclerView;
    private List<Article> mCommentsList;
    private CommentsListAdapter mAdapter;
    private View rootView;
    private ImageButton mComment;
    private ImageButton mReply;
    private Article mArticle;
    private Comment comment;
    private Article article;
    /**
     * Static and shared across instances. When mArticle is null, it keeps the value an earlier
     * instance parsed.
     */
    private static int currentArticle;
    private FrameLayout mNewCommentContainer;

    public CommentsListFragment() {
    }

    /**
     * The article is also kept in the arguments, so a fragment that the system rebuilds finds it.
     */
    public CommentsListFragment(Article article) {
        this.mArticle = article;
        Bundle args = new Bundle();
        args.putParcelable("article", article);
        setArguments(args);
    }

    public static CommentsListFragment newInstance(Article article) {
        // Uses the constructor, which writes the arguments that a rebuilt fragment reads back.
        return new CommentsListFragment (article);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_comments_list, container, false);
        // A fragment the system rebuilds goes through the no-argument constructor, so the article
        // is recovered from its arguments.
        if (mArticle == null && getArguments() != null)
            mArticle = getArguments().getParcelable("article");

        TextView tvTime = (TextView) rootView.findViewById(R.id.tvComments);

        mComment = (ImageButton) rootView.findViewById(R.id.ibComment);
        mComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while the new comment screen is already current, so a second
                // copy is not opened on top of it.
                if("new_comments_fra".equals(NavigationManager.currentRealFragmentTag)){
                    return;
                }

                //Launch New Comment Fragment
                int sizeCategory = ScreenUtils.getLayoutSize();
                boolean isTablet = ScreenUtils.isTablet(MainActivity.getInstance());

                // The side panel is used only when both checks hold: a medium or large size
                // category and a tablet device. All other cases navigate full screen.
                if ((sizeCategory == ScreenUtils.SCREEN_TYPE_LARGE || sizeCategory == ScreenUtils.SCREEN_TYPE_MEDIUM) && isTablet) {
                    //Tablet mode
                    FragmentTransaction ft = MainActivity.getInstance().getFragmentManager().beginTransaction();

                    // Create a new Fragment to be placed in the activity layout
                    NewCommentFragment newFragment = NewCommentFragment.newInstance(mArticle, "0", mNewCommentContainer);

                    // Added under the tag "comment" and put on the back stack, so the back action
                    // removes the panel.
                    ft.add(mNewCommentContainer.getId(), newFragment, "comment");

                    ft.addToBackStack("comment");

                    // Commit the transaction
                    ft.commit();

                    // The offset is the screen width times zero, which is 0, so the container
                    // slides to x 0 and fades to fully opaque. Setting the listener to null clears
                    // any earlier animation listener.
                    mNewCommentContainer.animate()
                            .translationX(Math.round(ScreenUtils.getWidthPx() * 0))
                            .alpha(1)
                            .setListener(null);
                }
                else {
                    // "0" is passed as the reply id, in the position where onEvent passes the
                    // event's reply id.
                    NewCommentFragment fragment = NewCommentFragment.newInstance(mArticle, "0", null);
                    NavigationManager.changeToFragment(fragment, "new_comments_fra");
                }
            }});


        if(mArticle != null)
            currentArticle = Integer.parseInt(mArticle.getGuid().getText());

        // The list is fetched once per view creation. Its size sets the label, for example one
        // comment gives "1 " followed by the singular string.
        mCommentsList = CommentController.getComments(currentArticle);
        article = ArticleController.getArticleById(currentArticle);

        // The label is set only when the article is found, and otherwise it keeps the layout's
        // text.
        if(article != null){
            int commentsNumber = mCommentsList.size();
            if (commentsNumber == 0) {
                tvTime.setText(getActivity().getResources().getString(R.string.tv_comments_counter0));
            }
            else if (commentsNumber == 1) {
                tvTime.setText(commentsNumber + " " + getActivity().getResources().getString(R.string.tv_comments_counter1));
            }
            else {
                tvTime.setText(commentsNumber + " " + getActivity().getResources().getString(R.string.tv_comments_counter_more));
            }
        }


        // Assigned after the click listener is created. The listener reads it only when tapped,
        // which happens after onCreateView has returned.
        mNewCommentContainer = (FrameLayout) rootView.findViewById(R.id.newCommentContainer);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerNotifications) ;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives this fragment along with the list and the article looked up above.
        mAdapter = new CommentsListAdapter(mCommentsList, getActivity(), this, article);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected HashMap<String, String> getNetScopeScreenData() {
        // Returns null in place of a map of screen data.
        return null;
    }

    @Override
    protected HashMap<String, String> getGoogleAnalyticsScreenData() {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /*** Event Bus listener ***/
    @Subscribe
    public void onEvent(OpenTabletCommentEvent eventInfo) {
        // Events arrive only between onStart and onStop, after onCreateView has set
        // mNewCommentContainer. The panel is added to the back stack and animated in the same way
        // as the tablet branch of the button.
        FragmentTransaction ft = MainActivity.getInstance().getFragmentManager().beginTransaction();

        // Create a new Fragment to be placed in the activity layout
        NewCommentFragment newFragment = NewCommentFragment.newInstance(eventInfo.mArticle, eventInfo.replyId, mNewCommentContainer);

        ft.add(mNewCommentContainer.getId(), newFragment, "comment");

        ft.addToBackStack("comment");

        // Commit the transaction
        ft.commit();

        mNewCommentContainer.animate()
                .translationX(Math.round(ScreenUtils.getWidthPx() * 0))
                .alpha(1)
                .setListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration and unregistration are paired in onStart and onStop, so the subscriber is
        // never registered twice, which EventBus rejects. Events posted while the fragment is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
