package com.galvivo.net;

import android.net.Uri;

import com.galvivo.net.resp.UploadResp;
import com.galvivo.utils.GlobalApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads of local files to the app's server.
 */
public class BaseHttpService {

    /**
     * Sends the image at uri (a file or content Uri) as the multipart part "file"; the answer
     * arrives on the main thread.
     */
    public static void uploadImage(final Uri uri, OnHttpListener<UploadResp> listener) {
        Flowable.fromCallable(() -> {
                    // "image.jpg" is used only when the Uri has no last path segment. A content
                    // Uri's segment may carry no extension.
                    String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "image.jpg";
                    // The whole file is read into memory before the request is built.
                    RequestBody body = RequestBody.create(MediaType.parse("image/*"), readAll(uri));
                    return MultipartBody.Part.createFormData("file", name, body);
                })
                .flatMap(part -> BaseApiService.getInstance().uploadImage(part))
                .compose(RxTransformer.applySchedulers())
                .subscribe(listener);
    }

    private static byte[] readAll(Uri uri) throws Exception {
        try (InputStream in = GlobalApp.getContext().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reading stops at the end of the stream (-1).
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
