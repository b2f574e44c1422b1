package com.obdero.androidjn.viewsetup;

import android.content.Context;
import android.view.View;

/**
 * Base of the classes that bind a piece of layout (e.g. the footer): it holds the context and
 * the root view; subclasses find their views, wire their actions and show or hide the layout.
 * Nothing is called from the constructors: the owner calls setupActions once the object is made.
 */
public abstract class LayoutSetup {

    protected Context context;
    private View view;

    public LayoutSetup(Context context) {
        this.context = context;
    }

    public LayoutSetup(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return the root view of the layout, or null when made without one.
     */
    public View getView() {
        return view;
    }

    /**
     * Finds the views of the layout under getView().
     */
    public abstract void getViewObjects();

    /**
     * Sets the listeners of the layout's views.
     */
    public abstract void setupActions();

    /**
     * Updates the layout after an orientation change.
     */
    public abstract void setupOrientationChange();

    public abstract void hideLayout();

    public abstract void showLayout();
}
