/*
 * Loads the next page of a section's articles and appends it to the list adapter shared through
 * MainActivity.listAdapter. onPreExecute posts LoadingMoreEvent, doInBackground fetches the page,
 * and onPostExecute appends it, installs a bottom-reached listener that starts the next task, and
 * posts LoadingMoreEventFinished on both of its paths. Each task therefore chains at most one
 * further page, in steps of 20, once the user scrolls to the end.
 */
package com.obdero.androidjn.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.HomepageRecyclerAdapter;
import com.obdero.androidjn.model.eventbus.LoadingMoreEvent;
import com.obdero.androidjn.model.eventbus.LoadingMoreEventFinished;
import com.obdero.androidjn.model.eventbus.OnBottomReachedListener;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Content;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ArticleSectionLoadMoreTask    extends AsyncTask<Void, Integer, Void> {

    private Context context = null;
    private Content section = null;
    private List<Article> articles;
    private RecyclerView recyclerView = null;
    private int startIndex;
    private int endIndex;
    /**
     * Captured when the task is constructed, so onPostExecute can tell whether
     * MainActivity.listAdapter was replaced in the meantime, for example by
     * ArticleSectionLoaderTask building a new adapter for another section.
     */
    private final HomepageRecyclerAdapter adapter = MainActivity.listAdapter;


    public ArticleSectionLoadMoreTask(RecyclerView recyclerView, Context context, Content section, int startIndex, int endIndex) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.section = section;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // notify user about loading more
        EventBus.getDefault().post(new LoadingMoreEvent());
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The first URI's text is the section link; a section without any URI falls back to the
        // homepage articles and ignores the index range.
        if (this.section != null && this.section.getUris() != null && this.section.getUris().getUri() != null && this.section.getUris().getUri().size() > 0) {
            articles = ArticleController.loadSectionArticles(true, this.section.getUris().getUri().get(0).getText(), startIndex, endIndex);
        } else {
            articles = ArticleController.loadSectionHomepage(true);
        }
        return  null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A stale page is dropped instead of being appended to a different list, but the finished
        // event is still posted so the loading indicator clears.
        if (MainActivity.listAdapter != adapter) {
            EventBus.getDefault().post(new LoadingMoreEventFinished());
            return;
        }
        MainActivity.listAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // only a section with a link can load the next page
                if (section != null && section.getUris() != null && section.getUris().getUri() != null && section.getUris().getUri().size() > 0 ) {
                    // The listener is replaced on each page, so it always carries the latest end
                    // index: after loading 21..40 the next request is 41..60.
                    new ArticleSectionLoadMoreTask(recyclerView, context, section, endIndex + 1, endIndex + 20).execute();
                }
            }
        });
        // Pages are appended to the adapter that was stored in MainActivity.listAdapter when the task started.
        MainActivity.listAdapter.addData(articles);
        MainActivity.listAdapter.notifyDataSetChanged();

        //notify that loading finished (user can continue to browse)
        EventBus.getDefault().post(new LoadingMoreEventFinished());
    }
};
