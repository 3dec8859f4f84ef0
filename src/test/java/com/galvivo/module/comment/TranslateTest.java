/*
 * Drives the translate dialog against a backend started for each test. showGoogleDialog is given a
 * comment, the dialog is taken from Robolectric's record of the latest dialog, and its result view
 * is read once awaitMain finds text in it. One case has a known translation, one has none and must
 * echo its input, and one uses a single-character input.
 */
package com.galvivo.module.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.module.translate.TranslateDialogGoogle;
import com.galvivo.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * Translating a comment (the comment card's "翻译" menu item opens this dialog): the translate
 * address on this machine answers, the dialog shows the translation; a text it has none for
 * comes back unchanged, so the dialog always shows a result.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    private BackendServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // A new backend for each test, stopped in tearDown, so calls made in one test leave
        // nothing behind for the next.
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
        // showGoogleDialog hands back nothing, so the dialog is fetched as the latest one
        // Robolectric recorded; the cast fails if another dialog was shown after it.
        TranslateDialogGoogle dialog = (TranslateDialogGoogle) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView source = dialog.findViewById(com.galvivo.bird.R.id.I);
        TextView result = dialog.findViewById(com.galvivo.bird.R.id.H);
        assertEquals("画面很震撼，剧情也紧凑", source.getText().toString());
        // The translation is filled in later, so the check waits for a non-empty result instead of
        // reading the view at once.
        TestServer.awaitMain(() -> result.getText().length() > 0);
        assertEquals("Stunning visuals and a tight plot", result.getText().toString());
    }

    @Test
    public void aTextOutsideTheTableComesBackUnchanged() throws Exception {
        TranslateDialogGoogle.showGoogleDialog(activity, "没有译文的句子");
        TranslateDialogGoogle dialog = (TranslateDialogGoogle) ShadowDialog.getLatestDialog();
        TextView result = dialog.findViewById(com.galvivo.bird.R.id.H);
        TestServer.awaitMain(() -> result.getText().length() > 0);
        // The result equals the input: a text with no entry comes back as it was sent.
        assertEquals("没有译文的句子", result.getText().toString());
    }

    @Test
    public void aOneCharacterTranslationIsShown() throws Exception {
        TranslateDialogGoogle.showGoogleDialog(activity, "好");
        TranslateDialogGoogle dialog = (TranslateDialogGoogle) ShadowDialog.getLatestDialog();
        TextView result = dialog.findViewById(com.galvivo.bird.R.id.H);
        TestServer.awaitMain(() -> result.getText().length() > 0);
        // A one-character answer still counts as shown, because the wait only needs a length above
        // zero.
        assertEquals("好", result.getText().toString());
    }
}
