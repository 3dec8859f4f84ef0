package com.galvivo.module.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.module.translate.ITranslateInterface;
import com.galvivo.module.translate.TranslateApi;
import com.galvivo.module.translate.TranslateDialogGoogle;
import com.galvivo.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

/**
 * Translating a comment (the comment card's "翻译" menu item opens this dialog): the translate
 * address on this machine answers, the dialog shows the translation; a text it can't translate
 * reaches the error path and the dialog shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    private BackendServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void translatingACommentShowsTheTranslatedText() throws Exception {
        TranslateDialogGoogle.showGoogleDialog(activity, "画面很震撼，剧情也紧凑");
        TranslateDialogGoogle dialog = (TranslateDialogGoogle) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView source = dialog.findViewById(com.galvivo.bird.R.id.I);
        TextView result = dialog.findViewById(com.galvivo.bird.R.id.H);
        assertEquals("画面很震撼，剧情也紧凑", source.getText().toString());
        TestServer.awaitMain(() -> result.getText().length() > 0);
        assertEquals("Stunning visuals and a tight plot", result.getText().toString());
    }

    @Test
    public void aFailedTranslationGoesToTheErrorPathAndShowsNoText() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        TranslateApi.INSTANCE.translate(ITranslateInterface.TranslateEngineType.GOOGLE, "auto", "en-US",
                "没有译文的句子", new ITranslateInterface.OnTranslateListener() {
                    @Override
                    public void onSuccess(ITranslateInterface.TranslateEngineType type, String from, String to, String dst) {
                        outcome.set("success " + dst);
                    }

                    @Override
                    public void onError(Exception e) {
                        outcome.set("error");
                    }
                });
        TestServer.awaitMain(() -> outcome.get() != null);
        assertEquals("error", outcome.get());

        // The dialog on the same text keeps its translation view empty (and stays open).
        TranslateDialogGoogle.showGoogleDialog(activity, "没有译文的句子");
        TranslateDialogGoogle dialog = (TranslateDialogGoogle) ShadowDialog.getLatestDialog();
        // Its request gets the same failed answer; nothing is posted to the view.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("", ((TextView) dialog.findViewById(com.galvivo.bird.R.id.H)).getText().toString());
        assertTrue(dialog.isShowing());
    }
}
