/*
 * Registers the cast provider by class name, as the app does, and drives it end to end against an
 * in-memory UPnP renderer. A play with no renderer chosen opens CastActivity, and tapping the
 * listed device casts the movie and plays it. The player's controls then change the renderer's
 * recorded state and its list of actions. A local file is cast through the provider's media server
 * on a free port, and an HTTP read checks the bytes it serves. A second test signs in, fetches the
 * daily tasks, runs the cast task and checks the reward toast and the server-side points.
 */
package com.galvivo.cast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.global.GlobalConfig;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.global.IGlobalConfigListener;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.TestServer;
import com.galvivo.net.data.RespTaskWrapper;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.event.DLNAEvent;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.utils.GsonHelper;
import com.wilbur.clingdemo.R;

import org.fourthline.cling.InMemoryRenderer;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

/**
 * Casting through the provider MaxApplication registers: the device list shows the renderer the
 * search finds (not the app's own media server), a click casts the movie's URL and plays it, the
 * player's pause, seek, volume, mute and stop reach the renderer, and a downloaded file is cast
 * through the media server, whose URL answers with the file's bytes; the cast task then submits
 * its record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastTest {

    private BackendServer server;
    /**
     * Collects every DLNAEvent posted while this test is registered on the default EventBus, so
     * the test can count them after a cast.
     */
    private final List<DLNAEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The renderer's state is static, so it is reset before each test to keep the actions and
        // transport state of an earlier test out of the checks.
        InMemoryRenderer.reset();
        EventBus.getDefault().register(this);
        // The OS binds the declared UPnP service; Robolectric is told which binder that gives.
        IBinder binder = Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get().onBind(new Intent());
        Application app = RuntimeEnvironment.getApplication();
        // Binding the UPnP service returns this binder, which lets the cast code reach a working
        // service inside Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidUpnpServiceImpl.class), binder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onDlnaEvent(DLNAEvent event) {
        events.add(event);
    }

    @Test
    public void aMovieAndADownloadedFileAreCastToTheRendererChosenInTheList() throws Exception {
        // As MaxApplication registers it.
        ComponentManager.getInstance().registerProvider("com.galvivo.cast.CastProvider");
        ICastProvider cast = ComponentManager.getInstance().getProvider(ICastProvider.class);
        int port = freePort();
        // The media server for local files listens on this port, and the URL sent to the renderer
        // for a downloaded file is expected to carry it.
        cast.setPort(port);

        // No renderer chosen yet: the device list opens.
        String movie = "http://cdn.invalid/movies/101/index.m3u8";
        cast.play(movie, "星河远航", null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CastActivity.class.getName(), open.getComponent().getClassName());
        CastActivity list = Robolectric.buildActivity(CastActivity.class, open).setup().get();
        // Idling the main looper runs the posted work of the device search, so the list is filled
        // before its rows are counted.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup rows = list.findViewById(R.id.layout_cast_devices);
        // Only one row appears, the renderer; the app's own media server is not listed as a
        // device.
        assertEquals(1, rows.getChildCount());
        TextView name = rows.getChildAt(0).findViewById(R.id.tv_device_name);
        assertEquals(InMemoryRenderer.FRIENDLY_NAME, name.getText().toString());

        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(movie, InMemoryRenderer.getTransportUri());
        assertTrue(InMemoryRenderer.getTransportMetadata().contains("<dc:title>星河远航</dc:title>"));
        assertEquals("PLAYING", InMemoryRenderer.getTransportState());
        assertEquals("投屏成功！", ShadowToast.getTextOfLatestToast());
        // Exactly one DLNAEvent, of type 0, is posted for a cast that started; the cast-task test
        // below treats that as the players' cue.
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).type);
        assertTrue(list.isFinishing());

        // The player's controls reach the renderer.
        DlnaControlManager control = DlnaControlManager.getInstance();
        control.pause(null);
        assertEquals("PAUSED_PLAYBACK", InMemoryRenderer.getTransportState());
        // Seek takes milliseconds: 95,500 ms is 95 whole seconds, or 1 minute 35 seconds, and the
        // half second is dropped, which gives "0:01:35".
        cast.seek(95_500, null);
        assertEquals("0:01:35", InMemoryRenderer.getSeekTarget());
        control.setVolume(30, null);
        control.setMute(true, null);
        assertEquals(30, InMemoryRenderer.getVolume());
        assertTrue(InMemoryRenderer.isMute());
        control.stop(null);
        assertEquals("STOPPED", InMemoryRenderer.getTransportState());
        // The renderer logs actions in the order it gets them, so this also checks that each
        // control sent exactly one request.
        assertEquals(Arrays.asList("SetAVTransportURI", "Play", "Pause", "Seek", "SetVolume", "SetMute", "Stop"),
                InMemoryRenderer.getActions());

        // A downloaded file goes to the chosen renderer through the media server.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/movie.mp4");
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[50_000];
        for (int i = 0; i < bytes.length; i++) {
            // The byte values change from one index to the next and wrap at 256, so a shifted, cut
            // short or padded body would fail the array comparison.
            bytes[i] = (byte) (i * 7);
        }
        Files.write(file.toPath(), bytes);
        // The renderer chosen before is reused, so no device list opens this time, and the
        // transport URI becomes a URL on the local media server.
        cast.play(file.getPath(), "下载的电影", null);
        String sent = InMemoryRenderer.getTransportUri();
        assertTrue(sent, sent.startsWith("http://127.0.0.1:" + port + "/file/"));
        assertEquals("PLAYING", InMemoryRenderer.getTransportState());
        HttpURLConnection connection = (HttpURLConnection) new URL(sent).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertArrayEquals(bytes, readAll(connection));

        // A file never handed to cast is not served.
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/file/999").openConnection();
        // The media server answers 404 for an id it was never given.
        assertEquals(404, other.getResponseCode());
    }

    @Test
    public void theCastTaskIsCompletedWhenCastingStarts() throws Exception {
        AtomicReference<String> signedIn = new AtomicReference<>();
        GlobalConfig.getInstance().loadConfig(new IGlobalConfigListener() {
            @Override
            public void onConfigLoaded(@NonNull GlobalConfigModel model) {
                // Login is sent only from the config callback, so the request goes out after the
                // config has loaded.
                UserProvider.getInstance().requestLoginByName("demo", "demo123", new OnHttpListener<BaseResult<Object>>() {
                    @Override
                    public void onSuccess(BaseResult<Object> result) {
                        signedIn.set("ok");
                    }
                });
            }

            @Override
            public void onConfigFailed() {
            }
        });
        // Waits on the main looper until the login callback has set the flag.
        TestServer.awaitMain(() -> signedIn.get() != null);
        AtomicReference<String> tasks = new AtomicReference<>();
        BaseApiService.getInstance().get("api/task/getMyDailyTaskList.do", new HashMap<>(), new HashMap<>())
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<String>() {
                    @Override
                    public void onSuccess(String body) {
                        tasks.set(body);
                    }
                });
        TestServer.awaitMain(() -> tasks.get() != null);
        // TaskHelper gets the server's daily task list before runTask is called.
        TaskHelper.getInstance().sumRewards(GsonHelper.getInstance().fromJson(tasks.get(), RespTaskWrapper.class).getData());
        // Points are read before the task runs, so the check below looks only at the difference of
        // 10 and not at the starting balance.
        double points = server.getStore().findByUsername("demo").points;

        // What the players do on the DLNA event of a cast that started.
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.MOVIE_CAST);
        // Waits until any toast appears, which is the reward message, before checking its text and
        // the stored points.
        TestServer.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("完成任务：投屏观看，+10金币", ShadowToast.getTextOfLatestToast());
        assertEquals(points + 10, server.getStore().findByUsername("demo").points, 0d);
    }

    private static int freePort() throws Exception {
        // Opening a socket on port 0 makes the OS assign a free port; the socket is closed when
        // try-with-resources ends, so only the number is returned for the media server to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static byte[] readAll(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // InputStream.read returns -1 at end of stream, which ends the loop; each chunk read
            // is appended until then.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
