/*
 * Builds the click listeners for the footer's login, tools, notifications and menu buttons. Each
 * listener first hides the context menu. It then compares NavigationManager.currentRealFragmentTag
 * with the tag of the screen it would open, and returns early when that screen is already current.
 * Tools, notifications and menu use a dialog or side container when the device is a tablet with a
 * large or medium layout. Otherwise they add a fragment to flFragmentContainer with a back-stack
 * entry. The listeners reach the UI through the MainActivity singleton.
 */
package com.obdero.androidjn.viewsetup;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.MenuAdapter;
import com.obdero.androidjn.dialogfragments.DialogFragmentSetup;
import com.obdero.androidjn.dialogfragments.ToolsDialogFragmentNew;
import com.obdero.androidjn.dialogfragments.ToolsNotificationFragment;
import com.obdero.androidjn.dialogfragments.VerticalMenuDialogFragment;
import com.obdero.androidjn.fragments.ContextMenuFragment;
import com.obdero.androidjn.shared.ConfigurationData;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Content;
import com.obdero.androidjn.ws.models.Uris;

import java.util.ArrayList;
import java.util.List;

public class FooterActions {

    /**
     * The listener sends a logged-out user to the configured authentication URL in an external
     * browser. A logged-in user goes to the screen opened by openNegociosFragment.
     */
    public static View.OnClickListener setupLoginView(final Context context, final View view) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextMenuFragment.getInstance().hideContextMenu();
                if (!UserConfiguration.isLogged(context)) {
                    // The tap does nothing while the closable web view is the current fragment.
                    if (NavigationManager.currentRealFragmentTag == "closableWView") { return; }
                    MainActivity.getInstance().getFragmentManager().beginTransaction();
                    String url = ConfigurationData.getAuthenticationService(context);
                    // TextUtils.isEmpty covers both null and "", so a missing URL launches nothing
                    // and the tap has no effect.
                    if (!TextUtils.isEmpty(url)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        MainActivity.getInstance().startActivity(browserIntent);
                    }
                } else {
                    // Opening the same screen again is skipped when it is already current.
                    if (NavigationManager.currentRealFragmentTag == "negoc_fra") { return; }
                    NavigationManager.openNegociosFragment();
                }
            }
        };


    }

    /**
     * The listener opens the tools screen. The parent view's left offset and measured height
     * position the tablet dialog.
     */
    public static View.OnClickListener setupToolsView( final View parent) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextMenuFragment.getInstance().hideContextMenu();
                if (NavigationManager.currentRealFragmentTag == "dialog_frag_Tools") { return; }
                int screenType = ScreenUtils.getLayoutSize();
                boolean isTablet = ScreenUtils.isTablet(parent.getContext());
                // Both conditions are needed for the dialog path. For example, a medium layout on
                // a device where isTablet is false takes the full-fragment path below.
                if ((screenType == ScreenUtils.SCREEN_TYPE_LARGE || screenType == ScreenUtils.SCREEN_TYPE_MEDIUM) && isTablet) {
                    // Passes bottom-left gravity together with the parent's left offset and
                    // measured height.
                    DialogFragmentSetup dialogData = new DialogFragmentSetup(true, Gravity.BOTTOM | Gravity.LEFT, parent.getLeft(), parent.getMeasuredHeight());
                    ToolsDialogFragmentNew toolsDialogFragment = ToolsDialogFragmentNew.newInstance(dialogData);
                    toolsDialogFragment.show(MainActivity.getInstance().getFragmentManager(), "dialog");
                } else {
                    FragmentTransaction transaction = MainActivity.getInstance().getFragmentManager().beginTransaction();
                    // The fragment is added under tag dia_frag, and a back-stack entry with the
                    // same name is pushed, so popping the back stack removes it.
                    transaction.add(R.id.flFragmentContainer, new ToolsDialogFragmentNew(), "dia_frag");
                    transaction.addToBackStack("dia_frag");
                    transaction.commit();
                }
            }
        };
    }


    /**
     * Same flow as setupToolsView, but for the notifications screen. The whole decision is wrapped
     * so that any exception is logged instead of leaving the click handler.
     */
    public static View.OnClickListener setupNotificationsView( final View parent) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextMenuFragment.getInstance().hideContextMenu();
                try {
                    if (NavigationManager.currentRealFragmentTag == "dialog_Tools_Notification_frag") { return; }
                    int screenType = ScreenUtils.getLayoutSize();
                    boolean isTablet = ScreenUtils.isTablet(parent.getContext());
                    if ((screenType == ScreenUtils.SCREEN_TYPE_LARGE || screenType == ScreenUtils.SCREEN_TYPE_MEDIUM) && isTablet) {
                        DialogFragmentSetup dialogData = new DialogFragmentSetup(true, Gravity.BOTTOM | Gravity.LEFT, parent.getLeft(), parent.getMeasuredHeight());
                        ToolsNotificationFragment toolsNotification = ToolsNotificationFragment.newInstance(dialogData);
                        toolsNotification.show(MainActivity.getInstance().getFragmentManager(), "dialog");
                    } else {
                        FragmentTransaction transaction = MainActivity.getInstance().getFragmentManager().beginTransaction();
                        transaction.add(R.id.flFragmentContainer, new ToolsNotificationFragment(), "dia_frag");
                        transaction.addToBackStack("dia_frag");
                        transaction.commit();
                    }
                } catch (Exception e) {
                    Log.e("FooterAct-stpNotifView:", e.toString() );
                }
            }
        };
    }


    /**
     * Wraps one URL in a Content whose name and single Uri template are both that URL. For
     * example, an input of X gives name X and one Uri with template X.
     */
    private static Content manualAddItem (String URL) {
        Content contentItem = new Content();
        contentItem.setName(URL);
        ArrayList<com.obdero.androidjn.ws.models.Uri> uriList = new ArrayList<com.obdero.androidjn.ws.models.Uri>();
        com.obdero.androidjn.ws.models.Uri uriItem = new com.obdero.androidjn.ws.models.Uri();
        uriItem.setTemplate(URL);
        uriList.add(uriItem);
        Uris uris = new Uris();
        uris.setUri(uriList);
        contentItem.setUris(uris);
        return contentItem;
    }

    public static MenuAdapter actionsAdapter ;

    /**
     * The listener toggles the vertical menu. A tap while the menu is current goes back and hides
     * the overlay. Otherwise it gathers the children of every section named Menu from
     * MainActivity.cs and shows them.
     */
    public static View.OnClickListener openMenu(final View view, final Context contextIn) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextMenuFragment.getInstance().hideContextMenu();
                if (NavigationManager.currentRealFragmentTag == "dia_frag_VERTICAL_MENU_FRAGMENT") {
                    // Popping the back stack removes the menu. The overlay shown by the tablet
                    // path is hidden at the same moment.
                    MainActivity.getInstance().goBackOnBackstack();                    MainActivity.getInstance().fullscreenOverlay.setVisibility(View.GONE);
                    return;
                }


                // With no loaded content in MainActivity.cs there are no menu items to show, so
                // the tap is ignored.
                if (MainActivity.cs == null ) { return; }
                List<Content> contentList = MainActivity.cs.getContents();
                List<Content> menuItems = new ArrayList<>();
                for (Content section : contentList) {
                    // The name match ignores case, so "MENU" also counts. Sections with null
                    // children are skipped, and children of several matching sections are joined
                    // in list order.
                    if (section.getName().equalsIgnoreCase("Menu") && section.getContent() != null) {
                        menuItems.addAll(section.getContent());
                    }
                }

                int screenType = ScreenUtils.getLayoutSize();
                boolean isTablet = ScreenUtils.isTablet(contextIn);
                // Both fragment paths below receive this new ArrayList copy of the collected
                // items.
                ArrayList<Content> actions = new ArrayList<>(menuItems);

                if ((screenType == ScreenUtils.SCREEN_TYPE_LARGE || screenType == ScreenUtils.SCREEN_TYPE_MEDIUM) && isTablet) {
                    // On tablets a full-screen overlay is shown. A tap on the overlay hides it and
                    // calls onBackPressed, which pops the menu's back-stack entry.
                    MainActivity.getInstance().fullscreenOverlay.setVisibility(View.VISIBLE);
                    MainActivity.getInstance().fullscreenOverlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.getInstance().fullscreenOverlay.setVisibility(View.GONE);
                            MainActivity.getInstance().onBackPressed();
                        }
                    });
                    FragmentTransaction ft = MainActivity.getInstance().getFragmentManager().beginTransaction();
                    VerticalMenuDialogFragment menuFragment = VerticalMenuDialogFragment.newInstance(null, actions);
                    // The tablet menu goes into menuContainer under tag menu, with its own
                    // back-stack entry, not into flFragmentContainer.
                    ft.add(MainActivity.getInstance().menuContainer.getId(), menuFragment, "menu");
                    ft.addToBackStack("menu");
                    ft.commit();
                } else {
                    FragmentTransaction transaction =  MainActivity.getInstance().getFragmentManager().beginTransaction();
                    // On phones the menu slides in from the left and uses slide_out_right as its
                    // exit animation.
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    transaction.add(R.id.flFragmentContainer, new VerticalMenuDialogFragment(actions), "dia_frag");
                    transaction.addToBackStack("dia_frag");
                    transaction.commit();
                }
            }
        };
        
    }

  


}
