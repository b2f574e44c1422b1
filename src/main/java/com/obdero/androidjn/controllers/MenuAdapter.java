/*
 * Builds the rows of the navigation menu dialog from Content items and routes a tap to a
 * NavigationManager screen. Each row shows the item name in upper case, and premium items get a
 * different text color and an icon. A static list shared by all instances records the positions
 * opened. Tapping the row opened last only closes the dialog.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.ws.models.Content;
import com.obdero.androidjn.ws.models.Uri;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
    Context context;
    List<Content> actionsArrayList;
    /**
     * Positions opened from the menu, newest last. While it is empty, position 0 counts as the
     * open one.
     */
    public static ArrayList<Integer> currentPosOnForground = new ArrayList<Integer>();

    /**
     * textViewResourceId is accepted but not stored.
     */
    public MenuAdapter(Context context, int textViewResourceId, List<Content> actionsArrayList) {
        super();
        this.actionsArrayList = actionsArrayList;
        this.context = context;
    }

    /**
     * A new row is inflated on each call; convertView is not reused.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.menu_list_cell, null);
        TextView txtName = (TextView) rowView.findViewById(R.id.txtContactAction);


        final String itemName = actionsArrayList.get(position).getName();
        // Null when the item has no uri list. Otherwise it is the first uri's template, which
        // drives the routing below.
        final String itemThemplate = getItem(position).getUris().getUri() != null ?
                getItem(position).getUris().getUri().get(0).getTemplate() : null;
        final Content content = getItem(position);
        final Uri itemUri = content.getUris().getUri().get(0);
        txtName.append(itemName.toUpperCase());

        // Premium is detected by item name or by the uri's string form. Only the color and the
        // icon change here.
        if (itemName.equalsIgnoreCase("Premium") || itemUri.toString().contains("Premium")) {
            txtName.setTextColor(context.getResources().getColor(R.color.premium_text));
            ImageView ivCellPremium = (ImageView) rowView.findViewById(R.id.ivCellPremium);
            ivCellPremium.setVisibility(View.VISIBLE);

        }

        rowView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Navigates only when the tapped position differs from the last one recorded. For
                // example, after opening 3, tapping 3 again only dismisses the dialog, while
                // tapping 0 opens it and records 0.
                if ((currentPosOnForground.size() == 0 && position != 0) || (currentPosOnForground.size() > 0
                        && currentPosOnForground.get(currentPosOnForground.size() - 1) != position)) {
                    currentPosOnForground.add(position);
                    // The checks run in order and the first match wins, so a premium item opens as
                    // a section even if its name or template would match a later case.
                    if (itemName != null && itemName.equalsIgnoreCase("Premium") || (itemUri.getText() != null && itemUri.getText().contains("Premium"))) {
                        NavigationManager.openSectionFragment(content);
                    } else if (itemName.equalsIgnoreCase("Opinião")) {
                        NavigationManager.openColumnistsFragment();
                    } else if (itemName.equalsIgnoreCase("Home")) {
                        NavigationManager.openHomeFragment();
                    } else if (itemName.equalsIgnoreCase("Negócios TV") || itemThemplate.equalsIgnoreCase("Video")) {
                        NavigationManager.openMultimediaFragment(true);
                    } else if (itemName.equalsIgnoreCase("Fotogalerias") || itemThemplate.equalsIgnoreCase("Photos")) {
                        NavigationManager.openMultimediaFragment(false);
                    } else if (itemName.equalsIgnoreCase("noticias ao minuto")) {
                        NavigationManager.openAoMinutoFragment(false);
                    } else if (itemName.equalsIgnoreCase("E-Paper") || itemUri.getText().contains("paper")) {
                        NavigationManager.openEPaperFragment();
                    } else if (itemThemplate != null && itemThemplate.toString().contains("Iframe")) {
                        // Iframe templates open the first uri's text in a web view titled with the
                        // item name.
                        NavigationManager.openWebViewFragment(itemUri.getText(), itemName);
                    }else {
                        NavigationManager.openSectionFragment(content);
                    }
                }
                // The dialog is dismissed on every tap, including ignored repeats.
                MainActivity.getInstance().dialog.dismiss();
            }
        });


        return rowView;
    }

    @Override
    public int getCount() {
        return actionsArrayList.size();
    }

    @Override
    public Content getItem(int position) {
        return actionsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
