package com.galvivo.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.net.TestServer;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.thunder.ThunderProvider;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

/**
 * The BT task list, opened the way FragmentThunder.start2 opens it, in the manifest's Application
 * (which registers the BT engine's provider, here the stand-in that has no engine): it asks the
 * engine for its finished count and its tasks of each tab and shows what comes back, none.
 * (The screens that list Aria's tasks are in DownloadsTest, which runs in a JVM of its own.)
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBtTaskListShowsWhatTheEngineReports() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentThunder.start2(host);
        // start2 only fires the intent from the host. The screen is then built from that intent,
        // so the fragment it names is the page shown.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BirdCommentActivitySingleTop.class.getName(), intent.getComponent().getClassName());
        BirdCommentActivitySingleTop screen = Robolectric.buildActivity(BirdCommentActivitySingleTop.class, intent).setup().get();
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof FragmentThunder);

        // The engine's finished count, and its downloading tasks (the first tab): none.
        StatefulLayout state = screen.findViewById(R.id.layout_state);
        // The list fills only after the engine answers, so the state is polled on the main looper
        // until it reads EMPTY.
        TestServer.awaitMain(() -> state.getState() == StatefulLayout.State.EMPTY);
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_finish_count)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_unread_count).getVisibility());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());

        // The finished tab asks for the finished tasks: none either.
        screen.findViewById(R.id.tv_sub_title_2).performClick();
        // The selected flag shows that the click switched tabs before the second query is awaited.
        assertTrue(screen.findViewById(R.id.tv_sub_title_2).isSelected());
        TestServer.awaitMain(() -> state.getState() == StatefulLayout.State.EMPTY);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** A BT engine with two downloading tasks that records the ids it is asked to remove. */
    private static class TwoTaskEngine extends ThunderProvider {
        /**
         * all is the fixed set of known tasks. tasks is what the engine holds now, and it starts
         * with both.
         */
        final List<ThunderTaskModel> all = Arrays.asList(task("7", "a.mp4"), task("8", "b.mp4"));
        /**
         * Copy-on-write lists let a read and a removal overlap without a
         * ConcurrentModificationException.
         */
        final List<ThunderTaskModel> tasks = new CopyOnWriteArrayList<>(all);
        final List<String> removed = new CopyOnWriteArrayList<>();

        private static ThunderTaskModel task(String id, String name) {
            // Gson builds the model from JSON, so no constructor or setter of ThunderTaskModel is
            // needed.
            return new Gson().fromJson("{\"taskId\":\"" + id + "\",\"name\":\"" + name
                    + "\",\"taskUrl\":\"http://127.0.0.1/" + name + "\",\"state\":0}", ThunderTaskModel.class);
        }

        @Override
        public List<ThunderTaskModel> getDownloadingTasks(int type) {
            // The type is ignored, so every tab gets the same tasks. A copy is handed out so that
            // a later removal can't change a list the screen holds.
            return new ArrayList<>(tasks);
        }

        @Override
        public List<ThunderTaskModel> getAllTasks() {
            return new ArrayList<>(tasks);
        }

        @Override
        public void removeTask(String tid) {
            removed.add(tid);
            // An unknown id is still recorded in removed but takes nothing out.
            tasks.removeIf(t -> t.getTaskId().equals(tid));
        }

        /** Adds the known tasks of these ids (back) to the list. */
        @Override
        public int addTasks(List<String> ids) {
            for (ThunderTaskModel t : all) {
                // The same instances from all are added back, so contains finds one that is
                // already listed and no duplicate is made.
                if (ids.contains(t.getTaskId()) && !tasks.contains(t)) {
                    tasks.add(t);
                }
            }
            // Returns how many ids were asked for, not how many were added: for 7 and 9 it gives
            // 2, though only 7 is known.
            return ids.size();
        }
    }

    @Test
    @Config(application = Application.class)
    public void btTasksAreRemovedFromTheEngineOneByOneAndInABatch() throws Exception {
        // A plain Application: the manifest's registers the stand-in engine on a thread of its
        // own, which could replace this one.
        TwoTaskEngine engine = new TwoTaskEngine();
        // Registered before the screen opens, so the screen's first queries reach this engine.
        ComponentManager.getInstance().registerProvider(engine);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentThunder.start2(host);
        BirdCommentActivitySingleTop screen = Robolectric.buildActivity(BirdCommentActivitySingleTop.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TestServer.awaitMain(() -> list.getChildCount() == 2);

        // One by its card's delete button, confirmed in the dialog.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ((SampleDialog) ShadowDialog.getLatestDialog()).getViewHolder().positiveButton.performClick();
        TestServer.awaitMain(() -> list.getChildCount() == 1);

        // The other selected in the edit mode and deleted with the batch button.
        screen.findViewById(R.id.iv_edit).performClick();
        // Runs what the edit button posted, so the card's tap below lands in edit mode.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        screen.findViewById(R.id.tv_btn_delete).performClick();
        TestServer.awaitMain(() -> list.getAdapter().getItemCount() == 0);
        // The order follows the steps: the card's delete took 7 (the first card), and the batch
        // took the remaining 8.
        assertEquals(Arrays.asList("7", "8"), engine.removed);
        // The engine's own list is empty too, so the cards went away because their tasks were
        // removed.
        assertTrue(engine.tasks.isEmpty());
    }
}
