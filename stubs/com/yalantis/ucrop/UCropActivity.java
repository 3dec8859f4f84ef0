// Stand-in for uCrop's crop screen (com.yalantis.ucrop, an image-crop library no Maven registry
// serves): shows the crop of the source image (the largest centred area of the asked ratio,
// scaled to the asked maximum size) and, on "done", writes it where the caller asked.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.dzxk.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows one fixed crop of the source image (the centred area of the asked ratio, scaled to fit the
 * asked maximum size) and writes it to the output Uri when done is pressed; unlike uCrop's crop
 * screen, the user cannot move, zoom or rotate the crop area.
 */
public class UCropActivity extends Activity {

    /**
     * Result code when the image could not be read or written.
     */
    public static final int RESULT_ERROR = RESULT_FIRST_USER;

    private Bitmap cropped;
    private Uri output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_ucrop_activity);
        Intent intent = getIntent();
        output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            cropped = crop(intent);
        } catch (IOException e) {
            cropped = null;
        }
        if (cropped == null) {
            fail();
            return;
        }
        ((ImageView) findViewById(R.id.stub_ucrop_image)).setImageBitmap(cropped);
        findViewById(R.id.stub_ucrop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.stub_ucrop_done).setOnClickListener(v -> save());
    }

    private void save() {
        String name = output.getLastPathSegment();
        // The format comes from the output name here: PNG for a .png name and JPEG otherwise, at
        // quality 90. uCrop takes the format from its options instead, with JPEG as the default.
        boolean png = name != null && name.toLowerCase().endsWith(".png");
        try (OutputStream out = open(output)) {
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            fail();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }

    private void fail() {
        Toast.makeText(this, R.string.stub_ucrop_error, Toast.LENGTH_SHORT).show();
        // Only the error code is sent back; uCrop's screen also puts the error in its result for
        // UCrop.getError.
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Decodes the source (sampled down while it stays above the maximum size), cuts the centred
     * area of the ratio and scales it to fit the maximum size. Null when it can't be decoded.
     */
    private Bitmap crop(Intent intent) throws IOException {
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0);
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = openInput(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = openInput(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                cropWidth = Math.max(1, Math.round(height * ratioX / ratioY));
            } else {
                cropHeight = Math.max(1, Math.round(width * ratioY / ratioX));
            }
        }
        Bitmap result = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        if (maxWidth > 0 && maxHeight > 0 && (cropWidth > maxWidth || cropHeight > maxHeight)) {
            float scale = Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight);
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(cropWidth * scale)),
                    Math.max(1, Math.round(cropHeight * scale)), true);
        }
        return result;
    }

    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("can't open " + uri);
        }
        return in;
    }

    private OutputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(new File(uri.getPath()));
        }
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("can't open " + uri);
        }
        return out;
    }
}
