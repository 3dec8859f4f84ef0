package com.galvivo.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of one activity. checkPermissions answers at once from what is granted;
 * requestPermissions asks the user for the missing ones and answers from
 * onRequestPermissionsResult, which the activity forwards here.
 */
public class PermissionsChecker {

    /**
     * onRequestPermissionsResult tells this class's requests apart by this code, so other requests
     * of the activity must use a different one.
     */
    private static final int REQUEST_CODE = 0x7e51;

    private final Activity activity;
    private PermissionsCallback pendingCallback;
    private String[] pendingPermissions;

    public PermissionsChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Tells the callback at once whether all permissions are granted, without asking the user.
     */
    public void checkPermissions(String[] permissions, PermissionsCallback callback) {
        List<String> missing = findMissing(permissions);
        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(missing);
        }
    }

    /**
     * Calls onGranted at once when all are granted; otherwise asks the user for the missing ones and
     * answers when the activity forwards onRequestPermissionsResult.
     */
    public void requestPermissions(String[] permissions, PermissionsCallback callback) {
        List<String> missing = findMissing(permissions);
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // Only one request is pending at a time. A second call before the answer replaces the
        // callback, and the first callback is never called.
        pendingCallback = callback;
        // The whole set is kept, not just the missing ones, so the answer checks every permission
        // again.
        pendingPermissions = permissions;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Answers the pending request from what is granted now (a cancelled request, with empty
     * results, counts as denied).
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        PermissionsCallback callback = pendingCallback;
        // Cleared before the callback runs, so a request started from inside the callback sets up
        // a fresh pending request.
        pendingCallback = null;
        // grantResults is not read; the answer comes from what is granted now.
        checkPermissions(pendingPermissions, callback);
    }

    private List<String> findMissing(String[] permissions) {
        // An empty permissions array leaves nothing missing, so it counts as granted.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
