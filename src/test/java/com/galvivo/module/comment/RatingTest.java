/*
 * Tests the rating flow of MovieRatingCardImpl and DialogScoreRating against the test backend.
 * Unlike the other screen tests, setUp here neither loads the config nor logs in, so each test
 * logs in itself where it needs to. For a logged-in user the card's button opens the dialog, which
 * requires a slide before submitting and then sends the score. On success the dialog closes, the
 * drama's stars and the card's texts change, and the user's score is stored under
 * ratingRecordKeyPrefix plus the drama id.
 */
package com.galvivo.module.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.card.MovieRatingCardImpl;
import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.data.DramaBean;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.DialogScoreRating;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Rating a movie from the detail screen's rating card: the dialog sends the slid score and the
 * card shows the user's score; the drama takes the server's new average.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    private BackendServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        UserProvider.getInstance().logout();
        server.stop();
    }

    /**
     * Parses a drama from JSON and binds it to a fresh card. The first test builds its card inline
     * because it also needs the DramaBean to check its stars.
     */
    private MovieRatingCardImpl ratingCard(String dramaJson) {
        DramaBean drama = GsonHelper.getInstance().fromJson(dramaJson, DramaBean.class);
        MovieRatingCardImpl card = new MovieRatingCardImpl(activity);
        card.bindData(new CardItemData(drama));
        return card;
    }

    @Test
    public void ratingAMovieSendsTheScoreAndShowsTheServersResult() throws Exception {
        TestSupport.loginDemo();
        DramaBean drama = GsonHelper.getInstance().fromJson(
                "{\"id\":120,\"name\":\"旅行日记\",\"stars\":7.5,\"starsCount\":1429}", DramaBean.class);
        MovieRatingCardImpl card = new MovieRatingCardImpl(activity);
        card.bindData(new CardItemData(drama));
        TextView button = card.findViewById(R.id.rating_btn);
        // With no stored score for drama 120, the button invites a first rating.
        assertEquals("我要去评分", button.getText().toString());

        button.performClick();
        DialogScoreRating dialog = (DialogScoreRating) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Submitting before a slide is refused.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("请滑动评分后再提交！", ShadowToast.getTextOfLatestToast());

        // Calling onRatingChange directly sets the score as a slide would, and 4.0 shows with its
        // label.
        dialog.onRatingChange(4f);
        assertEquals("4.0分  很棒", ((TextView) dialog.findViewById(R.id.tv_rating)).getText().toString());
        dialog.findViewById(R.id.btn_submit).performClick();
        TestServer.awaitMain(() -> !dialog.isShowing());

        assertTrue(ShadowToast.showedToast("您的评分已提交"));
        // The server's average of the capped stars (5) over 1429 ratings and this 4.
        assertEquals(5.0f, drama.getStars(), 0.001f);
        // The score is kept as the text 4.0 under the prefix plus 120; the button shows it and the
        // count reads 1429 + 1 = 1430.
        assertEquals("4.0", KeyValueCacheService.getValue(DialogScoreRating.ratingRecordKeyPrefix + 120));
        assertEquals("我的评分 4.0分", button.getText().toString());
        assertEquals("1430人已评", ((TextView) card.findViewById(R.id.rating_count)).getText().toString());
    }

    @Test
    public void ratingIsRefusedLoggedOutAndAFailedSubmitKeepsNoScore() throws Exception {
        MovieRatingCardImpl card = ratingCard("{\"id\":120,\"name\":\"旅行日记\",\"stars\":7.5,\"starsCount\":1429}");
        // Resetting the recorded dialogs means the null check below proves that this click opened
        // no dialog.
        ShadowDialog.reset();
        card.findViewById(R.id.rating_btn).performClick();
        assertEquals("请登录后再试！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A drama the server doesn't know: its message shows, nothing is stored, the dialog stays.
        TestSupport.loginDemo();
        DramaBean unknown = GsonHelper.getInstance().fromJson("{\"id\":99999,\"name\":\"无\"}", DramaBean.class);
        // The dialog is opened directly, without a card, for an id the server does not know.
        DialogScoreRating.showRating(activity, unknown, null);
        DialogScoreRating dialog = (DialogScoreRating) ShadowDialog.getLatestDialog();
        dialog.onRatingChange(2.5f);
        dialog.findViewById(R.id.btn_submit).performClick();
        TestServer.awaitMain(() -> ShadowToast.showedToast("影片不存在"));
        // Idling after the toast lets any pending close run first, so the dialog still showing is
        // a real result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // Nothing is stored under the unknown id's key.
        assertNull(KeyValueCacheService.getValue(DialogScoreRating.ratingRecordKeyPrefix + 99999));
    }
}
