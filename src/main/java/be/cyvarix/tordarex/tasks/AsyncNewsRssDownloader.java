/*
 * Downloads and parses an RSS feed off the UI thread and passes the items to a subclass.
 * onPreExecute shows the optional progress bar, doInBackground reads only the first URL given to
 * execute, through RssReader, and onPostExecute hides the bar and calls newsReceived with the
 * items.
 */
package be.cyvarix.tordarex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssItem;
import nl.matshofman.saxrssreader.RssReader;

import org.xml.sax.SAXException;

/**
 * AsyncTask to parse the RssFeed into a ArrayList of RssItems
 *
 */
public abstract class AsyncNewsRssDownloader extends AsyncTask<URL, Integer, ArrayList<RssItem>> {

    /**
     * Optional; with the no-argument constructor it stays null and both visibility changes are
     * skipped.
     */
    private ProgressBar _progressBar;
    private Context _context;

    public AsyncNewsRssDownloader() {
    }

    public AsyncNewsRssDownloader(ProgressBar progressBar, Context context) {

        _progressBar = progressBar;
        _context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (_progressBar != null) {
            _progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ArrayList<RssItem> doInBackground(URL... params) {
        RssFeed rssFeed = null;

        try {
            System.out.println(params[0]);
            // Progress is reported as 50 before the read and 100 once it succeeds; a failed read
            // stops at 50.
            publishProgress(50);

            rssFeed = RssReader.read(params[0]);
            publishProgress(100);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed download or parse gives an empty list, so newsReceived gets a list rather than
        // null on failure.
        return rssFeed != null ? rssFeed.getRssItems() : new ArrayList<RssItem>();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(ArrayList<RssItem> rssItems) {
        super.onPostExecute(rssItems);
        // Hides the bar shown in onPreExecute, whether the download succeeded or failed.
        if (_progressBar != null) {
            _progressBar.setVisibility(View.GONE);
        }

        try {
            newsReceived(rssItems);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread after the background read ends; an SQLException it throws is printed
     * by onPostExecute and not rethrown.
     */
    public abstract void newsReceived(ArrayList<RssItem> rssItems) throws SQLException;
}
