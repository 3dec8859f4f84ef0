package com.galvivo.cast.dms;

import android.content.Context;
import android.os.Build;

import com.galvivo.cast.Utils.Utils;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.Resource;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local media server: a device in the UPnP registry and an HTTP server on the port the app
 * sets, from which renderers fetch what this device holds: videos of the media store under
 * /video/ID and files handed to cast under /file/ID.
 */
public class MediaServer {

    /**
     * Read by the constructor and by every file URL, so setPort has to come before both.
     */
    private static int port = 9001;
    /** id -> local file handed to cast, and path -> id so a file keeps its URL. */
    private static final Map<String, File> files = new ConcurrentHashMap<>();
    /**
     * Maps each path to its id, so casting the same file again reuses its URL.
     */
    private static final Map<String, String> ids = new ConcurrentHashMap<>();

    private final Device device;
    private final Server server;

    /**
     * Starts the HTTP server; throws when the port is taken.
     */
    public MediaServer(Context context) throws Exception {
        device = new Device("urn:schemas-upnp-org:device:MediaServer:1", new DeviceDetails(Build.MODEL));
        server = new Server(port);
        ServletContextHandler handler = new ServletContextHandler();
        handler.setContextPath("/");
        handler.addServlet(VideoResourceServlet.class, "/video/*");
        handler.addServlet(FileResourceServlet.class, "/file/*");
        server.setHandler(handler);
        // Throws when the port is already in use, which fails the constructor.
        server.start();
    }

    public Device getDevice() {
        return device;
    }

    public static void setPort(int port) {
        MediaServer.port = port;
    }

    /**
     * The URL at which renderers fetch the local file at path.
     */
    public static String getFileUrl(Context context, String path) {
        String id = ids.get(path);
        if (id == null) {
            // Ids count up from 1 as new paths arrive: the first file gets "1", the second "2".
            // Entries are never removed.
            id = String.valueOf(ids.size() + 1);
            files.put(id, new File(path));
            ids.put(path, id);
        }
        // The address is looked up on each call, so the URL follows the current Wi-Fi address.
        return "http://" + Utils.getLocalIpAddress(context) + ":" + port + "/file/" + id;
    }

    /**
     * Serves the files handed to cast, by the id in the request path; an unknown id or a file that
     * is gone gives no resource (404).
     */
    public static class FileResourceServlet extends DefaultServlet {

        @Override
        public Resource getResource(String path) {
            // Only the last path segment counts as the id.
            File file = files.get(Utils.getIdFromPath(path));
            if (file == null || !file.exists()) {
                return null;
            }
            try {
                return Resource.newResource(file);
            } catch (IOException e) {
                // A file that cannot be opened also gives a 404.
                return null;
            }
        }
    }
}
