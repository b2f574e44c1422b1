/*
 * Builds click listeners that open popup windows over an article screen: a tag box, a share box
 * and an options menu, plus a save toggle and a login dialog. Each factory method captures its
 * arguments and does all its work inside onClick, inflating a fresh layout and
 * DismissablePopupWindow on every click. Popups are placed with showAtLocation at the action bar
 * height taken from the MainActivity singleton, right-aligned on tablets and centered on phones
 * unless noted. UserConfiguration's login state gates the tag box and saving; when logged out, a
 * toast and openLogin's web view dialog appear instead. The options menu reuses setupSaveView by
 * calling the returned listener's onClick directly.
 */
package com.obdero.androidjn.shared;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.customviews.DismissablePopupWindow;
import com.obdero.androidjn.dialogfragments.LoginDialogFragment;
import com.obdero.androidjn.dialogfragments.SubscribeAlertsDialogFragment;
import com.obdero.androidjn.dialogfragments.WebViewDialogFragment;
import com.obdero.androidjn.factories.ToggleFactory;
import com.obdero.androidjn.model.ArticleTag;
import com.obdero.androidjn.shareutils.ShareTools;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has no fields; each listener carries its state in the captured final parameters.
 */
public class PopupBoxes {
    /**
     * tagsList is a comma-separated string that is split again on every click, so each click
     * rebuilds all rows from scratch.
     */
    public static OnClickListener showTagsBox(final View parent, final String tagsList) {
        return new View.OnClickListener() {
            public void onClick(View v) {

                final Context context = parent.getContext();
                final boolean isLogged = UserConfiguration.isLogged(context);

                if(isLogged) {
                    // inflate the layout of the popup window
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null root because the view becomes the popup's content, so
                    // no parent applies the XML root's layout params.
                    View popupView = inflater.inflate(R.layout.popup_tagsbox, null);

                    // Creating the PopupWindow
                    final DismissablePopupWindow popupWindow = new DismissablePopupWindow(context, popupView);

                    final LinearLayout llTagsContainer = (LinearLayout) popupView.findViewById(R.id.llTagsContainer);
                    // Clears any children from the inflated container so only the generated rows
                    // remain.
                    llTagsContainer.removeAllViews();

                    // A null tagsList still shows the popup, just with no tag rows.
                    if(tagsList != null) {
                        List<ArticleTag> listTags = new ArrayList<ArticleTag>();

                        // String.split drops trailing empty tokens but keeps surrounding spaces,
                        // so "a, b," yields the tags "a" and " b".
                        String[] array = tagsList.split(",");
                        for(String tag : array) {
                            // Every tag is built with the same 0, false, false arguments; isBig is
                            // still checked below, so the packing follows whatever ArticleTag
                            // reports.
                            listTags.add(new ArticleTag(0, tag, false, false));
                        }
                        int total = listTags.size();

                        // Packs tags two per row: a big tag gets its own row, and a small tag is
                        // paired with the next one only if that one is small. Example with A
                        // small, B big, C small: row 1 takes A, reads B, sees it is big and steps
                        // i back to 1; row 2 holds B alone; row 3 holds C because no second tag
                        // remains.
                        int i = 0;
                        while (i < total) {
                            ArticleTag firstArticle = listTags.get(i++);

                            LinearLayout lwContainer = new LinearLayout(MainActivity.getInstance());
                            lwContainer.setOrientation(LinearLayout.HORIZONTAL);
                            lwContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            // Padding values are pixels, not dp.
                            lwContainer.setPadding(5, 5, 5, 5);

                            if (firstArticle.isBig()) {
                                // A big tag takes the whole row
                                View bigToggle = ToggleFactory.generateToggleLayout(context, firstArticle);
                                lwContainer.addView(bigToggle);
                            } else {
                                View firstToggle = ToggleFactory.generateToggleLayout(context, firstArticle);
                                lwContainer.addView(firstToggle);

                                if (i < total) {
                                    ArticleTag secondArticle = listTags.get(i++);
                                    if (!secondArticle.isBig()) {
                                        View secondToggle = ToggleFactory.generateToggleLayout(context, secondArticle);
                                        lwContainer.addView(secondToggle);
                                    } else {
                                        // A big tag can't share the row; leave it for the next one
                                        i--;
                                    }
                                }
                            }

                            llTagsContainer.addView(lwContainer);
                        }
                    }

                    popupWindow.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            llTagsContainer.removeAllViews();
                        }
                    });

                    Button btMyBusiness = (Button) popupView.findViewById(R.id.btMyBusiness);
                    btMyBusiness.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismisses before navigating so the popup does not stay over the
                            // newly opened screen.
                            popupWindow.dismiss();
                            NavigationManager.openNegociosFragment();
                        }
                    });

                    // Outside-touchable plus focusable lets a tap outside or the back key close
                    // the popup; both are set before showAtLocation because focusability changes
                    // on a showing popup only apply on the next show or update.
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);

                    // Showing the popup below the action bar
                    if (ScreenUtils.isTablet(context)) {
                        // The y offset equals the action bar height, so the popup's top edge sits
                        // just below the bar.
                        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, ScreenUtils.getActionBarHeight(MainActivity.getInstance()));
                    } else {
                        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.getActionBarHeight(MainActivity.getInstance()));
                    }
                } else {
                    // Logged-out users get a toast and then the login web view from openLogin
                    // instead of the tag box.
                    Toast.makeText(context, context.getResources().getString(R.string.toast_login_required_to_save), Toast.LENGTH_LONG).show();
                    openLogin(parent.getContext());
                }
            }
        };
    }

    /**
     * openOnOverlay switches placement to the center of the window; ivShare, when given, shows a
     * selected icon while the popup is open.
     */
    public static OnClickListener showShareBox(final View parent, final Article article, final boolean openOnOverlay, final ImageView ivShare) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "", shareURL = "", description = "";

                // A null article ends the click with no popup; otherwise title, link and
                // description are copied into finals so the inner listeners can capture them.
                if(article != null) {
                    title = article.getTitle();
                    shareURL = article.getLink();
                    description = article.getDescription();
                } else
                    return;

                final String finalTitle = title;
                final String finalDescription = description;
                final String finalShareURL = shareURL;

                final Context context = parent.getContext();

                // inflate the layout of the popup window
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.popup_sharebox, null);

                // Creating the PopupWindow
                final DismissablePopupWindow popupWindow = new DismissablePopupWindow(context, popupView);

                final EditText etEmail = (EditText) popupView.findViewById(R.id.etEmail);

                ImageView ivShareEmail = (ImageView) popupView.findViewById(R.id.ivShareEmail);
                ivShareEmail.setClickable(true);

                // Pressing the keyboard action in the email field sends right away without
                // dismissing the popup; returning true consumes the action.
                etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        String emailTo = etEmail.getText().toString();
                        // The mail body is the description, a blank line, then the link.
                        ShareTools.email(MainActivity.getInstance(), finalTitle, finalDescription + "\n\n" + finalShareURL, emailTo);

                        return true;
                    }
                });

                ivShareEmail.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String emailTo = etEmail.getText().toString();
                        // Reads the address before dismissing, then sends.
                        popupWindow.dismiss();
                        ShareTools.email(MainActivity.getInstance(), finalTitle, finalDescription + "\n\n" + finalShareURL, emailTo);
                    }
                });

                // Each network row dismisses first and then hands off to ShareTools; Facebook gets
                // the title and link, while Twitter, LinkedIn and Google+ get only the link.
                LinearLayout llShareFacebook = (LinearLayout) popupView.findViewById(R.id.llShareFacebook);
                llShareFacebook.setClickable(true);
                llShareFacebook.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        ShareTools.facebook(MainActivity.getInstance(), finalTitle, finalShareURL);
                    }
                });

                LinearLayout llShareTwitter = (LinearLayout) popupView.findViewById(R.id.llShareTwitter);
                llShareTwitter.setClickable(true);
                llShareTwitter.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        ShareTools.twitter(MainActivity.getInstance(), finalShareURL);
                    }
                });

                LinearLayout llShareLinkedin = (LinearLayout) popupView.findViewById(R.id.llShareLinkedin);
                llShareLinkedin.setClickable(true);
                llShareLinkedin.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        ShareTools.linkedin(MainActivity.getInstance(), finalShareURL);
                    }
                });

                LinearLayout llShareGooglePlus = (LinearLayout) popupView.findViewById(R.id.llShareGooglePlus);
                llShareGooglePlus.setClickable(true);
                llShareGooglePlus.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        ShareTools.googlePlus(MainActivity.getInstance(), finalShareURL);
                    }
                });

                // Swapped to the selected icon here and restored in the dismiss listener below, so
                // the header icon shows whether the box is open.
                if(ivShare != null)
                    ivShare.setImageResource(R.drawable.icon_header_share_selected);

                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);

                // Below the action bar, or centered when opened on an overlay
                if (!openOnOverlay) {
                    if (ScreenUtils.isTablet(context)) {
                        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, ScreenUtils.getActionBarHeight(MainActivity.getInstance()));
                    } else {
                        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.getActionBarHeight(MainActivity.getInstance()));
                    }
                } else {
                    popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                }

                // Set after showing; it still fires on the later dismiss, whether from a share
                // row, an outside tap or the back key.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if(ivShare != null)
                            ivShare.setImageResource(R.drawable.icon_header_share);
                    }
                });

            }
        };
    }

    /**
     * Toggles whether lastArticleSeen is saved, keyed by its content ID in UserConfiguration's
     * favourites; a null article makes the click do nothing.
     */
    public static OnClickListener setupSaveView(final Context context, final View parent, final Article lastArticleSeen, final RelativeLayout btnSave) {
        return new OnClickListener() {
            public void onClick(View v) {
                if (lastArticleSeen != null) {
                    final boolean isLogged = UserConfiguration.isLogged(context);

                    if(isLogged) {
                        // An ID already among the favourites is removed, otherwise the article is
                        // added, so repeated clicks flip the state.
                        if (UserConfiguration.getFavourites().contains(lastArticleSeen.getContentID())) {
                            Toast.makeText(context, context.getString(R.string.tv_save_article_removed), Toast.LENGTH_LONG).show();
                            UserConfiguration.removeSavedArticle(context, lastArticleSeen);
                        } else {
                            Toast.makeText(context, context.getString(R.string.tv_save_sucessfull), Toast.LENGTH_LONG).show();
                            UserConfiguration.addSavedArticles(context, lastArticleSeen, true);
                        }

                        // The icon is chosen by re-reading the favourites after the change rather
                        // than from the branch taken, so it reflects the stored state; it is only
                        // updated when btnSave contains ivFavorites.
                        if (btnSave != null && btnSave.findViewById(R.id.ivFavorites) != null) {
                            ((ImageView) btnSave.findViewById(R.id.ivFavorites)).setImageResource(
                                    UserConfiguration.getFavourites().contains(lastArticleSeen.getContentID())
                                            ? R.drawable.icon_header_save_selected : android.R.drawable.btn_star_big_off);
                        }

                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.toast_login_required_to_save), Toast.LENGTH_LONG).show();
                        // Logged-out clicks save nothing and open the login web view.
                        openLogin(context);
                    }
                }
            }
        };
    }

    /**
     * Shows a WebViewDialogFragment built from ConfigurationData's authentication service and the
     * text "Login", tagged "dialog"; context is only used for that lookup, while the fragment
     * manager comes from the MainActivity singleton.
     */
    public static void openLogin(Context context) {
        FragmentManager fm = MainActivity.getInstance().getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        WebViewDialogFragment newFragment = WebViewDialogFragment.newInstance(ConfigurationData.getAuthenticationService(context), "Login");
        // DialogFragment.show with a transaction adds the fragment and commits it, so no explicit
        // commit is needed.
        newFragment.show(ft, "dialog");
    }

    /**
     * Shows a small menu for lastArticleSeen with a notifications entry and a save entry; a null
     * article makes the click do nothing.
     */
    public static OnClickListener setupArticleOptions(final Context callerContext, final View parent, final Article lastArticleSeen) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if ( lastArticleSeen != null) {
                    final Context context = parent.getContext();
                    LayoutInflater inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.popup_article, null);

                    // Creating the PopupWindow
                    final DismissablePopupWindow popupWindow = new DismissablePopupWindow(context, popupView);

                    RelativeLayout btnNotificacoes = (RelativeLayout)popupView.findViewById(R.id.btnNotificacoes);
                    btnNotificacoes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Logged-in users get the alerts fragment and the menu closes; others
                            // see LoginDialogFragment and the menu stays open.
                            if(UserConfiguration.isLogged(MainActivity.getInstance())) {
                                FragmentTransaction ft = MainActivity.getInstance().getFragmentManager().beginTransaction();
                                final String fragmentName = "dia_frag_DIALOG_ALERTS";

                                SubscribeAlertsDialogFragment fragment = new SubscribeAlertsDialogFragment();
                                // The article's keywords seed the alerts fragment's tag list.
                                fragment.setTagsList(lastArticleSeen.getKeywords());
                                // Added into the activity's flFragmentContainer rather than shown
                                // as a dialog, and put on the back stack under the same name so
                                // the back key removes it.
                                ft.add(R.id.flFragmentContainer, fragment, fragmentName);

                                ft.addToBackStack(fragmentName);
                                ft.commit();

                                popupWindow.dismiss();
                            } else {
                                new LoginDialogFragment().show(MainActivity.getInstance().getFragmentManager(), "LoginDialog");
                            }
                        }
                    });

                    final RelativeLayout btnSave = (RelativeLayout)popupView.findViewById(R.id.btnSave);
                    btnSave.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if(UserConfiguration.isLogged(MainActivity.getInstance())) {
                                // Builds a setupSaveView listener and invokes its onClick
                                // directly; btnSave is passed as the icon holder so its
                                // ivFavorites image tracks the saved state. Logged-out users here
                                // see LoginDialogFragment rather than openLogin's web view.
                                setupSaveView(context, btnSave, lastArticleSeen, btnSave).onClick(v);
                            } else {
                                new LoginDialogFragment().show(MainActivity.getInstance().getFragmentManager(), "LoginDialog");
                            }
                        }
                    });


                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    // Showing the popup just below the action bar, on the right
                    popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, ScreenUtils.getActionBarHeight(MainActivity.getInstance()) + 30);
                }
            }
        };
    }
}
