/*
 * Tests comments on the detail screen of drama 101 against the test backend, with the demo user
 * logged in. setUp loads the config, logs in and waits until the screen has a current video.
 * tearDown logs out before stopping the server, so no test starts with another's login. The list
 * helper calls the comment list endpoint directly and parses the body, which lets tests check what
 * the server stored apart from the views. The tests cover likes and replies from a card, posting
 * from the comment page past its empty and rate checks, and an avatar tap on a user without
 * detail.
 */
package com.galvivo.module.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.card.CommentCardImpl;
import com.galvivo.card.CommentDetailLayout;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.RespDramaComment;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.fragment.PagerTitleScroller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private BackendServer server;
    private PlayDetailActvity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestSupport.loadConfig();
        TestSupport.loginDemo();
        // The detail screen of drama 101 plays its first episode: the comments are about it.
        activity = Robolectric.buildActivity(PlayDetailActvity.class,
                new Intent().putExtra("movieId", 101)).setup().get();
        TestServer.awaitMain(() -> activity.getCurrentVideoBean() != null);
    }

    @After
    public void tearDown() {
        UserProvider.getInstance().logout();
        server.stop();
    }

    /**
     * Turns a query such as movieId=101&commentId=1 into a parameter map and blocks until the
     * first body of the GET arrives. Each pair needs an equals sign, or split("=")[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<DramaCommentBean> list(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            params.put(pair.split("=")[0], pair.split("=")[1]);
        }
        // blockingFirst waits on the calling thread, which is why this helper also works inside
        // awaitMain conditions.
        String body = BaseApiService.getInstance().get("/api/comment/getMovieCommentList.do", new HashMap<>(), params).blockingFirst();
        return GsonHelper.getInstance().fromJson(body, RespDramaComment.class).getList();
    }

    @Test
    public void commentListPostLikeAndReply() throws Exception {
        List<DramaCommentBean> comments = list("movieId=101");
        assertEquals(2, comments.size());
        // The comment at index 1 is the one the tests work with.
        DramaCommentBean first = comments.get(1);
        assertEquals("画面很震撼，剧情也紧凑", first.getContent());
        assertEquals(1, first.getReplies().size());

        CommentCardImpl card = new CommentCardImpl(activity);
        card.bindData(new CardItemData(28, first));
        assertEquals("星海旅人", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("12", ((TextView) card.findViewById(R.id.tv_up)).getText().toString());
        // A like raises the shown count at once, from 12 to 13; the server's stored count is then
        // polled until it also reads 13.
        card.findViewById(R.id.tv_up).performClick();
        assertEquals("13", ((TextView) card.findViewById(R.id.tv_up)).getText().toString());
        TestServer.awaitMain(() -> list("movieId=101").get(1).getUpCount() == 13);

        // replies: the detail layout lists them; a reply from the card joins them
        CommentDetailLayout detail = new CommentDetailLayout(activity);
        detail.getHeaderView();
        detail.bindHeader(new CardItemData(first));
        RecyclerView recycler = detail.findViewById(R.id.recycler_view);
        TestServer.awaitMain(() -> recycler.getAdapter().getItemCount() >= 2);
        int before = recycler.getAdapter().getItemCount();
        // Tapping the card's content opens a reply dialog addressed to the comment's author, as
        // its hint shows.
        card.findViewById(R.id.tv_content).performClick();
        CommentInputDialog reply = (CommentInputDialog) ShadowDialog.getLatestDialog();
        assertEquals("回复：星海旅人", ((EditText) reply.findViewById(R.id.edit_content)).getHint().toString());
        ((EditText) reply.findViewById(R.id.edit_content)).setText("我也这么觉得");
        reply.findViewById(R.id.fl_btn_send).performClick();
        // The commentId parameter lists the replies of comment 1; the new reply joins the existing
        // one to make 2 and comes first.
        TestServer.awaitMain(() -> list("movieId=101&commentId=1").size() == 2);
        assertEquals("我也这么觉得", list("movieId=101&commentId=1").get(0).getContent());
        // Draining the main looper lets the send's result reach the bean, so its reply count goes
        // from 1 to 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, first.getReplyCount());
    }

    @Test
    public void aCommentWrittenFromTheCommentPageAppearsInItsList() throws Exception {
        // The comment page, its title counting the first page's comments.
        PagerTitleScroller titles = activity.findViewById(R.id.title_view);
        // Title 1 is the comment tab, and its text carries the number of comments: 2 before
        // posting.
        TextView title = titles.getTitleView(1).findViewById(R.id.tv_title);
        TestServer.awaitMain(() -> "评论 2".equals(title.getText().toString()));
        titles.getTitleView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Its input bar: empty refused, too fast refused, then sent.
        activity.findViewById(R.id.tv_comment_input).performClick();
        CommentInputDialog dialog = (CommentInputDialog) ShadowDialog.getLatestDialog();
        assertEquals("请输入评论~", ((EditText) dialog.findViewById(R.id.edit_content)).getHint().toString());
        dialog.findViewById(R.id.fl_btn_send).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("特效太棒了");
        dialog.findViewById(R.id.fl_btn_send).performClick();
        assertEquals("您发送频率过快，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // Resetting the stored send_last_time to 0 lets the third send pass the rate check.
        DefaultSPTools.getInstance().putLong("send_last_time", 0L);
        dialog.findViewById(R.id.fl_btn_send).performClick();

        // The list is fetched again: the new comment heads it.
        TestServer.awaitMain(() -> "评论 3".equals(title.getText().toString()));
        assertTrue(ShadowToast.showedToast("发送成功！"));
        // The list is looked up under the input bar's parent, so it is the recycler on the same
        // page as the bar, not another view with the same id.
        View page = (View) activity.findViewById(R.id.tv_comment_input).getParent();
        RecyclerView comments = page.findViewById(R.id.recycler_view);
        // Idling lets the list lay out its rows before the first one is read.
        shadowOf(Looper.getMainLooper()).idle();
        View first = comments.getLayoutManager().findViewByPosition(0);
        assertEquals("特效太棒了", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void tappingTheAvatarOfACommentWhoseUserHasNoDetailShowsNoPreview() throws Exception {
        DramaCommentBean comment = list("movieId=101").get(1);
        // Clearing the user's detail sets up the case under test; the name still binds without it.
        comment.getUser().setDetail(null);
        CommentCardImpl card = new CommentCardImpl(activity);
        card.bindData(new CardItemData(28, comment));
        assertEquals("星海旅人", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());

        card.findViewById(R.id.iv_user_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap shows no preview and does not throw.
        assertFalse(PreviewImageView.Companion.isShowing());
    }
}
