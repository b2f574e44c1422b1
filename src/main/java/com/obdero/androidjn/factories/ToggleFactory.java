/*
 * Makes tag toggles that show and change an ArticleTag's checked state: a plain Button and an
 * inflated box with a tick image. Both draw their first look from the tag. On each click they read
 * the current text colour to tell on (white) from off, redraw the other way, and store the result
 * of TagsController's check or uncheck call back in the tag. The box version also posts the new
 * state when a user is logged in.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.TagsController;
import com.obdero.androidjn.model.ArticleTag;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.ws.WsPost;

public class ToggleFactory {
    public static Button generateToggleButton(final Context context, final ArticleTag at) {
        final Button tb = new Button(context);

        if (at.isChecked()) {
            final ImageSpan imageToggleOn = new ImageSpan(MainActivity.getInstance(),
                    R.drawable.toggle_on);
            // The checked look puts the toggle_on image over the first of three leading spaces
            // before the title, on the selected background with white text.
            final SpannableString ssToggleText = new SpannableString("   " + at.getTitle());

            ssToggleText.setSpan(imageToggleOn, (0), (1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tb.setText(ssToggleText);
            tb.setBackgroundResource(R.drawable.alert_selected_bg);
            tb.setTextColor(Color.WHITE);
        } else {
            tb.setText(at.getTitle());
            tb.setBackgroundResource(R.drawable.white_button_bg);
            tb.setTextColor(Color.GRAY);
        }

        tb.setTypeface(null, Typeface.BOLD);
        tb.setTextSize(18);
        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text colour doubles as the on/off state, so any code that changes this
                // button's colour changes what the next click does.
                if (tb.getCurrentTextColor() != Color.WHITE) {
                    final ImageSpan imageToggleOn = new ImageSpan(MainActivity.getInstance(),
                            R.drawable.toggle_on);
                    final SpannableString ssToggleText = new SpannableString("   " + at.getTitle());

                    ssToggleText.setSpan(imageToggleOn, (0), (1),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    tb.setText(ssToggleText);
                    tb.setBackgroundResource(R.drawable.alert_selected_bg);
                    tb.setTextColor(Color.WHITE);
                    // The tag's flag becomes whatever TagsController returns, not simply true.
                    at.setChecked(TagsController.checkTag(at));
                } else {
                    tb.setText(at.getTitle());
                    tb.setBackgroundResource(R.drawable.white_button_bg);
                    tb.setTextColor(Color.GRAY);
                    at.setChecked(TagsController.uncheckTag(at));
                }
            }
        });

        // Zero width with weight 1 lets several toggles in one horizontal LinearLayout share its
        // width equally.
        LinearLayout.LayoutParams lpToggle = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        tb.setLayoutParams(lpToggle);
        tb.setPadding(5, 0, 5, 0);
        return tb;
    }

    /**
     * Same toggle built from layout_toggle_tag, where the checked state shows ivTagSelected
     * instead of an inline image.
     */
    public static View generateToggleLayout(final Context context, final ArticleTag at) {
        final LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rlTags = vi.inflate(R.layout.layout_toggle_tag, null);
        final TextView tvTagTitle = (TextView) rlTags.findViewById(R.id.tvTagTitle);
        tvTagTitle.setText(at.getTitle());
        final ImageView ivTagSelected = (ImageView) rlTags
                .findViewById(R.id.ivTagSelected);
        final RelativeLayout rlTagBox = (RelativeLayout) rlTags
                .findViewById(R.id.rlTagBox);

        if (at.isChecked()) {
            tvTagTitle.setText(at.getTitle());

            rlTagBox.setBackgroundResource(R.drawable.alert_selected_bg);
            tvTagTitle.setTextColor(Color.WHITE);
            ivTagSelected.setVisibility(View.VISIBLE);
            at.setChecked(true);
        } else {
            tvTagTitle.setText(at.getTitle());
            rlTagBox.setBackgroundResource(R.drawable.white_button_bg);

            tvTagTitle.setTextColor(Color.GRAY);
            ivTagSelected.setVisibility(View.GONE);
            at.setChecked(false);
        }

        rlTagBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvTagTitle.getCurrentTextColor() != Color.WHITE) {
                    tvTagTitle.setText(at.getTitle());
                    rlTagBox.setBackgroundResource(R.drawable.alert_selected_bg);
                    tvTagTitle.setTextColor(Color.WHITE);
                    ivTagSelected.setVisibility(View.VISIBLE);
                    at.setChecked(TagsController.checkTag(at));
                } else {
                    tvTagTitle.setText(at.getTitle());
                    rlTagBox.setBackgroundResource(R.drawable.white_button_bg);
                    tvTagTitle.setTextColor(Color.GRAY);
                    ivTagSelected.setVisibility(View.GONE);
                    at.setChecked(TagsController.uncheckTag(at));
                }

                // Only logged-in users have the change posted, keyed by the tag title and carrying
                // the flag just stored.
                if (UserConfiguration.isLogged(context)) {
                    if (at.isChecked()) {
                        WsPost.sendUserAlertState(context, at.getTitle(),
                                true);
                    } else {
                        WsPost.sendUserAlertState(context, at.getTitle(),
                                false);
                    }
                }
            }
        });

        LinearLayout.LayoutParams lpToggle = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        rlTags.setLayoutParams(lpToggle);
        rlTags.setPadding(10, 5, 10, 0);
        return rlTags;
    }
}
