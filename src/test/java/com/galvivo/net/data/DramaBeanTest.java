/*
 * Parses one fixed drama JSON with Gson and checks the two steps that must follow parsing.
 * parseVideoSource groups the videos into per-source lists, and parseVideoTree fills in the drama
 * id on videos and downloads. Each step has to be called explicitly, and until parseVideoSource
 * runs the source list stays null.
 */
package com.galvivo.net.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The source grouping and the linking of a drama's videos, which the player's source list and
 * danmu/comment calls rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DramaBeanTest {

    /**
     * Three videos on two sources, with the second source's entry between the first source's
     * episodes, and one video already carrying its own drama id 9.
     */
    private static final String DETAIL = "{\"id\":7,\"name\":\"剧\",\"videos\":["
            + "{\"path\":\"a1\",\"episode\":1,\"source\":\"qq\",\"sourceCn\":\"腾讯\"},"
            + "{\"path\":\"b1\",\"episode\":1,\"source\":\"yk\",\"sourceCn\":\"优酷\",\"dramaId\":9},"
            + "{\"path\":\"a2\",\"episode\":2,\"source\":\"qq\",\"sourceCn\":\"腾讯\"}],"
            + "\"downloads\":[{\"path\":\"d1\",\"episode\":1}]}";

    @Test
    public void parseVideoSourceGroupsBySourceInFirstSeenOrder() {
        DramaBean drama = new Gson().fromJson(DETAIL, DramaBean.class);
        // Gson alone leaves the source list unset.
        assertNull(drama.getVideoSourceData());

        drama.parseVideoSource();
        List<VideoSourceData> sources = drama.getVideoSourceData();
        // Groups follow first appearance: the first source, seen at index 0, comes first even
        // though its second episode sits at index 2.
        assertEquals(2, sources.size());
        assertEquals("腾讯", sources.get(0).getSourceName());
        assertEquals("qq", sources.get(0).getSource());
        assertEquals(2, sources.get(0).getEpisodeCount());
        // The group holds the drama's own video objects rather than copies, so changes through a
        // source reach the drama.
        assertSame(drama.getVideos().get(2), sources.get(0).getVideoList().get(1));
        assertEquals("优酷", sources.get(1).getSourceName());
        assertEquals(1, sources.get(1).getEpisodeCount());

        // A drama without videos keeps no source list.
        DramaBean empty = new Gson().fromJson("{\"id\":8,\"videos\":[]}", DramaBean.class);
        empty.parseVideoSource();
        // An empty video list leaves the field null, not an empty list.
        assertNull(empty.getVideoSourceData());
    }

    @Test
    public void parseVideoTreeGivesTheDramaIdToVideosWithoutOne() {
        DramaBean drama = new Gson().fromJson(DETAIL, DramaBean.class);
        drama.parseVideoTree();
        assertEquals(7, drama.getVideos().get(0).getDramaId());
        // A dramaId already in the JSON is kept, and only the missing ones take the drama's id 7.
        assertEquals(9, drama.getVideos().get(1).getDramaId());
        assertEquals(7, drama.getDownloads().get(0).getDramaId());

        // Without a download list only the videos are linked.
        DramaBean noDownloads = new Gson().fromJson("{\"id\":3,\"videos\":[{\"path\":\"x\"}]}",
                DramaBean.class);
        noDownloads.parseVideoTree();
        // Gson leaves the download list null here, and parseVideoTree still links the video
        // without throwing.
        assertEquals(3, noDownloads.getVideos().get(0).getDramaId());
    }
}
