package com.galvivo.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.queue.DTaskQueue;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.download.m3u8.IM3U8ParserListener;
import com.galvivo.download.m3u8.M3U8DownloadParser;
import com.galvivo.download.m3u8.M3U8Model;
import com.galvivo.download.m3u8.M3U8ProxyServer;
import com.galvivo.module.download.aria.ActivityDownloadAria;
import com.galvivo.module.download.aria.CacheVideoGroupListActivity;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.DialogDownloadEpisodeSelector;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.download.DialogDownloadAdd;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.DownloadEndpoints;

/**
 * The downloads with stubs/server serving the files: a link entered in the add-download dialog is
 * downloaded (a text that is no link stays in the dialog with a message), Aria saves an m3u8
 * episode segment by segment with a local playlist, the connection receiver stops tasks off Wi-Fi
 * when the setting asks for it, a task is paused, resumed and deleted as the manager does it, a
 * done episode is found under its drama, and the m3u8 proxy on localhost serves a playlist's
 * segments as one stream (whole or from a byte offset), its sizes kept for the next time. The
 * download screens: an episode picked in the detail page's selector is queued; the offline cache
 * (the personal page's entry) lists the done episodes by drama, a drama's row its episodes in
 * order, and the running count leads to the unfinished tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadsTest {

    private BackendServer server;
    /** The base of stubs/server's files. */
    private String files;

    /**
     * The m3u8 proxy binds its port once, when it is first made, and never again: had another JVM
     * on this machine held the fixed port 5000 then, this JVM's proxy would stay deaf for the run.
     * It gets a port that is free.
     */
    @BeforeClass
    public static void giveTheProxyAFreePort() throws Exception {
        // Port 0 lets the system pick a free loopback port. The socket is closed at the end of the
        // block so the proxy can bind that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Set before the proxy is first made, since that is when it reads the port.
            M3U8ProxyServer.port = free.getLocalPort();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        files = DownloadEndpoints.of(server).getBaseUrl();
        // The device has room for the downloads.
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
        // Each test runs in a new Application, so Aria is set up again against it.
        Aria.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Aria keeps its tasks beyond the test: none is left for the next one. A cancel deletes the
        // task's row first and takes the task out of Aria's queue after, on the main looper, which
        // runs no more once the test ends; a task left in the queue would be stopped or started by
        // a later test and write over the row that the next task's id reuses.
        AriaDownloadHandler.getInstance().cancelAllTasks();
        // getCompleteTasks and getNotCompleteTasks may return null, which counts as empty. Both of
        // the queue's pools must be empty as well.
        await(() -> isEmpty(AriaDownloadHandler.getInstance().getCompleteTasks())
                && isEmpty(AriaDownloadHandler.getInstance().getNotCompleteTasks())
                && DTaskQueue.getInstance().getCurrentCachePoolNum() == 0
                && DTaskQueue.getInstance().getCurrentExePoolNum() == 0);
        // Stopped only once no task is left that could still fetch from it.
        server.stop();
    }

    @Test
    public void aLinkEnteredInTheAddDialogIsDownloaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogDownloadAdd add = DialogDownloadAdd.show(activity);
        String url = files + DownloadEndpoints.SAMPLE;
        add.viewHolder.editContent.setText(url);
        // In this dialog cancelButton is the one that starts the download: the dialog closes and
        // the confirm below follows.
        add.viewHolder.cancelButton.performClick();
        assertFalse(add.isShowing());
        // Off Wi-Fi the user confirms first.
        SampleDialog confirm = (SampleDialog) ShadowDialog.getLatestDialog();
        assertEquals("您现在处于非wifi环境，确定下载或播放？", confirm.viewHolder.message.getText().toString());
        confirm.viewHolder.positiveButton.performClick();

        DownloadEntity[] done = new DownloadEntity[1];
        // The lambda hands the entity out through the array, and the wait ends on the first poll
        // that finds it complete.
        await(() -> (done[0] = complete(url)) != null);
        // Saved under the link's file name, made unique by the link's hash.
        assertTrue(done[0].getFileName().startsWith("sample.bin_"));
        assertArrayEquals(DownloadEndpoints.content(DownloadEndpoints.SAMPLE), Files.readAllBytes(new File(done[0].getFilePath()).toPath()));
    }

    @Test
    public void aTextThatIsNoLinkStaysInTheAddDialogWithAMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogDownloadAdd add = DialogDownloadAdd.show(activity);

        add.viewHolder.editContent.setText("  ");
        // Blank text counts as empty.
        add.viewHolder.cancelButton.performClick();
        assertEquals(GlobalApp.getResString(com.dzxk.android.R.string.link_warning_not_empty), ShadowToast.getTextOfLatestToast());

        add.viewHolder.editContent.setText("www.example.org/a.mp4");
        // submitButton checks the link: one without a scheme is refused with a toast, and the
        // dialog stays open.
        add.viewHolder.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("链接格式不合法", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        // No task was made, and the handler returns null rather than an empty list when there is
        // none.
        assertNull(AriaDownloadHandler.getInstance().getNotCompleteTasks());
    }

    @Test
    public void aBtLinkGoesToTheBtEngineWhichMakesNoTaskHere() {
        // As MaxApplication registers it when BT downloads are on; the engine is a stand-in.
        ComponentManager.getInstance().registerProvider("com.galvivo.thunder.ThunderProvider");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // On Wi-Fi no confirm dialog comes between the click and the BT engine.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        DialogDownloadAdd add = DialogDownloadAdd.show(activity);
        add.viewHolder.editContent.setText("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567");
        add.viewHolder.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The registered engine makes no task, so creating one fails with this toast.
        assertEquals(GlobalApp.getResString(com.galvivo.downloader.R.string.download_create_failed), ShadowToast.getTextOfLatestToast());
        assertNull(AriaDownloadHandler.getInstance().getNotCompleteTasks());
    }

    @Test
    public void anEpisodesPlaylistIsSavedSegmentBySegmentWithALocalPlaylist() throws Exception {
        String playlist = files + DownloadEndpoints.PLAYLIST;
        // The JSON string is kept with the entity and comes back from getStr.
        AriaDownloadHandler.getInstance().downloadWithHeaders(playlist, "海边", "{\"id\":7,\"name\":\"海边\"}", null);

        DownloadEntity[] done = new DownloadEntity[1];
        await(() -> (done[0] = complete(playlist)) != null);
        assertEquals("{\"id\":7,\"name\":\"海边\"}", done[0].getStr());
        // The local playlist names the saved segments in order.
        String index = new String(Files.readAllBytes(new File(done[0].getFilePath()).toPath()));
        List<String> segments = new ArrayList<>();
        // Lines starting with # are playlist tags. Every other non-blank line is the path of a
        // saved segment.
        for (String line : index.split("\n")) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                segments.add(line.trim());
            }
        }
        assertEquals(DownloadEndpoints.SEGMENTS, segments.size());
        for (int i = 0; i < DownloadEndpoints.SEGMENTS; i++) {
            // The i-th named file must hold the i-th segment, so order is checked as well as
            // content.
            assertArrayEquals(DownloadEndpoints.content(DownloadEndpoints.segment(i)), Files.readAllBytes(new File(segments.get(i)).toPath()));
        }
    }

    @Test
    public void theConnectionReceiverStopsTasksOffWifiOnlyWhenTheSettingAsks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String key = GlobalApp.getResString(com.galvivo.downloader.R.string.pref_wifi_only);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        String url = files + DownloadEndpoints.SLOW;
        AriaDownloadHandler.getInstance().download(url, "slow", "");
        // The task must be running before the receiver is tried. Here that is state 4, and 2 is
        // the state once stopped, as the steps below use them.
        await(() -> state(url) == 4);

        // Setting off: a mobile network changes nothing.
        new ConnectionReceiver().onReceive(context, change);
        // Idling runs whatever the receiver posted, so an unwanted stop would show in the state
        // read next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, state(url));

        // Setting on, but on Wi-Fi: nothing stops either.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, true).commit();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        new ConnectionReceiver().onReceive(context, change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, state(url));

        // Setting on and off Wi-Fi: the running task stops.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        new ConnectionReceiver().onReceive(context, change);
        // The stop completes on Aria's threads, so it is awaited rather than read once.
        await(() -> state(url) == 2);
    }

    @Test
    public void aTaskIsPausedResumedAndDeletedAndADoneEpisodeIsFoundUnderItsDrama() throws Exception {
        AriaDownloadHandler handler = AriaDownloadHandler.getInstance();
        String url = files + DownloadEndpoints.SLOW;
        handler.download(url, "slow", "");
        await(() -> state(url) == 4);
        // The id is read while the entity exists, because after the cancel the lookup returns
        // null.
        long id = handler.getFirstEntity(url).getId();

        // What the manager's buttons do.
        handler.stopTask(id);
        await(() -> state(url) == 2);
        handler.resumeTask(id);
        DownloadEntity[] done = new DownloadEntity[1];
        await(() -> (done[0] = complete(url)) != null);
        File file = new File(done[0].getFilePath());
        assertArrayEquals(DownloadEndpoints.content(DownloadEndpoints.SLOW), Files.readAllBytes(file.toPath()));
        handler.cancelTask(id);
        // Cancel removes the entity and, as checked next, the saved file as well.
        await(() -> handler.getFirstEntity(url) == null);
        assertFalse(file.exists());

        // An episode queued from the detail page is listed under its drama once done.
        DramaBean drama = new DramaBean();
        drama.setId(424242);
        drama.setName("海边");
        DramaVideosBean episode = new DramaVideosBean();
        episode.setDramaId(424242);
        String movie = files + DownloadEndpoints.MOVIE;
        DownloadPlayerCenter.startDownload(RuntimeEnvironment.getApplication(), drama, episode, movie, null);
        await(() -> complete(movie) != null);
        // Only episodes of drama 424242 match. The SLOW task was cancelled above, so the movie is
        // the only one.
        List<DownloadEntity> ofDrama = handler.findDramaDownloads(1, 10, 424242);
        assertEquals(1, ofDrama.size());
        assertEquals(movie, ofDrama.get(0).getUrl());
    }

    @Test
    public void theProxyServesAPlaylistsSegmentsAsOneStreamWholeOrFromAnOffset() throws Exception {
        // A master playlist leads to its variant's segments.
        String master = files + DownloadEndpoints.MASTER;
        String proxyUrl = M3U8ProxyServer.getInstance().getProxyUrl(master);
        // Asking for the url makes the proxy, but its socket may open later, so the port is probed
        // until it accepts.
        await(DownloadsTest::proxyListens);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int i = 0; i < DownloadEndpoints.SEGMENTS; i++) {
            all.write(DownloadEndpoints.content(DownloadEndpoints.segment(i)));
        }
        // The whole stream is the segments back to back, SEGMENTS × SEGMENT_SIZE bytes in all.
        byte[] expected = all.toByteArray();

        HttpURLConnection whole = open(proxyUrl);
        assertEquals(200, whole.getResponseCode());
        assertEquals(expected.length, whole.getContentLength());
        assertArrayEquals(expected, readAll(whole));

        // From the second segment on: the first is left out.
        HttpURLConnection part = open(proxyUrl);
        // An open range starting at SEGMENT_SIZE begins exactly at the second segment. With four
        // segments of S bytes, for example, the answer is 206 with 3S bytes.
        part.setRequestProperty("Range", "bytes=" + DownloadEndpoints.SEGMENT_SIZE + "-");
        assertEquals(206, part.getResponseCode());
        assertEquals(expected.length - DownloadEndpoints.SEGMENT_SIZE, part.getContentLength());
        byte[] rest = new byte[expected.length - DownloadEndpoints.SEGMENT_SIZE];
        System.arraycopy(expected, DownloadEndpoints.SEGMENT_SIZE, rest, 0, rest.length);
        assertArrayEquals(rest, readAll(part));
    }

    @Test
    public void aParsedPlaylistsSizesAreKeptForTheNextParse() throws Exception {
        String playlist = files + DownloadEndpoints.PLAYLIST;
        String[] ready = new String[1];
        IM3U8ParserListener listener = new IM3U8ParserListener() {
            @Override
            public void onProgress(int fetchSize, int fileCount) {
            }

            @Override
            public void onError(Exception ex) {
            }

            @Override
            public void onUrlReady(String url) {
                ready[0] = url;
            }
        };
        // The parser holds the listener only weakly, and the local variable keeps it reachable
        // while the parse runs.
        M3U8Model first = new M3U8DownloadParser().startDownload(playlist, 2, 1, new WeakReference<>(listener));
        assertEquals(DownloadEndpoints.SEGMENTS * DownloadEndpoints.SEGMENT_SIZE, first.getTotalLength());
        // onUrlReady hands out the proxy url of the same playlist.
        assertEquals(M3U8ProxyServer.getInstance().getProxyUrl(playlist), ready[0]);

        // With the server gone, the kept sizes still give every segment its place in the stream.
        server.stop();
        M3U8Model again = new M3U8DownloadParser().startDownload(playlist, 2, 1, null);
        assertNotNull(again);
        assertEquals(first.getTotalLength(), again.getTotalLength());
        // Segment 3 starts after three whole segments, 3 × SEGMENT_SIZE bytes in.
        assertEquals(3L * DownloadEndpoints.SEGMENT_SIZE, again.getTsList().get(3).getOffset());
        // A new server, so that tearDown has a running one to stop.
        server = TestServer.start();
    }

    @Test
    public void anEpisodePickedInTheDetailPagesSelectorIsQueued() throws Exception {
        FlowManager.init(RuntimeEnvironment.getApplication());
        TestSupport.loadConfig();
        PlayDetailActvity detail = Robolectric.buildActivity(PlayDetailActvity.class,
                new Intent().putExtra("movieId", 111)).setup().get();
        TestServer.awaitMain(() -> detail.getCurrentVideoBean() != null);
        detail.findViewById(com.dzxk.android.R.id.movie_extra_card).findViewById(com.dzxk.android.R.id.tv_download).performClick();
        DialogDownloadEpisodeSelector selector = (DialogDownloadEpisodeSelector) ShadowDialog.getLatestDialog();
        RecyclerView episodes = selector.findViewById(com.dzxk.android.R.id.recycler_view);
        // The drama has 36 episodes. Position 1's holder must also be laid out, because it is read
        // next and is null until then.
        await(() -> episodes.getAdapter().getItemCount() == 36 && episodes.findViewHolderForAdapterPosition(1) != null);
        Button submit = selector.findViewById(com.dzxk.android.R.id.btn_submit);
        // Nothing is picked yet, so the submit button is off.
        assertFalse(submit.isEnabled());

        // The second episode's cell takes the tap.
        View cell = episodes.findViewHolderForAdapterPosition(1).itemView.findViewById(com.dzxk.android.R.id.layout_content);
        assertTrue(cell.isEnabled());
        cell.performClick();
        assertEquals("加入下载", submit.getText().toString());
        submit.performClick();

        // Its play address is queued with the drama and that episode, and downloads (the lists are
        // read once it is done, so it can't pass from one to the other between the two reads); the
        // task list opens.
        await(() -> !selector.isShowing() && !isEmpty(AriaDownloadHandler.getInstance().getCompleteTasks()));
        // Either list may be null. Both are merged, so exactly one task must exist across them.
        List<DownloadEntity> queued = new ArrayList<>(nonNull(AriaDownloadHandler.getInstance().getCompleteTasks()));
        queued.addAll(nonNull(AriaDownloadHandler.getInstance().getNotCompleteTasks()));
        assertEquals(1, queued.size());
        // (The server's play address of an episode: its video file with the episode's path.)
        assertTrue(queued.get(0).getUrl().endsWith(DownloadEndpoints.MOVIE + "?v=vod:111/line1/2"));
        DramaBean saved = GsonHelper.getInstance().fromJson(queued.get(0).getStr(), DramaBean.class);
        assertEquals(111, saved.getId());
        // The saved drama carries only the picked episode, and the second cell is episode 2.
        assertEquals(2, saved.getVideos().get(0).getEpisode());
        assertEquals(ActivityDownloadAria.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOfflineCacheListsTheDoneEpisodesByDramaAndTheTaskListTheUnfinished() throws Exception {
        // Episodes queued as the detail page queues them: two of one drama, one of another.
        Context context = RuntimeEnvironment.getApplication();
        String movie = files + DownloadEndpoints.MOVIE;
        // Episode 2 is queued before episode 1, yet the drama's list below shows episode 1 first,
        // so it does not keep the queue order.
        DownloadPlayerCenter.startDownload(context, drama(5001, "海边"), episode(5001, 2), movie + "?v=2", null);
        DownloadPlayerCenter.startDownload(context, drama(5001, "海边"), episode(5001, 1), movie + "?v=1", null);
        DownloadPlayerCenter.startDownload(context, drama(5002, "山里"), episode(5002, 1), files + DownloadEndpoints.SAMPLE, null);
        // The SAMPLE file serves as drama 5002's only episode.
        await(() -> complete(movie + "?v=2") != null && complete(movie + "?v=1") != null && complete(files + DownloadEndpoints.SAMPLE) != null);
        // And a link from the add dialog, stopped before its end.
        String slow = files + DownloadEndpoints.SLOW;
        DownloadPlayerCenter.startTask(context, false, slow, "slow.bin");
        await(() -> state(slow) == 4);
        AriaDownloadHandler.getInstance().stopTask(AriaDownloadHandler.getInstance().getFirstEntity(slow).getId());
        // The stopped state is saved before the queue lets the task go, which the count reads.
        await(() -> state(slow) == 2 && isEmpty(AriaDownloadHandler.getInstance().getRunningTasks()));

        // The personal page's download entry opens the offline cache.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadPlayerCenter.open(host);
        CacheVideoGroupListActivity cache = Robolectric.buildActivity(CacheVideoGroupListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView running = cache.findViewById(com.dzxk.android.R.id.tv_download_task_list);
        // The stopped task is not counted as running.
        await(() -> "0个任务下载中".equals(running.getText().toString()));
        RecyclerView groups = cache.findViewById(com.dzxk.android.R.id.recycler_view);
        // Three done episodes fall into two groups, one per drama.
        await(() -> groups.getAdapter().getItemCount() == 2);
        assertEquals("海边 已缓存2集", texts(card(groups, 0), com.dzxk.android.R.id.tv_name, com.dzxk.android.R.id.tv_info));
        assertEquals("山里 已缓存1集", texts(card(groups, 1), com.dzxk.android.R.id.tv_name, com.dzxk.android.R.id.tv_info));

        // A drama's row opens its episodes, in order.
        card(groups, 0).performClick();
        ActivityDownloadAria ofDrama = Robolectric.buildActivity(ActivityDownloadAria.class,
                shadowOf(cache).getNextStartedActivity()).setup().get();
        assertEquals("海边", ((TextView) ofDrama.findViewById(com.dzxk.android.R.id.tv_title)).getText().toString());
        RecyclerView done = ofDrama.findViewById(com.dzxk.android.R.id.recycler_view);
        await(() -> done.getAdapter().getItemCount() == 2);
        // The name and the episode's titleOld are joined with two spaces.
        assertEquals("海边  第1集", texts(card(done, 0), com.dzxk.android.R.id.tv_name));
        assertEquals("海边  第2集", texts(card(done, 1), com.dzxk.android.R.id.tv_name));

        // The count of running tasks opens the task list: the unfinished one.
        running.performClick();
        ActivityDownloadAria tasks = Robolectric.buildActivity(ActivityDownloadAria.class,
                shadowOf(cache).getNextStartedActivity()).setup().get();
        RecyclerView unfinished = tasks.findViewById(com.dzxk.android.R.id.recycler_view);
        await(() -> unfinished.getAdapter().getItemCount() == 1);
        // Only the stopped SLOW link is listed here, and none of the done episodes.
        assertEquals(slow, ((DownloadEntity) ((RecyclerAdapter) unfinished.getAdapter()).getData().get(0).getData()).getUrl());
    }

    private static DramaBean drama(int id, String name) {
        DramaBean drama = new DramaBean();
        drama.setId(id);
        drama.setName(name);
        return drama;
    }

    private static DramaVideosBean episode(int dramaId, int episode) {
        return GsonHelper.getInstance().fromJson("{\"dramaId\":" + dramaId + ",\"episode\":" + episode
                + ",\"titleOld\":\"第" + episode + "集\"}", DramaVideosBean.class);
    }

    /** The card at a position of a list, bound as the list binds it. */
    private static View card(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding a fresh holder outside the list reads any position, whether or not it has been
        // laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String texts(View card, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // One space goes between texts, and none before the first.
            text.append(text.length() == 0 ? "" : " ").append(((TextView) card.findViewById(id)).getText());
        }
        return text.toString();
    }

    private static List<DownloadEntity> nonNull(List<DownloadEntity> tasks) {
        return tasks == null ? new ArrayList<>() : tasks;
    }

    private static boolean proxyListens() {
        // A refused connection throws, which reads as not yet listening. A probe that connects is
        // closed at once.
        try (Socket probe = new Socket("127.0.0.1", M3U8ProxyServer.port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A stalled proxy fails the read after 10 s instead of hanging the test.
        connection.setReadTimeout(10_000);
        return connection;
    }

    private static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of the given type, made the active one.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static int state(String url) {
        DownloadEntity entity = AriaDownloadHandler.getInstance().getFirstEntity(url);
        // -100 marks a missing entity and matches none of the states the tests wait for.
        return entity == null ? -100 : entity.getState();
    }

    private static DownloadEntity complete(String url) {
        List<DownloadEntity> done = AriaDownloadHandler.getInstance().getCompleteTasks();
        if (done != null) {
            for (DownloadEntity entity : done) {
                if (url.equals(entity.getUrl())) {
                    return entity;
                }
            }
        }
        return null;
    }

    private static boolean isEmpty(List<DownloadEntity> tasks) {
        return tasks == null || tasks.isEmpty();
    }

    private static byte[] readAll(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, and with a non-empty buffer it never
            // returns 0.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Runs the main looper, its clock going along with real time, until done holds, at most 20 s
     * (the downloads run on Aria's threads).
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The wait lasts at most 60 s.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            // Advances the looper's clock by 20 ms and runs what falls due, so delayed posts fire.
            // The sleep below keeps that clock near real time while Aria's threads work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            // The condition is tried before the time limit, so one that is met on the last round
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within 60 s");
            }
            Thread.sleep(20);
        }
    }
}
