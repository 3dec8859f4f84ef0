/*
 * Shares text, links, images and files through ShareUtils, first swapping the first web URL found
 * in the share string for one returned by the share-URL API. convertUrlThen does that swap and
 * hands the result to an OnConvertListener, and the private share helpers serve as those
 * listeners, so each public shareUrl method is convertUrlThen plus one ShareUtils call. When no
 * URL is found, there is no network or the request fails, the listener receives the original
 * string unchanged. The cached instance holds the Context it was built with, and also owns the
 * loading dialog shown during the request.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespShareUrl;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.views.DialogLoading;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareProxyUtils {
    private static ShareProxyUtils sInstance;
    private Context context;
    private Dialog loadingDialog;

    public ShareProxyUtils(Context context) {
        this.context = context;
    }

    /**
     * The first Context passed is kept for the life of the instance; later calls return the same
     * instance and ignore their argument.
     */
    public static ShareProxyUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShareProxyUtils(context);
        }
        return sInstance;
    }

    /**
     * Receives the string to share, either with the URL replaced or exactly as given.
     */
    public interface OnConvertListener {
        void onConverted(String apiDomainUrl);
    }

    /**
     * ShareUtils takes the text first and the title second, so the arguments are swapped on the
     * way through.
     */
    private void shareTextWithTitle(String shareTittle, String s) {
        ShareUtils.getInstance(context).shareTextWithTitle(s, shareTittle);
    }

    private void shareTextMessage(String s) {
        ShareUtils.getInstance(context).shareTextMessage(s);
    }

    private void shareLinkMessage(String s) {
        ShareUtils.getInstance(context).shareLinkMessage(s);
    }

    private void shareImageMessage(String s) {
        ShareUtils.getInstance(context).shareImageMessage(s);
    }

    /**
     * As above, ShareUtils expects the text before the file.
     */
    private void shareFileWithText(File file, String s) {
        ShareUtils.getInstance(context).shareFileWithText(s, file);
    }

    private void sharePlainText(String s) {
        ShareUtils.getInstance(context).sharePlainText(s);
    }

    private void shareFileWithCaption(File file, String s) {
        ShareUtils.getInstance(context).shareFileWithCaption(s, file);
    }

    public static void shareTextDirect(Context context, String shareUrl) {
        ShareUtils.getInstance(context).shareTextDirect(context, shareUrl);
    }


    /**
     * Opens a QQ chat with the customer service number through the QQ app's link; nothing happens
     * where no app handles it.
     */
    public static void openQQChat(Activity activity, String qq) {
        SchemaCenter.openLink(activity, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
    }

    public void shareFileOnly(File file) {
        ShareUtils.getInstance(context).shareFileOnly(file);
    }

    public void shareFile(File file) {
        ShareUtils.getInstance(context).shareFile(file);
    }

    public void shareUrlAsText(String shareUrl) {
        convertUrlThen(shareUrl, this::sharePlainText);
    }

    public void shareUrlWithTitle(String shareUrl, String shareTittle) {
        convertUrlThen(shareUrl, s -> shareTextWithTitle(shareTittle, s));
    }

    public void shareImageFile(File bitmap) {
        ShareUtils.getInstance(context).shareImageFile(bitmap);
    }

    public void shareUrlMessage(String shareUrl) {
        convertUrlThen(shareUrl, this::shareTextMessage);
    }

    public void shareUrlLink(String shareUrl) {
        convertUrlThen(shareUrl, this::shareLinkMessage);
    }

    public void shareUrlImage(String shareUrl) {
        convertUrlThen(shareUrl, this::shareImageMessage);
    }

    public void shareUrlFileMessage(String shareUrl, File s) {
        convertUrlThen(shareUrl, src -> shareFileWithText(s, src));
    }

    public void shareUrlWithFile(String shareUrl, File shareFile) {
        convertUrlThen(shareUrl, apiDomainUrl -> shareFileWithCaption(shareFile, apiDomainUrl));
    }

    /**
     * The dialog is built once from the stored context and reused; it is shown only while it has
     * an owner activity that is not finishing, and never twice.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new DialogLoading(this.context);
        }
        if (!loadingDialog.isShowing() && loadingDialog.getOwnerActivity() != null && !loadingDialog.getOwnerActivity().isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public String extractUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        //定义正则表达式
        Pattern pattern = Patterns.WEB_URL;

        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    public void convertUrlThen(String url, OnConvertListener listener) {
        String shareUrl = extractUrl(url);
        // Both a found URL and a network connection are required; otherwise the else branch passes
        // the original text on at once.
        if (!TextUtils.isEmpty(shareUrl) && NetworkUtils.isNetworkAvailable(this.context)) {
            showLoadingDialog();

            BirdApiService.getDataApi().getShareUrl(shareUrl)
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpListener<BaseResult<RespShareUrl>>() {
                        @Override
                        public void onSuccess(BaseResult<RespShareUrl> respShareUrlBaseResult) throws Throwable {
                            dismissLoadingDialog();
                            // A response counts only with code 200 and a non-empty url; anything
                            // else is rejected by throwing, and the base OnHttpListener handles
                            // the exception.
                            if (respShareUrlBaseResult == null
                                    || respShareUrlBaseResult.getCode() != 200
                                    || respShareUrlBaseResult.getData() == null || TextUtils.isEmpty(respShareUrlBaseResult.getData().getUrl())) {
                                throw new Exception("服务器错误");
                            }

                            RespShareUrl d = respShareUrlBaseResult.getData();
                            listener.onConverted(url.replace(shareUrl, d.getUrl()));
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dismissLoadingDialog();

                            // On error the untouched input is shared, so a failed request still
                            // leads to sharing.
                            listener.onConverted(url);
                        }
                    });
        } else {
            dismissLoadingDialog();
            listener.onConverted(url);
        }
    }
}
