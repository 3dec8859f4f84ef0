package com.galvivo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.galvivo.utils.utils.IntentUtils;

import java.io.File;

/**
 * Hands text and files to the system share sheet (ACTION_SEND). The platform entries of the share
 * screen (WeChat, QQ, Weibo ...) all go through the sheet, where the user picks the app. Files are
 * passed through the app's FileProvider ("<package>.fileprovider").
 */
public class ShareUtils {

    private static ShareUtils instance;
    private final Context context;

    private ShareUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ShareUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtils(context);
        }
        return instance;
    }

    public void sharePlainText(String text) {
        startChooser(textIntent(text, null));
    }

    public void shareTextWithTitle(String text, String title) {
        startChooser(textIntent(text, title));
    }

    public void shareTextMessage(String text) {
        startChooser(textIntent(text, null));
    }

    public void shareLinkMessage(String text) {
        startChooser(textIntent(text, null));
    }

    public void shareImageMessage(String text) {
        startChooser(textIntent(text, null));
    }

    /**
     * The text straight to whatever app handles it, without the chooser.
     */
    public void shareTextDirect(Context context, String text) {
        IntentUtils.startActivity(context, textIntent(text, null));
    }

    public void shareFileOnly(File file) {
        startChooser(fileIntent(file, null));
    }

    public void shareFile(File file) {
        startChooser(fileIntent(file, null));
    }

    public void shareImageFile(File file) {
        startChooser(fileIntent(file, null));
    }

    public void shareFileWithText(String text, File file) {
        startChooser(fileIntent(file, text));
    }

    public void shareFileWithCaption(String text, File file) {
        startChooser(fileIntent(file, text));
    }

    private Intent textIntent(String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        return intent;
    }

    private Intent fileIntent(File file, String text) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    private void startChooser(Intent intent) {
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
