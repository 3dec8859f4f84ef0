/*
 * The test builds one card per type code through the shared factory instance and compares the
 * exact runtime class with the class expected for that type. setUp starts the stub server and
 * loads the app config before any card is built. tearDown stops the server.
 */
package com.galvivo.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.EmptyCardImpl;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import server.BackendServer;

/**
 * The card factory the lists share makes the card each card type names, and the empty card for a
 * type it does not know.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardFactoryTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestSupport.loadConfig();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void makesTheCardOfEachTypeAndEmptyForUnknown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A LinkedHashMap runs the checks in the listed order. Each map key is a type code, and
        // its value is the exact class expected for it.
        Map<Integer, Class<?>> types = new LinkedHashMap<>();
        types.put(0, EmptyCardImpl.class);
        types.put(1, FeedViewPagerCardImpl.class);
        types.put(2, FeedCarouseImageCardImpl.class);
        types.put(3, FeedGridCardImpl.class);
        types.put(4, FeedSearchLayoutCardImpl.class);
        types.put(5, AdvBigPictureCardImpl.class);
        types.put(6, FeedSpotViewCardImpl.class);
        types.put(7, PlanetMovieCardImpl.class);
        types.put(700, PlanetMovie2CardImpl.class);
        types.put(9, SearchMovieCardImpl.class);
        types.put(10, SearchVideoCardImpl.class);
        types.put(11, FavoriteMovieCardImpl.class);
        types.put(12, FavoriteVideoCardImpl.class);
        types.put(13, RecordMovieCardImpl.class);
        types.put(14, RecordVideoCardImpl.class);
        types.put(15, InviteTitleCardImpl.class);
        types.put(16, InviteItemCardImpl.class);
        types.put(17, ChannelItemCardImpl.class);
        types.put(20, SearchRecommendItemCardImpl.class);
        types.put(21, ThunderMovieCardImpl.class);
        types.put(23, ThunderUnkownCardImpl.class);
        types.put(24, WebHistoryCardImpl.class);
        types.put(25, WebFavoriteCardImpl.class);
        types.put(26, WebSearchHistoryCardImpl.class);
        types.put(27, WebHotSearchCardImpl.class);
        types.put(28, CommentCardImpl.class);
        types.put(29, CommentDetailReplyCardImpl.class);
        types.put(30, ListPlayerVideoCardImpl.class);
        types.put(31, FeedIndexActorsCardImpl.class);
        types.put(32, FeedIndexDynamicCardImpl.class);
        types.put(33, FeedIndexHitsCardImpl.class);
        types.put(34, FeedIndexClassesCardImpl.class);
        types.put(35, FeedIndexActorsItemCardImpl.class);
        types.put(36, FeedIndexClassesItemCardImpl.class);
        types.put(37, FeedIndexActorsItem2CardImpl.class);
        types.put(38, FeedIndexClassesItem2CardImpl.class);
        types.put(39, FeedIndexDynamicItemViewCard0.class);
        types.put(40, FeedIndexDynamicItemViewCard1.class);
        types.put(41, FeedIndexDynamicItemViewCard2.class);
        types.put(42, FeedIndexTopicsCardImpl.class);
        types.put(43, FindMovieItemCardImpl.class);
        types.put(44, FeedbackItemCardImpl.class);
        types.put(45, LiveRoomCardImpl.class);
        types.put(46, TaskCenterItemCardImpl.class);
        types.put(47, TaskCenterTitleItemCardImpl.class);
        types.put(48, FollowDramaCardImpl.class);
        types.put(49, FunctionEnterItemCardImpl.class);
        types.put(50, AccountAddressCardImpl.class);
        types.put(51, AccountAddressSelectedCardImpl.class);
        types.put(52, AccountWithdrawCardImpl.class);
        types.put(53, DownloadAriaMovieCardImpl.class);
        types.put(54, DownloadAriaOtherCardImpl.class);
        types.put(55, EpisodeSelectorCardImpl.class);
        types.put(56, DownloadVideoCardImpl.class);
        // Some codes share a card class: 57 gets the same class as 55, and 58 the same as 53.
        types.put(57, EpisodeSelectorCardImpl.class);
        types.put(58, DownloadAriaMovieCardImpl.class);
        types.put(59, DownloadMovieGroupCardImpl.class);
        types.put(800, MovieItemCardImpl.class);
        types.put(801, MovieItemCardOfPortraitImpl.class);
        types.put(802, MovieItemCardOfHorizonImpl.class);
        // Types without a card of their own.
        types.put(8, EmptyCardImpl.class);
        // Unmapped codes, including negative and large ones, fall back to the empty card rather
        // than failing.
        types.put(22, EmptyCardImpl.class);
        types.put(-1, EmptyCardImpl.class);
        types.put(1000, EmptyCardImpl.class);
        CardFactoryImpl factory = CardFactoryImpl.getInstance();
        // getInstance hands back the same factory on a second call, so every list shares one
        // instance.
        assertSame(factory, CardFactoryImpl.getInstance());
        for (Map.Entry<Integer, Class<?>> type : types.entrySet()) {
            // getClass is compared for equality, so a subclass of the expected class would fail.
            // The message names the type code that failed.
            assertEquals("type " + type.getKey(), type.getValue(),
                    factory.createCard(activity, type.getKey()).getClass());
        }
    }
}
