/*
 * Refreshes both homepage columns through ArticleController in the background and then stops the
 * home fragment's swipe-refresh spinner.
 */
package com.obdero.androidjn.tasks;

import android.os.AsyncTask;

import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.fragments.HomeFragment;

public class FetchDataTask extends AsyncTask<Void, Integer, Long> {
    @Override
    protected Long doInBackground(Void... voids) {
        ArticleController.getHomepageColumnOneArticles(true);
        ArticleController.getHomepageColumnTwoArticles(true);

        // A cancelled task gets onCancelled instead of onPostExecute, so the spinner is not
        // stopped here.
        if (isCancelled()) {
            return null;
        }
        return 0L;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    @Override
    protected void onPostExecute(Long result) {
        if (HomeFragment.mSwipeRefreshs != null) {
            HomeFragment.mSwipeRefreshs.setRefreshing(false);
        }
    }
};
