/*
 * Horizontal strip of toggle tabs, built once at construction from MainActivity.cs: the children
 * of each Content named "MenuHorizontal" (any case) become tabs. Tapping a tab whose first uri has
 * an Iframe template opens a web view. Any other tab is recorded in the static lastSelectedName,
 * announced by posting UpdateRecyclerEvent on EventBus, and disabled while the other tabs are
 * unchecked. Because lastSelectedName is static, a newly built menu checks the tab last chosen in
 * any instance. selectHeader lets other code select a tab by name and scroll it to the centre.
 */
package com.obdero.androidjn.customviews;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.model.eventbus.UpdateRecyclerEvent;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.ws.models.Content;
import com.obdero.androidjn.ws.models.Uri;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NavigationMenu extends HorizontalScrollView {

    private List<Content> elements = new ArrayList<Content>();
    private LinearLayout mMenuContainer;
    private Context context;
    /**
     * Null until a non-Iframe tab is chosen, in which case the first tab is checked on build.
     */
    private static String lastSelectedName;


    public NavigationMenu(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NavigationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NavigationMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public NavigationMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added; mMenuContainer is the row that holds every
        // tab.
        View v = inflate(getContext(), R.layout.nav_menu, null);
        addView(v);

        mMenuContainer = (LinearLayout) v.findViewById(R.id.btnContainer);

        //verify that config on first time might be null here..
        if (MainActivity.cs != null && MainActivity.cs.getContents() != null) {

            List<Content> mContent = MainActivity.cs.getContents();
            // When the config is null, no tabs are built and elements stays an empty list.
            elements = new ArrayList<Content>();

            for (Content cs_c : mContent) {

                // Several MenuHorizontal entries are joined in order, so tabs follow config order.
                if (cs_c.getName().equalsIgnoreCase("MenuHorizontal") && cs_c.getContent() != null) {
                    elements.addAll(cs_c.getContent());
                }

            }

            for (int i = 0; i < elements.size(); i++) {

                final Content hMenu = elements.get(i);
                View btn = inflate(context, R.layout.nav_menu_button, null);

                // Name matching here is case-sensitive, unlike selectHeader.
                if ((TextUtils.isEmpty(lastSelectedName) && i == 0)
                    || hMenu.getName().equals(lastSelectedName)) {
                    // The check runs 200 ms later with the button disabled, so the listener's
                    // isEnabled test fails and restoring the selection neither posts an event nor
                    // opens a web view.
                    setCheckDelayed(btn);
                }

                ((ToggleButton) btn.findViewById(R.id.btnTabItem)).setText(hMenu.getName());
                ((ToggleButton) btn.findViewById(R.id.btnTabItem)).setTextOff(hMenu.getName());
                ((ToggleButton) btn.findViewById(R.id.btnTabItem)).setTextOn(hMenu.getName());
                ((ToggleButton) btn.findViewById(R.id.btnTabItem)).setSaveEnabled(false);
                ((ToggleButton) btn.findViewById(R.id.btnTabItem)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking, and checks made while disabled, are ignored, so only a user
                        // tap on an enabled tab acts.
                        if (buttonView.isEnabled() && buttonView.isChecked()) {
                            String selectedMenu = hMenu.getName();

                            // Only the first uri is used. A null or empty uri list gives a null template,
                            // which takes the else branch.
                            Uri currentURIContent = hMenu.getUris().getUri() != null && !hMenu.getUris().getUri().isEmpty() ? hMenu.getUris().getUri().get(0) : null;

                            String template = currentURIContent != null ? currentURIContent.getTemplate() : null;

                            // The match on "Iframe" is case-sensitive; this branch leaves
                            // lastSelectedName and the other tabs unchanged.
                            if(template != null && template.toString().contains("Iframe")){
                                NavigationManager.openWebViewFragment(currentURIContent.getText(), selectedMenu);
                            }else {
                                lastSelectedName = selectedMenu;
                                EventBus.getDefault().post(new UpdateRecyclerEvent(hMenu));
                                // Disabling the chosen tab stops a second tap from toggling it
                                // off; uncheckAllButtons re-enables the rest.
                                buttonView.setEnabled(false);
                                uncheckAllButtons(hMenu.getName());
                            }
                        }
                    }
                });

                // Only a tab named exactly "Premium" gets this fixed colour, with alpha 178.
                if (hMenu.getName().equals("Premium")) {
                    ((ToggleButton) btn.findViewById(R.id.btnTabItem)).setTextColor(Color.argb(178, 196, 145, 64));
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 1 px left and right, none vertically.
                params.setMargins(1, 0, 1, 0);
                btn.setLayoutParams(params);

                mMenuContainer.addView(btn);
            }
        }
    }

    private void setCheckDelayed(final View btn) {
        // The Handler is bound to the constructing thread's looper, so the runnable runs on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ToggleButton) btn.findViewById(R.id.btnTabItem)).setEnabled(false);
                ((ToggleButton) btn.findViewById(R.id.btnTabItem)).setChecked(true);
                ((ToggleButton) btn.findViewById(R.id.btnTabItem)).setEnabled(true);
            }
        }, 200);
    }

    /**
     * Compares each tab's text exactly; passing "" unchecks and re-enables every tab with a
     * non-empty name, and the unchecks are ignored by the tab listener.
     */
    private void uncheckAllButtons(String currentCategory) {
        for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
            View c = mMenuContainer.getChildAt(i);
            if (!((ToggleButton) c.findViewById(R.id.btnTabItem)).getText().equals(currentCategory)) {
                ((ToggleButton) c.findViewById(R.id.btnTabItem)).setChecked(false);
                c.findViewById(R.id.btnTabItem).setEnabled(true);
            }
        }
    }

    public boolean selectHeader(String section) {

        // Clears every tab first so only the matching one ends up checked.
        uncheckAllButtons("");

        boolean menuExists = false;
        int scrollTo = 0;

        for (int i = 0; i < mMenuContainer.getChildCount(); i++) {

            View c = mMenuContainer.getChildAt(i);

            ToggleButton sectionTab = ((ToggleButton) c.findViewById(R.id.btnTabItem));

            if (sectionTab.getText().toString().equalsIgnoreCase(section.toLowerCase())) {
                // Disabling before checking stops the listener from firing, so this changes only
                // the display and currentSection, not lastSelectedName or the EventBus.
                sectionTab.setEnabled(false);
                sectionTab.setChecked(true);

                // distance needed to center the selected tab
                int _sp = getScrollX()+(getWidth()/2);
                int _v = c.getLeft()+(c.getWidth()/2);
                // Example: scrollX 100 and width 400 put the strip centre at 300; a tab at left
                // 500 and width 80 has its centre at 540, so scrollTo is 240.
                scrollTo = _v-_sp;

                uncheckAllButtons(sectionTab.getText().toString());
                // Stores the section string as passed, not the tab's own text.
                MainActivity.getInstance().currentSection = section;
                menuExists = true;
            }
        }


        if (menuExists) {
            // If several tabs match, only the last one's offset is applied.
            scrollBy(scrollTo,0);
        }

        Log.e("RGMM","founf Menu:"+menuExists);
        return menuExists;
    }
}
