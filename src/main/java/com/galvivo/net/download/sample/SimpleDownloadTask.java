/*
 * Runs a SimpleDownloader copy on an AsyncTask worker thread and returns whether it ended without
 * an exception. Progress is published as the fraction of bytes read, and shouldSkip never skips,
 * so the downloader proceeds even when the file already exists.
 */
package com.galvivo.net.download.sample;

import android.content.Context;
import android.os.AsyncTask;

public class SimpleDownloadTask extends AsyncTask<Void, Float, Boolean> implements SimpleDownloader.OnDownloadListener {
    protected Context context;
    protected String url;
    protected String filePath;

    @Override
    public boolean shouldSkip(String fileName, boolean fileExists) {
        return false;
    }

    @Override
    public void onProgress(String f, long cur, long total) {
        // Float division, so 2048 of 4096 bytes gives 0.5.
        float progress = ((float) cur) / total;
        publishProgress(progress);
    }

    @Override
    protected Boolean doInBackground(Void... input) {
        SimpleDownloader downloader = new SimpleDownloader(context);
        try {
            downloader.download(url, filePath, this);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
