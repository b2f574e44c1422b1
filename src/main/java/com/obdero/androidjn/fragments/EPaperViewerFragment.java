/*
 * Shows a downloaded e-paper PDF in a viewer that swipes sideways. onCreateView reads the file
 * path from the "epaperpdfsrc" argument, makes sure the NavigationManager exists, and hands the
 * file to the PDFView. If the file is nearly empty, or if setting it up throws, it shows an error
 * toast and goes back through MainActivity. Only the throwing case also deletes the file.
 * onViewCreated then reports the screen to Netscope and Google Analytics, using the two
 * screen-data overrides.
 */
package com.obdero.androidjn.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.shared.NavigationManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.util.HashMap;

public class EPaperViewerFragment extends BaseJNFragment
{
    @Override
    public String getFragmentTag()
    {
        return TAG;
    }

    public static String TAG = "epaper_sli_fra";

    private View rootView;
    /**
     * Set only from the fragment arguments, so it stays null when none were passed.
     */
    private String currentEPaper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_epaper_viewer, container, false);
        
        if (getArguments() != null)
        {
            getBundledData(getArguments());
        }

        // The manager is built only when it reports that it is not yet initialised, so opening the
        // viewer again does not construct another one.
        if (!NavigationManager.isNavigationManagerInit())
        {
            new NavigationManager(getActivity().getBaseContext());
        }

        PDFView pdfView = (PDFView) rootView.findViewById(R.id.pdfview);

        // Declared outside the try so the catch block can delete the file that failed to load.
        File celog = null;
        try
        {
            // new File(null) throws NullPointerException, which is a RuntimeException, so a
            // missing path argument ends up in the catch below.
            celog = new File(currentEPaper);
            // File.length() returns 0 for a file that does not exist, so a missing file and a file
            // of 20 bytes or less both take the error branch.
            if (celog.length()>20){
                // Pages sit side by side, each scaled to the view width, and a fling snaps to a
                // whole page.
                pdfView.fromFile(celog)
                        .enableAntialiasing(true)
                        .enableSwipe(true)
                        .swipeHorizontal(true)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .pageFling(true)
                        .pageSnap(true)
                        .load();
            }else{
                Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.toast_epaper_viewer_error), Toast.LENGTH_LONG).show();
                MainActivity mainActivity = MainActivity.getInstance();
                // Leaves the viewer at once; in this branch the file is kept on disk, unlike in
                // the catch block.
                mainActivity.onBackPressed();
            }


        }
        catch(RuntimeException e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.toast_epaper_viewer_error), Toast.LENGTH_LONG).show();
            try
            {
                // Deletes the file whose loading threw; a failure to delete is only logged.
                if(celog != null && celog.exists())
                {
                    celog.delete();
                }
            }
            catch(Exception ex)
            {
                Log.e("EPaperErrro", "Could not delete a corrupt e-paper file!");
            }
            MainActivity mainActivity = MainActivity.getInstance();
            mainActivity.onBackPressed();
        }

        return rootView;
    }

    /* ---- Data setup ---- */
    private void getBundledData(Bundle bundle)
    {
        try
        {
            // Bundle.getString returns null instead of throwing when the key is absent, so
            // currentEPaper can still be null after this.
            currentEPaper = bundle.getString("epaperpdfsrc");
        }
        catch(Exception e)
        {
            Log.d("<DevLog>", "Article argument missing");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Both reports run once the view exists; the Google report uses the "e_paper" screen name.
        reportToNetscope(getNetScopeScreenData());
        reportToGoogleAnalytics("e_paper", getGoogleAnalyticsScreenData());
    }




    @Override
    protected HashMap<String, String> getGoogleAnalyticsScreenData()
    {
        return new HashMap<>();
    }

    @Override
    protected HashMap<String, String> getNetScopeScreenData()
    {
        HashMap<String, String> customObjects = new HashMap<>();
        customObjects.put("gA", "mais/primeira-pagina");

        return customObjects;
    }

}
