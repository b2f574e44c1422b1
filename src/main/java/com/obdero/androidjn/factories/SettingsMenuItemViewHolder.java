/*
 * Binds one row of the settings list. Each load method first calls bindTitle to set the title and
 * show only the parts that kind of row uses, then sets that row's behaviour. A plain entry acts
 * according to its title, the push switch and the tag switches store their state, and the premium
 * entry navigates. Rows are recycled, so every load method resets visibility through bindTitle and
 * sets a new row click listener.
 */
package com.obdero.androidjn.factories;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.TagsController;
import com.obdero.androidjn.dialogfragments.ToolsDialogFragmentNew;
import com.obdero.androidjn.fragments.HelpScreenFragment;
import com.obdero.androidjn.model.ArticleTag;
import com.obdero.androidjn.model.SettingsMenuItem;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.WsPost;

/**
 * A row of the settings and notifications lists (layout dialogfragment_tools_new_item): a title,
 * and per kind of row a description, an on/off switch or the premium icon.
 */
public class SettingsMenuItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fixed Portuguese text shown under the push switch, not taken from string resources.
     */
    private static final String PUSH_DESCRIPTION = "Receba notificações com as notícias mais importantes do dia.";

    /**
     * Also used to build the About dialog, which needs a context that can show a dialog, such as
     * an Activity.
     */
    private Context context;
    private TextView tvTitle;
    private TextView tvDescription;
    private Switch swToggle;
    private ImageView ivPremium;

    public SettingsMenuItemViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
        swToggle = (Switch) itemView.findViewById(R.id.swPushState);
        ivPremium = (ImageView) itemView.findViewById(R.id.ic_premium);

        // Typefaces are set once here because the views outlive each bind; only text, state and
        // visibility change per item.
        tvTitle.setTypeface(TextUtils.getTypeface(context, "ArialBold"));
        tvDescription.setTypeface(TextUtils.getTypeface(context, "CreteRegular"));
    }

    /**
     * Plain entry: "about" shows the app version, "help" shows the help screen.
     */
    public void loadSelf(final SettingsMenuItem item) {
        bindTitle(item, false, false, false);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are told apart by comparing the title with localized strings, so a title
                // that matches neither does nothing on tap.
                if (item.getTitle().equals(context.getString(R.string.tools_help))) {
                    closeSettings();
                    HelpScreenFragment.getInstance().showHelpScreen();
                } else if (item.getTitle().equals(context.getString(R.string.tools_about))) {
                    showAbout();
                }
            }
        });
    }

    /**
     * The push notifications switch, with its description. The state is saved with the user data.
     */
    public void loadSelfToggleDescription(SettingsMenuItem item) {
        bindTitle(item, true, true, false);
        tvDescription.setText(PUSH_DESCRIPTION);

        // The old listener is removed before setChecked; otherwise restoring the state on a
        // recycled row would fire the previous row's listener and store a change the user never
        // made.
        swToggle.setOnCheckedChangeListener(null);
        swToggle.setChecked(UserConfiguration.getPushAlertsState());
        swToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each flip is stored at once with saveSavedUserData, with no separate save step.
                UserConfiguration.setPushAlertsState(isChecked);
                UserConfiguration.saveSavedUserData();
            }
        });
        // A tap anywhere on the row flips the switch.
        itemView.setOnClickListener(toggleOnClick());
    }

    /**
     * An alert tag switch. Turning it on or off follows the tag in the user's list and, for a
     * logged user, tells the server.
     */
    public void loadSelfToggle(final SettingsMenuItem item) {
        bindTitle(item, false, true, false);

        // Looked up once per bind. With no tag for this title the switch starts off and later
        // flips store nothing.
        final ArticleTag tag = TagsController.getTagByTitle(item.getTitle());

        swToggle.setOnCheckedChangeListener(null);
        swToggle.setChecked(tag != null && tag.isChecked());
        swToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch still moves on screen even though nothing is recorded.
                if (tag == null) {
                    return;
                }
                // The stored flag is what the controller returns, as in the other alert toggles.
                if (isChecked) {
                    // The flag can therefore differ from isChecked, and the server receives the
                    // stored flag, not the switch position.
                    tag.setChecked(TagsController.checkTag(tag));
                } else {
                    tag.setChecked(TagsController.uncheckTag(tag));
                }

                // A signed-out user only changes local state.
                if (UserConfiguration.isLogged(context)) {
                    WsPost.sendUserAlertState(context, tag.getTitle(), tag.isChecked());
                }
            }
        });
        itemView.setOnClickListener(toggleOnClick());
    }

    /**
     * The subscribe entry: opens the premium subscription screen.
     */
    public void loadSelfPremium(SettingsMenuItem item) {
        bindTitle(item, false, false, true);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettings();
                NavigationManager.openSignupPremiumFragment();
            }
        });
    }

    /**
     * Shows the title as written (tag titles), not in capitals.
     */
    public void removeCaps() {
        // The load methods never reset this, so the holder keeps it off after it is recycled.
        tvTitle.setAllCaps(false);
    }

    /**
     * Called by every load method so a recycled row never shows parts left over from its previous
     * kind.
     */
    private void bindTitle(SettingsMenuItem item, boolean description, boolean toggle, boolean premium) {
        tvTitle.setText(item.getTitle());
        tvDescription.setVisibility(description ? View.VISIBLE : View.GONE);
        swToggle.setVisibility(toggle ? View.VISIBLE : View.GONE);
        ivPremium.setVisibility(premium ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggling swToggle runs its change listener exactly as if the switch itself had been tapped.
     */
    private View.OnClickListener toggleOnClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swToggle.toggle();
            }
        };
    }

    /**
     * Leaves the settings screen: dismisses it when shown as a dialog, else steps back.
     */
    private void closeSettings() {
        ToolsDialogFragmentNew tools = ToolsDialogFragmentNew.getCurrentInstance();
        // If there is no current instance, or its dialog is missing or hidden, the settings are a
        // regular screen, so back is pressed on the main activity instead.
        if (tools != null && tools.getDialog() != null && tools.getDialog().isShowing()) {
            tools.dismiss();
        } else {
            MainActivity.getInstance().onBackPressed();
        }
    }

    private void showAbout() {
        // Stays empty if the package lookup fails, so the dialog then shows the version label with
        // no number.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A null button listener makes OK simply close the dialog.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage("Versão " + version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
