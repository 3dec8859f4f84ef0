package com.galvivo.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.net.TestServer;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.galvivo.views.StatefulLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BirdCommentActivitySingleTop.class.getName(), intent.getComponent().getClassName());
        BirdCommentActivitySingleTop screen = Robolectric.buildActivity(BirdCommentActivitySingleTop.class, intent).setup().get();
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof FragmentThunder);

        // The engine's finished count, and its downloading tasks (the first tab): none.
        StatefulLayout state = screen.findViewById(R.id.layout_state);
        TestServer.awaitMain(() -> state.getState() == StatefulLayout.State.EMPTY);
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_finish_count)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_unread_count).getVisibility());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());

        // The finished tab asks for the finished tasks: none either.
        screen.findViewById(R.id.tv_sub_title_2).performClick();
        assertTrue(screen.findViewById(R.id.tv_sub_title_2).isSelected());
        TestServer.awaitMain(() -> state.getState() == StatefulLayout.State.EMPTY);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
