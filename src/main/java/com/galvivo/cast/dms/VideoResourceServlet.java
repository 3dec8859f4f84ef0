/*
 * Serves a video file from the device's media store for an HTTP path handled by the Jetty default
 * servlet. The path is turned into a numeric media id, the id into a media-store content URI, and
 * the URI into the file path held in the DATA column. A file that exists is returned as a Jetty
 * resource; any failure along the way is logged and leaves the servlet with no resource.
 */
package com.galvivo.cast.dms;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.galvivo.cast.Utils.Utils;
import com.galvivo.utils.GlobalApp;

import java.io.File;

import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.util.resource.Resource;

public class VideoResourceServlet extends DefaultServlet {

    @Override
    public Resource getResource(String path) {
        Log.i(VideoResourceServlet.class.getSimpleName(), "Path:"+path);
        try {
            String id = Utils.getIdFromPath(path);
            Log.i(VideoResourceServlet.class.getSimpleName(), "Id:"+id);
            Uri uri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    Long.parseLong(id)
            );
            Cursor cursor = GlobalApp.context.getContentResolver().query(
                    uri,
                    null,
                    null,
                    null,
                    null);
            String url;
            try {
                // If no row matches, reading the column fails and the outer catch returns null.
                cursor.moveToFirst();
                url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            } finally {
                // Closed in finally so the cursor is released even when the column lookup throws.
                cursor.close();
            }
            // The DATA column holds a filesystem path; a path that no longer exists returns null.
            File file = new File(url);
            if (file.exists())
                return Resource.newResource(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
