/*
 * Binds the footer's buttons, attaches their listeners and highlights the button matching the
 * current screen. getViewObjects looks up the views, sets the login label and rebuilds buttonList.
 * setupActions calls getViewObjects and then wires the FooterActions listeners. It also adds a
 * premium handler that checks FooterCallback before navigating. updateStatus maps
 * NavigationManager.currentRealFragmentTag to the one button to mark as selected.
 */
package com.obdero.androidjn.viewsetup;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;

import java.util.ArrayList;
import java.util.List;

public class FooterSetup extends LayoutSetup {

    /**
     * Lets the host block navigation. Only the two premium-related checks are called in this
     * class.
     */
    public interface FooterCallback {
        boolean canGoToHomeFragment();
        boolean canOpenSignupPremiumFragment();
        boolean canOpenPremiumFragment();


    }
    FooterCallback mCallback;
    LinearLayout homeFooter;
    ImageButton ibSignPremium;
    ImageButton ibOpenTools;
    ImageButton ibOpenNotifications;
    ImageButton ibOpenMenu;
    LinearLayout quickNavigationContainer;
    TextView tvEpaper;

    List<ImageButton> buttonList;

    boolean footerVisible = false;
    public int homeFooterHeight = 0;

    public FooterSetup(Context context) {
        super(context);
    }

    public FooterSetup(Context context, View view, FooterCallback callback){
        super(context, view);
        this.mCallback = callback;
    }

    @Override
    public void getViewObjects() {
        // With no root view nothing is looked up, and buttonList keeps its earlier value, which is
        // null before the first successful call.
        if(getView() != null){
            homeFooter = (LinearLayout)getView().findViewById(R.id.footer);
            ibOpenTools = (ImageButton)getView().findViewById(R.id.ibOpenTools);
            ibOpenNotifications = (ImageButton)getView().findViewById(R.id.ibOpenNotification);
            ibOpenMenu = (ImageButton)getView().findViewById(R.id.ibMenu);
            ibSignPremium = (ImageButton)getView().findViewById(R.id.ibSignPremium);
            tvEpaper = (TextView)getView().findViewById(R.id.lblassinar);

            // The label is set before the list is built, so the layout must contain the lblassinar
            // text view.
            updateLoginStatus();
            // The list is rebuilt on every call, so after setupOrientationChange it holds the
            // buttons just found.
            buttonList = new ArrayList<>();
            buttonList.add(ibSignPremium);
            buttonList.add(ibOpenNotifications);
            buttonList.add(ibOpenMenu);
            buttonList.add(ibOpenTools);
        }
    }

    @Override
    public void setupActions() {

        getViewObjects();
        if(getView() != null){
            // getHeight returns 0 if the footer has not yet been laid out.
            homeFooterHeight = homeFooter.getHeight();
            ibOpenMenu.setOnClickListener(FooterActions.openMenu(homeFooter, context));

            // Only the tools button is null-checked. The menu, notification and premium buttons
            // are assumed present in the layout.
            if (ibOpenTools != null) {
                ibOpenTools.setOnClickListener(FooterActions.setupToolsView(ibOpenTools));
            }

            ibOpenNotifications.setOnClickListener(FooterActions.setupNotificationsView(ibOpenNotifications));

            ibSignPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Premium users go to the e-paper screen and other users to the premium signup
                    // screen, each only when the callback returns true.
                    if (UserConfiguration.getPremium()) {
                        if (mCallback.canOpenPremiumFragment()) {
                            NavigationManager.openEPaperFragment();
                        }
                    } else {
                        if (mCallback.canOpenSignupPremiumFragment()) {
                            NavigationManager.openSignupPremiumFragment();
                        }
                    }
                }
            });
        }
    }



    @Override
    public void setupOrientationChange() {
        getViewObjects();
    }

    @Override
    public void hideLayout() {
    }

    @Override
    public void showLayout() {
        // footerVisible makes the view change happen once. hideLayout does nothing, so the flag is
        // never set back to false.
        if(!footerVisible){
            getView().setVisibility(View.VISIBLE);
            footerVisible = true;
        }
    }

    public void updateLoginStatus() {
        if (!UserConfiguration.isLogged(getContext())) {
            // The label follows login state: ASSINAR when logged out, EPAPER when logged in.
            tvEpaper.setText("ASSINAR");
        } else {
            tvEpaper.setText("EPAPER");
        }
    }

    public ArrayList<String> actionsArrayList ;
    ArrayAdapter<String> actionsAdapter;

    public void updateStatus() {
        // Switching on a null String throws NullPointerException, so a null tag returns first.
        if (NavigationManager.currentRealFragmentTag == null) {return;}
        switch (NavigationManager.currentRealFragmentTag) {
            case "dialog_frag_Tools":
                updateStatus(ibOpenTools);
                break;
            case "dialog_Tools_Notification_frag":
                updateStatus(ibOpenNotifications);
                break;
            case "dia_frag_VERTICAL_MENU_FRAGMENT":
                updateStatus(ibOpenMenu);
                break;
            case "epaper_sli_fra":
                updateStatus(ibSignPremium);
                break;
            // On this tag the current selection is left as it is.
            case "negoc_fra":
                break;
            default:
                // Any other tag passes null, so every non-null button ends up deselected.
                updateStatus(null);
                break;
        }
    }

    /**
     * Selects at most one button, compared by reference, and deselects the rest. getViewObjects
     * must have filled buttonList first.
     */
    private void updateStatus(ImageButton selectedButton) {
        for (ImageButton button : buttonList) {
            if (button == selectedButton) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }
    }




}
