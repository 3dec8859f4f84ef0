package com.galvivo.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.net.NetHelper;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.SampleDialog;

/**
 * Offers the newer version the server names: its name and what changed, "update" opens its
 * download link. An optional update (type 1) can be put off; a required one (type 2) can't, and
 * the dialog stays until the user updates.
 */
public class BirdUpdateDialog extends SampleDialog {

    /** The offer waiting for a screen to be shown on. */
    private static VersionInfoResp pending;
    /**
     * This belongs with pending and is read only while pending is set.
     */
    private static int pendingType;

    BirdUpdateDialog(Context context, int updateType, VersionInfoResp versionInfo) {
        super(context);
        boolean required = updateType == 2;
        setTitleText(context.getString(R.string.start_update_title, versionInfo.getVersionName()));
        setContentText(versionInfo.getDescription());
        setConfirmText(context.getString(R.string.start_update_confirm));
        setCancelText(context.getString(R.string.start_update_cancel));
        // A required update hides the put-off button and ignores back presses and outside taps.
        viewHolder.negativeButton.setVisibility(required ? View.GONE : View.VISIBLE);
        setCancelable(!required);
        setOnDialogListener(confirmed -> {
            if (confirmed) {
                CommonUtils.openUrl(getContext(), NetHelper.resolveUrl(versionInfo.getDownloadUrl()));
            }
            // For example, tapping update on a type 2 offer opens the link and leaves the dialog
            // showing.
            if (!confirmed || !required) {
                dismiss();
            }
        });
    }

    /**
     * Shows the offer on the given screen, else on the screen in front; with none in front it
     * waits for the next screen that comes up (see {@link BirdActivityCallbacks}).
     */
    public static void show(Context context, int updateType, VersionInfoResp versionInfo) {
        // A non-Activity context, such as the application, falls back to the front screen.
        Activity activity = context instanceof Activity ? (Activity) context : BirdActivityCallbacks.getResumedActivity();
        if (activity != null) {
            new BirdUpdateDialog(activity, updateType, versionInfo).show();
        } else {
            // A newer offer overwrites an older one that is still waiting.
            pending = versionInfo;
            pendingType = updateType;
        }
    }

    /**
     * Shows the waiting offer, if any, on this screen.
     */
    static void showPending(Activity activity) {
        VersionInfoResp versionInfo = pending;
        // A finishing screen keeps the offer waiting for the next screen.
        if (versionInfo == null || activity.isFinishing()) {
            return;
        }
        // pending is cleared before showing, so a screen that resumes again does not show the
        // offer twice.
        pending = null;
        show(activity, pendingType, versionInfo);
    }
}
