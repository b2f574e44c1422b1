/*
 * Mutable holder for one View reference, which stays null when built with the no-argument
 * constructor.
 */
package com.obdero.androidjn.controllers;

import android.view.View;

public class ViewContainer {
    private View view;

    public ViewContainer(View view) {
        this.view = view;
    }

    public ViewContainer() {
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
