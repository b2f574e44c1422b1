/*
 * Shows one article's comments in a ListView whose header view holds the comment form, a comment
 * counter and a "post as" control. onCreateView parses the article's guid text into the static
 * currentArticle, which the adapter, the controllers and the static updateHeaderCommentsCounter
 * all read. The header and its counter TextView are kept in static fields so other code can
 * refresh the counter while this view exists, and onDestroyView clears them. The send button reads
 * the form fields and the adapter's reply target, posts through WsPost, then swaps in a fresh
 * adapter. The "post as" popup sets up the identity fields, and each time it is dismissed it
 * reruns setupCommentView on the same header.
 */
package com.obdero.androidjn.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.CommentController;
import com.obdero.androidjn.controllers.CommentsAdapter;
import com.obdero.androidjn.customviews.DismissablePopupWindow;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.viewsetup.FooterActions;
import com.obdero.androidjn.ws.WsPost;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.ExternalService;

import java.util.HashMap;

/**
 * Class implementing the Comments Fragment
 */
public class CommentsFragment extends BaseJNFragment {
    /**
     * CommentsListFragment returns this same tag value, so getFragmentTag alone does not tell the
     * two fragments apart.
     */
    public static final String TAG = "comments_fra";

    /**
     * Static, so it is shared by every instance and by updateHeaderCommentsCounter, and the
     * fragment created most recently sets it. Without arguments it keeps whatever value an earlier
     * instance left.
     */
    private static int currentArticle;
    private View rootView;
    /**
     * Static so updateHeaderCommentsCounter can reach the header without an instance. It is null
     * before onCreateView and after onDestroyView, and that method returns early in those cases.
     */
    private static View listHeader;
    private LinearLayout sideBarLayout;
    private EditText etCommentName;
    private EditText etCommentEmail;
    private EditText etCommentLocation;
    private CheckBox cbCommentAnonymous;
    private Article article;

    private ImageView articleImage;
    private TextView articleTitle;
    private TextView articleText;
    private LinearLayout llCommentsContainer;
    private LinearLayout articleInfo;
    private View articleView;
    /**
     * Reassigned whenever the counter text is set and cleared together with listHeader in
     * onDestroyView.
     */
    public static TextView tvCommentsTitleNum;

    /**
     * Kept as a field so onDestroyView can close a popup that is still open. Each tap on the "post
     * as" row replaces it with a new popup.
     */
    DismissablePopupWindow popupWindowChangeUser;

    /**
     * The article is stored as a Parcelable under "bartid", the same key getArticle reads back.
     */
    public static CommentsFragment newInstance(Article article) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putParcelable("bartid", article);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comments, container, false);
        sideBarLayout = (LinearLayout) rootView.findViewById(R.id.sideBarLayout);

        if (getArguments() != null) {
            // The guid text must be a decimal integer, or parseInt throws NumberFormatException.
            currentArticle = Integer.parseInt(getArticle().getGuid().getText());
        }

        // Inflated with no parent because addHeaderView attaches it. Adding a header makes the
        // ListView wrap its adapter in a HeaderViewListAdapter, and the send button's cast relies
        // on that.
        listHeader = getActivity().getLayoutInflater().inflate(R.layout.layout_comments_header, null);

        setupCommentView(listHeader);

        ListView lv = (ListView) rootView.findViewById(R.id.lvComments);
        lv.addHeaderView(listHeader);
        lv.setAdapter(new CommentsAdapter(getActivity(), currentArticle, lv));

        // The article is looked up again by id in ArticleController rather than taken from the
        // arguments. If it is null, the counter is left as the layout defines it.
        article = ArticleController.getArticleById(currentArticle);

        if (article != null) {
            int commentsNumber = 0;
            // The counter text is set only when the count string is non-empty. The parsed count
            // chooses the wording, but the number shown is the size of CommentController's list.
            // For example, a count of "3" with 2 stored comments shows "2 " followed by the plural
            // string.
            if(!TextUtils.isEmpty(article.getCommentsCount())) {
                if (!article.getCommentsCount().isEmpty()) {
                    commentsNumber = Integer.parseInt(article.getCommentsCount());
                }

                tvCommentsTitleNum = (TextView) listHeader.findViewById(R.id.tvCommentsTitleNum);
                if (commentsNumber > 1) {
                    tvCommentsTitleNum.setText(CommentController.getComments(currentArticle).size() + " " + getActivity().getResources().getString(R.string.tv_comments_counter_more));

                } else if (commentsNumber == 1) {
                    tvCommentsTitleNum.setText(CommentController.getComments(currentArticle).size() + " " + getActivity().getResources().getString(R.string.tv_comments_counter1));

                } else {
                    tvCommentsTitleNum.setText(getActivity().getResources().getString(R.string.tv_comments_counter0));
                }
            }
        }

        // Must run after rootView is inflated, because it looks up its views there.
        layoutConfiguration();

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Both reports use the argument article's area name in lower case.
        reportToNetscope(getNetScopeScreenData());
        reportToGoogleAnalytics(getArticle().getAreaName().toLowerCase(), getGoogleAnalyticsScreenData());
    }

    @Override
    public void onDestroyView() {
        // Dismissing the popup fires its dismiss listener, which calls
        // setupCommentView(listHeader). That is why the popup is closed before listHeader is set
        // to null below.
        if (popupWindowChangeUser != null && popupWindowChangeUser.isShowing()) {
            popupWindowChangeUser.dismiss();
        }
        listHeader = null;
        tvCommentsTitleNum = null;
        super.onDestroyView();
    }

    /**
     * Uses MainActivity's instance for resources, so it needs no fragment. commentsCounter only
     * chooses the wording, and the number printed is the stored list size for currentArticle. For
     * example, a counter of 0 shows the zero string with no number.
     */
    public static void updateHeaderCommentsCounter(int commentsCounter) {
        Context context = MainActivity.getInstance();
        if (listHeader == null) return;
        tvCommentsTitleNum = (TextView) listHeader.findViewById(R.id.tvCommentsTitleNum);
        if (commentsCounter > 1) {
            tvCommentsTitleNum.setText(CommentController.getComments(currentArticle).size() + " " + context.getResources().getString(R.string.tv_comments_counter_more));

        } else if (commentsCounter == 1) {
            tvCommentsTitleNum.setText(CommentController.getComments(currentArticle).size() + " " + context.getResources().getString(R.string.tv_comments_counter1));

        } else {
            tvCommentsTitleNum.setText(context.getResources().getString(R.string.tv_comments_counter0));
        }
    }

    public void updateTopCommentVotes(View commentViewHeader, Article article) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On rotation the action bar title is set again and the orientation rules are reapplied,
        // before the superclass call.
        ActionBarSetup.updateTitle(getActivity().getString(R.string.ab_opinion), false);
        layoutConfiguration();
        super.onConfigurationChanged(newConfig);
    }
    private void layoutConfiguration() {
        // Set orientation
        LinearLayout llCommentsNew = (LinearLayout) rootView.findViewById(R.id.llCommentsNew);
        LinearLayout llCommentsPublish = (LinearLayout) rootView.findViewById(R.id.llCommentsPublish);

        // Only screens that are not large are forced to vertical, and large screens keep the
        // orientation from the layout file. Each view is null-checked because a layout may not
        // contain it.
        if (ScreenUtils.getLayoutSize() != ScreenUtils.SCREEN_TYPE_LARGE) {
            if (llCommentsNew != null)
                llCommentsNew.setOrientation(LinearLayout.VERTICAL);

            if (llCommentsPublish != null)
                llCommentsPublish.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Public function to set the ListView height according to its items
     * @param myListView The ListView to modify
     */
    public static void setListViewHeightBasedOnChildren(ListView myListView) {
        // Get list adapter from the list
        ListAdapter myListAdapter = myListView.getAdapter();
        // With no adapter there is nothing to measure, and the list's height is left as it is.
        if (myListAdapter == null) return;

        int totalHeight = 0;
        // Passed back as the convertView on each pass, so the adapter can reuse a single row view
        // while measuring.
        View mView = null;

        // Get MeasureSpec for the width according to the included items
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(
                myListView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);

        // Iterate on all adapter's items and add up their measured heights
        for (int index = 0; index < myListAdapter.getCount(); index++) {
            // The first row gets explicit layout params because measure needs params on the view.
            mView = myListAdapter.getView(index, mView, myListView);

            // Set layout params to the default ones if it is the first item
            if (index == 0)
                mView.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The height spec is UNSPECIFIED, so each row reports its full natural height with no
            // upper limit.
            mView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += mView.getMeasuredHeight();
        }

        // Set layout params to the list view according to the computed height
        ViewGroup.LayoutParams listViewParams = myListView.getLayoutParams();
        // Dividers sit only between rows, so there are count minus one of them. For example, 3
        // rows of 100px with a 2px divider give 300 + 2*2 = 304. With an empty adapter the result
        // is zero.
        listViewParams.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, myListAdapter.getCount() - 1));
        myListView.setLayoutParams(listViewParams);
        // Setting new params on its own does not remeasure, so requestLayout asks for a new layout
        // pass.
        myListView.requestLayout();
    }

    /**
     * Runs on creation and again each time the user popup is dismissed. Every run rebinds the
     * fields and listeners on the same header. It hides the identity fields when the user is
     * logged in and shows them otherwise.
     */
    public void setupCommentView(View commentViewHeader) {
        // A new click listener is set on every run, so each call rebinds the "post as" row.
        RelativeLayout rlCommentPostAs = (RelativeLayout) commentViewHeader.findViewById(R.id.rlCommentPostAs);
        rlCommentPostAs.setClickable(true);
        rlCommentPostAs.setOnClickListener(setupCommentAs(rlCommentPostAs));

        etCommentName = (EditText) commentViewHeader.findViewById(R.id.etCommentName);
        etCommentEmail = (EditText) commentViewHeader.findViewById(R.id.etCommentEmail);
        etCommentLocation = (EditText) commentViewHeader.findViewById(R.id.etCommentLocation);
        cbCommentAnonymous = (CheckBox) commentViewHeader.findViewById(R.id.cbCommentAnonymous);

        // Declared final because the send listener below reads it. The other form fields are
        // instance fields that each run reassigns.
        final EditText edCommentBody = (EditText) commentViewHeader.findViewById(R.id.etCommentBody);

        // Set views font
        Typeface thinFontTypeface = com.obdero.androidjn.utils.TextUtils.getTypeface(getActivity(), "ArialRegular");
        // Typefaces are looked up by name on every run, including each rerun after the popup
        // closes.
        Typeface boldFontTypeface = com.obdero.androidjn.utils.TextUtils.getTypeface(getActivity(), "ArialBold");
        Typeface bandaFontTypeface = com.obdero.androidjn.utils.TextUtils.getTypeface(getActivity(), "CreteRegular");

        TextView tvCommentBlockTitle = (TextView) commentViewHeader.findViewById(R.id.tvCommentBlockTitle);
        TextView tvDisclaimerTitle = (TextView) commentViewHeader.findViewById(R.id.tvDisclaimerTitle);
        TextView tvDisclaimerText = (TextView) commentViewHeader.findViewById(R.id.tvDisclaimerText);
        TextView tvNewCommentFrom = (TextView) commentViewHeader.findViewById(R.id.tvNewCommentFrom);

        tvCommentBlockTitle.setTypeface(bandaFontTypeface);
        tvDisclaimerTitle.setTypeface(boldFontTypeface);
        tvDisclaimerText.setTypeface(thinFontTypeface);
        tvNewCommentFrom.setTypeface(bandaFontTypeface);

        etCommentName.setTypeface(bandaFontTypeface);
        etCommentEmail.setTypeface(bandaFontTypeface);
        etCommentLocation.setTypeface(bandaFontTypeface);
        cbCommentAnonymous.setTypeface(bandaFontTypeface);
        edCommentBody.setTypeface(bandaFontTypeface);

        // Button listener to send comment
        Button btCommentSend = (Button) commentViewHeader.findViewById(R.id.btCommentSend);
        // On send, the handler finds the comments URL, reads the reply target and the form values,
        // and posts only when the article has an area id.
        btCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get MainActivity instance
                MainActivity.getInstance();

                // Get comment URL
                String commentsURL = null;
                // Obtenim la CommentsURL del objecte Configuration
                for (ExternalService service : MainActivity.cs.getExternalServices().getExternalService()) {
                    // The name is matched without regard to case, and if several services match,
                    // the last one wins. If none matches, commentsURL stays null and is passed on
                    // as null.
                    if (service.getName().equalsIgnoreCase("CommentsService")) {
                        commentsURL = service.getText();
                    }
                }

                // Obtenim l'idComment del replyTo
                ListView lv = (ListView) rootView.findViewById(R.id.lvComments);
                // The cast depends on the header added in onCreateView, which makes the ListView
                // wrap the CommentsAdapter in a HeaderViewListAdapter.
                CommentsAdapter commentsAdapter = ((CommentsAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter());
                int replyTo = commentsAdapter.getReplyToContentID();

                String replyIDStr = null;
                // A reply target of -1 means the comment answers no one, and the reply id is sent
                // as null.
                if (replyTo != -1) {
                    replyIDStr = String.valueOf(replyTo);
                }

                // Get user name
                String name = etCommentName.getText().toString();

                // Get user email
                String email = etCommentEmail.getText().toString();

                // Check user anonymous option
                boolean anonymous = cbCommentAnonymous.isChecked();

                // Get user comment body
                String body = edCommentBody.getText().toString();

                // Without the article or its area id, nothing is sent, the list is not reloaded
                // and no toast appears.
                if (article != null && article.getAreaID() != null) {

                    // The stored username is sent together with whatever is in the name and email
                    // fields, whether or not those fields are visible.
                    String username = UserConfiguration.getUsername();
                    // Launch the send
                    WsPost.sendJsonComment(getActivity().getBaseContext(),
                            commentsURL, body, anonymous, currentArticle,
                            article.getAreaID(), name, email, username, replyIDStr);

                    // Update the comment list
                    CommentsAdapter commentsAdapter2 = new CommentsAdapter(getActivity()
                            .getBaseContext(), currentArticle, lv);
                    // The list is reloaded by replacing the adapter with a new one for
                    // currentArticle. The new adapter is set right after the send call returns.
                    lv.setAdapter(commentsAdapter2);

                    // Show toast with the comment submitted confirmation
                    Toast.makeText(getActivity().getBaseContext(),
                            getActivity().getBaseContext().getResources().getString(R.string.toast_comment_submited),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // INVISIBLE keeps the fields' space in the header, so the form's height stays the same
        // whether or not the user is logged in.
        if (UserConfiguration.isLogged(getActivity())) {
            etCommentName.setVisibility(View.INVISIBLE);
            etCommentEmail.setVisibility(View.INVISIBLE);
            etCommentLocation.setVisibility(View.INVISIBLE);
            cbCommentAnonymous.setVisibility(View.INVISIBLE);
        } else {
            etCommentName.setVisibility(View.VISIBLE);
            etCommentEmail.setVisibility(View.VISIBLE);
            etCommentLocation.setVisibility(View.VISIBLE);
            cbCommentAnonymous.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a listener that builds a new popup on every tap and shows it below anchorView. The
     * options it shows depend on whether the user is logged in.
     */
    private View.OnClickListener setupCommentAs(final View anchorView) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Context ctx = getActivity().getBaseContext();
                LayoutInflater inflater = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Get comment pop up window
                View popUpView = inflater.inflate(
                        R.layout.popup_comment_as, null);

                popupWindowChangeUser = new DismissablePopupWindow(ctx, popUpView);

                // Set the popup dialog width the same as the parent layout
                LinearLayout llContainer = (LinearLayout) popUpView.findViewById(R.id.llUserOption);
                android.view.ViewGroup.LayoutParams llContainerParams = llContainer.getLayoutParams();
                // Copies the anchor's layout width, which may be a pixel size or a constant such
                // as MATCH_PARENT.
                llContainerParams.width = anchorView.getLayoutParams().width;

                TextView llUserOptionLogged = (TextView) popUpView.findViewById(R.id.llUserOptionLogged);
                llUserOptionLogged.setText(UserConfiguration.getUsername());
                llUserOptionLogged.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Fills the fields from the stored profile and clears the anonymous
                        // option. The fields are hidden again only if the user is still logged in.
                        etCommentName.setText(UserConfiguration.username);
                        etCommentEmail.setText(UserConfiguration.getEmail());
                        etCommentLocation.setText(UserConfiguration.getLocation());
                        cbCommentAnonymous.setChecked(false);

                        if (UserConfiguration.isLogged(getActivity())) {
                            etCommentName.setVisibility(View.INVISIBLE);
                            etCommentEmail.setVisibility(View.INVISIBLE);
                            etCommentLocation.setVisibility(View.INVISIBLE);
                            cbCommentAnonymous.setVisibility(View.INVISIBLE);
                        }

                        popupWindowChangeUser.dismiss();
                    }
                });

                TextView llUserOptionLogout = (TextView) popUpView.findViewById(R.id.llUserOptionLogout);
                llUserOptionLogout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // After logout the popup closes, and its dismiss listener rebuilds the
                        // header, which decides again which fields to show.
                        UserConfiguration.logout();
                        popupWindowChangeUser.dismiss();
                    }
                });

                TextView llUserOptionAnonymus = (TextView) popUpView.findViewById(R.id.llUserOptionAnonymus);
                llUserOptionAnonymus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Fills the same profile values but checks the anonymous option, and it
                        // always shows the fields so the user can edit them.
                        etCommentName.setText(UserConfiguration.username);
                        etCommentEmail.setText(UserConfiguration.getEmail());
                        etCommentLocation.setText(UserConfiguration.getLocation());
                        cbCommentAnonymous.setChecked(true);

                        etCommentName.setVisibility(View.VISIBLE);
                        etCommentEmail.setVisibility(View.VISIBLE);
                        etCommentLocation.setVisibility(View.VISIBLE);
                        cbCommentAnonymous.setVisibility(View.VISIBLE);

                        popupWindowChangeUser.dismiss();
                    }
                });

                TextView llUserOptionLogin = (TextView) popUpView.findViewById(R.id.llUserOptionLogin);
                // The login action comes from FooterActions and is anchored to the same "post as"
                // row.
                llUserOptionLogin.setOnClickListener(FooterActions.setupLoginView(getActivity(), anchorView));

                // Logged-in users see the logout and username options. Everyone else sees only
                // login and anonymous.
                if (UserConfiguration.isLogged(getActivity())) {
                    llUserOptionLogin.setVisibility(View.GONE);
                } else {
                    llUserOptionLogout.setVisibility(View.GONE);
                    llUserOptionLogged.setVisibility(View.GONE);
                }

                // Config popup window
                popupWindowChangeUser.setOutsideTouchable(true);
                popupWindowChangeUser.setFocusable(true);
                // The popup is shown before its dismiss listener is attached. Both happen in the
                // same click, so the listener is in place before any dismissal.
                popupWindowChangeUser.showAsDropDown(anchorView);

                // Launch the refresh of the view after the dialog dismiss
                popupWindowChangeUser.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Every way of closing the popup ends here, so the header's fields,
                        // listeners and visibility are rebound after any choice.
                        setupCommentView(listHeader);
                    }
                });
            }
        };
    }
    private Article getArticle() {
            // Reads the article from the "bartid" key written by newInstance, so it needs the
            // fragment's arguments.
            return (Article) getArguments().getParcelable("bartid");
    }

    @Override
    protected HashMap<String, String> getGoogleAnalyticsScreenData() {
        getArticle().getAreaName().toLowerCase();
        return new HashMap<String, String>();

    }

    @Override
    protected HashMap<String, String> getNetScopeScreenData() {

        String gA = getArticle().getAreaName().toLowerCase();
        HashMap<String, String> returnElements = new HashMap<String, String>();
        // The only entry reported is the lowercased area name under the key "gA".
        returnElements.put("gA", gA);
        return returnElements;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
