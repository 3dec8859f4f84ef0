/*
 * Drives the feedback screens against a BackendServer started fresh for each test. openForm builds
 * the form's CommonFragmentActivity from the Intent a plain caller starts. The test then submits
 * the form signed out, and signed in with blank, short and valid text. It reads the stored entry
 * back over OkHttp with the user's token, then binds it to a FeedbackItemCardImpl whose expand
 * click loads the replies. UserProvider is a singleton shared across tests, so setUp and tearDown
 * both log out so that no sign-in leaks between tests.
 */
package com.galvivo.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.FeedbackItemCardImpl;
import com.galvivo.net.TestServer;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.utils.GsonHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.BackendServer;

/**
 * Feedback: the form posts the problem with its tag (a text too short is refused as the form
 * checks, and without a sign-in nothing is sent), the user's feedback comes back in their list and
 * a feedback card loads its replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The first check of the test needs a signed-out user, whatever an earlier test left
        // behind.
        UserProvider.getInstance().logout();
    }

    @After
    public void tearDown() {
        UserProvider.getInstance().logout();
        server.stop();
    }

    private static View openForm() {
        // A throwaway Activity gives CommonFragmentActivity.start a context whose started Intent
        // Robolectric records instead of launching.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonFragmentActivity.start(caller, FragmentFeedbackEdit.class);
        // The recorded Intent is replayed into a real activity build, so the form gets the same
        // extras the app would pass it.
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Idling lets the fragment transaction run before the lookup; without it findFragmentById
        // may find nothing and getView would fail.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = screen.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        return form.getView();
    }

    /** The user's feedback list, from the address the reply page loads it from. */
    private RespFeedback myFeedback() throws Exception {
        // Reads page 1 with up to 20 entries, sending the signed-in user's token, so call it only
        // after loginDemo.
        Request request = new Request.Builder()
                .url(server.getBaseUrl() + "/api/v1/feedback/getList?type=0&page=1&pagesize=20")
                .header("token", UserProvider.getInstance().getUserToken())
                .build();
        // try-with-resources closes the response and its body once the JSON is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return GsonHelper.getInstance().fromJson(response.body().string(), RespFeedback.class);
        }
    }

    private static void clickTag(ViewGroup tags, String name) {
        // Every child of the tag grid is cast to TextView, so any other child type fails with
        // ClassCastException. The match compares the visible text, the click must leave that tag
        // selected, and a name with no match throws instead of passing silently.
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = (TextView) tags.getChildAt(i);
            if (name.contentEquals(tag.getText())) {
                tag.performClick();
                assertTrue(tag.isSelected());
                return;
            }
        }
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void feedbackIsPostedAndItsReplyListed() throws Exception {
        View form = openForm();
        EditText content = form.findViewById(R.id.edit_content);

        // Signed out: nothing is sent.
        content.setText("播放的时候一直卡");
        form.findViewById(R.id.btn_submit).performClick();
        // The toast is read right after the click with no wait, which shows the refusal happens on
        // the screen before any request.
        assertEquals("请登录后再试！", ShadowToast.getTextOfLatestToast());

        PersonalTestSupport.loginDemo();
        // A new form screen is opened after sign-in rather than reusing the first one.
        form = openForm();
        content = form.findViewById(R.id.edit_content);
        // Three spaces draw the empty-text message, not the length message.
        content.setText("   ");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("问题描述不能为空", ShadowToast.getTextOfLatestToast());
        // A single character passes the empty check but draws the length message.
        content.setText("卡");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("问题描述不能大于200字符，或小于5个字符", ShadowToast.getTextOfLatestToast());

        // The tag picked goes with the text.
        clickTag(form.findViewById(R.id.grid_view), "播放卡顿");
        content.setText("播放的时候一直卡顿");
        form.findViewById(R.id.btn_submit).performClick();
        // The submit is asynchronous, so the test waits for the success toast; only after that is
        // the cleared field checked.
        TestServer.awaitMain(() -> ShadowToast.showedToast("提交成功，感谢您的反馈！"));
        assertEquals("", content.getText().toString());

        // The feedback is in the user's list; its card loads the reply for its tag.
        RespFeedback mine = myFeedback();
        // Exactly one entry, because the server and its store start fresh in setUp.
        assertEquals(1, mine.getList().size());
        RespFeedback.DataBean feedback = mine.getList().get(0);
        assertEquals("播放卡顿", feedback.getTag());
        assertEquals("播放的时候一直卡顿", feedback.getContent());

        FeedbackItemCardImpl card = new FeedbackItemCardImpl(RuntimeEnvironment.getApplication());
        // The card is built directly on the application context and fed the fetched entry, with no
        // list around it.
        card.bindData(new CardItemData(44, feedback));
        View expand = card.findViewById(R.id.tv_btn_expend);
        assertEquals(View.VISIBLE, expand.getVisibility());
        // The click starts the reply load; the expand button is hidden only once replies have been
        // added.
        expand.performClick();
        ViewGroup replies = card.findViewById(R.id.layout_list);
        // Waits until at least one reply row has been added to the list.
        TestServer.awaitMain(() -> replies.getChildCount() > 0);
        assertEquals(View.GONE, expand.getVisibility());
        assertEquals("已为您切换到更快的线路，请换一个线路再试。",
                ((TextView) replies.getChildAt(0).findViewById(R.id.tv_item_content)).getText().toString());
    }
}
