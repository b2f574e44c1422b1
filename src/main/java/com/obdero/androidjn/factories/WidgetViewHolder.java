/*
 * Minimal RecyclerView holder that wraps an item view; the context argument is accepted but not
 * stored.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WidgetViewHolder extends RecyclerView.ViewHolder{

    public WidgetViewHolder(View itemView, Context context) {
        super(itemView);
    }
}
