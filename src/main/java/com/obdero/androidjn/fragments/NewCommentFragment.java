package com.obdero.androidjn.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.model.eventbus.FragmentChangedEvent;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.WsPost;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.ExternalService;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Form to write a comment on an article, or a reply to one of its comments. The comment goes to
 * the configured CommentsService. On tablets it sits in the comments list's side container, on
 * phones it is a screen of its own.
 */
public class NewCommentFragment extends BaseJNFragment {

    public static final String TAG = "new_comments_fra";

    /**
     * Reply id meaning "a new comment, not a reply".
     */
    private static final String NO_REPLY = "0";

    private Article article;
    private String replyId;
    /**
     * The tablet side container holding this form, or null on phones.
     */
    private FrameLayout commentContainer;
    /**
     * Tag of the screen under the form on tablets (the comments list, which stays resumed).
     */
    private String previousFragment;

    private EditText etCommentName;
    private EditText etCommentEmail;
    private EditText etCommentLocation;
    private CheckBox cbCommentAnonymous;
    private EditText etCommentBody;

    /**
     * @param replyId guid of the comment answered, or "0" for a new comment
     * @param container the tablet side container, or null
     */
    public static NewCommentFragment newInstance(Article article, String replyId, FrameLayout container) {
        NewCommentFragment fragment = new NewCommentFragment();
        Bundle args = new Bundle();
        args.putParcelable("bartid", article);
        args.putString("breplyid", replyId);
        fragment.setArguments(args);
        fragment.commentContainer = container;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_comments_header, container, false);

        article = (Article) getArguments().getParcelable("bartid");
        replyId = getArguments().getString("breplyid");

        // The form is shared with the comments list header; the counter has no use here.
        rootView.findViewById(R.id.tvCommentsTitleNum).setVisibility(View.GONE);

        etCommentName = (EditText) rootView.findViewById(R.id.etCommentName);
        etCommentEmail = (EditText) rootView.findViewById(R.id.etCommentEmail);
        etCommentLocation = (EditText) rootView.findViewById(R.id.etCommentLocation);
        cbCommentAnonymous = (CheckBox) rootView.findViewById(R.id.cbCommentAnonymous);
        etCommentBody = (EditText) rootView.findViewById(R.id.etCommentBody);

        Typeface thinFontTypeface = TextUtils.getTypeface(getActivity(), "ArialRegular");
        Typeface boldFontTypeface = TextUtils.getTypeface(getActivity(), "ArialBold");
        Typeface bandaFontTypeface = TextUtils.getTypeface(getActivity(), "CreteRegular");

        ((TextView) rootView.findViewById(R.id.tvCommentBlockTitle)).setTypeface(bandaFontTypeface);
        ((TextView) rootView.findViewById(R.id.tvDisclaimerTitle)).setTypeface(boldFontTypeface);
        ((TextView) rootView.findViewById(R.id.tvDisclaimerText)).setTypeface(thinFontTypeface);
        TextView tvNewCommentFrom = (TextView) rootView.findViewById(R.id.tvNewCommentFrom);
        tvNewCommentFrom.setTypeface(bandaFontTypeface);

        etCommentName.setTypeface(bandaFontTypeface);
        etCommentEmail.setTypeface(bandaFontTypeface);
        etCommentLocation.setTypeface(bandaFontTypeface);
        cbCommentAnonymous.setTypeface(bandaFontTypeface);
        etCommentBody.setTypeface(bandaFontTypeface);

        // A logged user comments under the account; the identity fields are for everyone else.
        if (UserConfiguration.isLogged(getActivity())) {
            etCommentName.setVisibility(View.GONE);
            etCommentEmail.setVisibility(View.GONE);
            etCommentLocation.setVisibility(View.GONE);
            cbCommentAnonymous.setVisibility(View.GONE);
        }

        Button btCommentSend = (Button) rootView.findViewById(R.id.btCommentSend);
        btCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        return rootView;
    }

    /**
     * Sends the comment, confirms it and closes the form. As in the comments list, nothing is
     * sent unless the article and its area are known.
     */
    private void sendComment() {
        if (article == null || article.getAreaID() == null) {
            return;
        }

        // As in the comments list: the last service with that name, ignoring case.
        String commentsURL = null;
        for (ExternalService service : MainActivity.cs.getExternalServices().getExternalService()) {
            if (service.getName().equalsIgnoreCase("CommentsService")) {
                commentsURL = service.getText();
            }
        }

        String replyIDStr = (replyId == null || NO_REPLY.equals(replyId)) ? null : replyId;

        WsPost.sendJsonComment(getActivity().getBaseContext(), commentsURL, etCommentBody.getText().toString(),
                cbCommentAnonymous.isChecked(), Integer.parseInt(article.getGuid().getText()),
                article.getAreaID(), etCommentName.getText().toString(), etCommentEmail.getText().toString(),
                UserConfiguration.getUsername(), replyIDStr);

        Toast.makeText(getActivity(), getResources().getString(R.string.toast_comment_submited), Toast.LENGTH_LONG).show();

        close();
    }

    @Override
    public void onResume() {
        if (commentContainer != null) {
            previousFragment = NavigationManager.currentRealFragmentTag;
        }
        super.onResume();
    }

    /**
     * On tablets the comments list is current again once the form goes.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (commentContainer != null && previousFragment != null) {
            NavigationManager.currentRealFragmentTag = previousFragment;
            EventBus.getDefault().post(new FragmentChangedEvent());
        }
    }

    private void close() {
        if (commentContainer != null) {
            // Tablet: the form was added to the side container on the back stack.
            getFragmentManager().popBackStack();
        } else {
            MainActivity.getInstance().onBackPressed();
        }
    }

    @Override
    protected HashMap<String, String> getGoogleAnalyticsScreenData() {
        return null;
    }

    @Override
    protected HashMap<String, String> getNetScopeScreenData() {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
