/*
 * Calls the app's live API against a local backend and checks the rooms and counts it returns. The
 * ids helper turns a blocking getLiveList call into a list of room ids, and each test varies the
 * parameter map it sends.
 */
package com.galvivo.module.live;

import static org.junit.Assert.assertEquals;

import com.galvivo.net.BaseResult;
import com.galvivo.net.TestServer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.BirdFormatUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/**
 * The rules the live lists rest on, through the app's own calls: a category page asks by cid, a
 * topic card pages through its room ids, and a watch of a room is counted.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<Integer> ids(Map<String, Object> params) {
        // blockingFirst makes the call synchronous, so the assertions see the server's answer
        // straight away.
        RespRoomWrapper rooms = BirdApiService.getDataApi()
                .getLiveList(params, BirdFormatUtils.noCacheHeaders()).blockingFirst();
        List<Integer> ids = new ArrayList<>();
        for (RespRoomWrapper.DataBean room : rooms.getList()) {
            ids.add(room.getId());
        }
        return ids;
    }

    @Test
    public void roomsAreListedByCategoryAndByPagesOfTheirIds() {
        Map<String, Object> params = new HashMap<>();
        // With no parameters all four rooms come back in id order; adding cid 2 narrows the result
        // to rooms 3 and 4.
        assertEquals(List.of(1, 2, 3, 4), ids(params));
        params.put("cid", 2);
        assertEquals(List.of(3, 4), ids(params));

        // Cleared so that cid does not also filter the pages of ids.
        params.clear();
        params.put("ids", "1,3,4");
        params.put("pagesize", 2);
        params.put("page", 1);
        // Page 1 with a pagesize of 2 takes the first two of ids 1,3,4; page 2 takes the one left
        // over, 4.
        assertEquals(List.of(1, 3), ids(params));
        params.put("page", 2);
        assertEquals(List.of(4), ids(params));
    }

    @Test
    public void watchesOfARoomAreCounted() {
        // Each type 0 call adds one watch to room 2 and returns the new count as a string, so the
        // order of calls matters: 1, then 2.
        assertEquals("1", BirdApiService.getDataApi().getLiveCount(2, 0).blockingFirst().getData());
        assertEquals("2", BirdApiService.getDataApi().getLiveCount(2, 0).blockingFirst().getData());
        // Another type only asks.
        BaseResult<String> asked = BirdApiService.getDataApi().getLiveCount(2, 1).blockingFirst();
        assertEquals("2", asked.getData());
        // Room 3 was never watched, so asking with type 1 returns 0 and counts nothing.
        assertEquals("0", BirdApiService.getDataApi().getLiveCount(3, 1).blockingFirst().getData());
    }
}
