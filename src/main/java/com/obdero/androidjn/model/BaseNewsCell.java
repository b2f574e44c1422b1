/*
 * Base view holder for news list cells. The first instance caches a context and layout inflater
 * from the running MainActivity in static fields that all cells share. inflateOriginalView builds
 * a cell's view from a layout resource, and the other hooks are empty for subclasses to fill.
 */
package com.obdero.androidjn.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;

public class BaseNewsCell extends RecyclerView.ViewHolder{

    public static Context context;
    public boolean init = false;
    public ViewGroup rootView;
    private static LayoutInflater inflater;

    public BaseNewsCell(View itemView) {
        super(itemView);

        // Only the first construction fetches these, so MainActivity.getInstance() must already
        // return an instance by then.
        if(context == null) {
            context = MainActivity.getInstance().getBaseContext();
            inflater = MainActivity.getInstance().getLayoutInflater();
        }
    }

    public View inflateOriginalView(int type, int cell){
        init = true;
        // Inflated without a parent, so the following lines give clMainLayout match-parent params.
        // The layout must contain that id, or findViewById returns null and the next call throws.
        rootView = (ViewGroup)inflater.inflate(cell,null);
        View vw = rootView.findViewById(R.id.clMainLayout);
        vw.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    public void setupViewFonts(){

    }
    public void cleanViewHolder(){

    }
    public void setupView(com.obdero.androidjn.ws.models.Article item){

    }

    public void findViewReferences(){

    }
}
