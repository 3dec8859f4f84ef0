/*
 * Robolectric test that sets up ActivityTest, taps its two buttons and checks what each does: the
 * first must show a DialogDownloadAdd with its cancel button gone and its submit button visible,
 * the second must start no activity.
 */
package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.views.download.DialogDownloadAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The debug screen's two buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {

    @Test
    public void buttonsOpenTheAddDialogWithoutItsAddButtonAndTheP2pAddress() {
        ActivityTest activity = Robolectric.buildActivity(ActivityTest.class).setup().get();

        activity.findViewById(R.id.btn_click).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must both be of the expected type and be showing.
        assertTrue(dialog instanceof DialogDownloadAdd && dialog.isShowing());
        assertEquals(View.GONE, ((DialogDownloadAdd) dialog).viewHolder.cancelButton.getVisibility());
        assertEquals(View.VISIBLE, ((DialogDownloadAdd) dialog).viewHolder.submitButton.getVisibility());

        // The P2P engine's stand-in runs no engine, so it has no local address to open.
        activity.findViewById(R.id.btn_click_2).performClick();
        // getNextStartedActivity takes the queued intent, so null means the second tap launched
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
