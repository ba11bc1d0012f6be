/*
 * Turns content uris into byte arrays for upload. getFileDataFromDrawable copies a file unchanged.
 * compressImage reads the picture twice, first for its size only and then decoded at a
 * power-of-two reduction, and passes the bitmap to getFileDataFromBitmapCompress for JPEG
 * encoding. Read failures are logged, not thrown.
 */
package com.quatalix.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// The bytes of the files the forms upload (see UploadFile).
public class AppHelper {

    /**
     * The reduction only halves, so the decoded longer side can end well under this limit.
     */
    private static final int MAX_SIDE = 1280;

    // the file at uri as it is
    public static byte[] getFileDataFromDrawable(Context context, Uri uri) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Nothing is rethrown: the caller gets whatever bytes were copied before the failure,
            // possibly none.
            Log.e("AppHelper", e.toString());
        }
        return out.toByteArray();
    }

    // the picture at imageUri, at most MAX_SIDE pixels on its longer side, as JPEG
    public static byte[] compressImage(Context context, String imageUri) {
        Uri uri = Uri.parse(imageUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so even
        // very large images are measured cheaply.
        options.inJustDecodeBounds = true;
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            Log.e("AppHelper", e.toString());
            return new byte[0];
        }
        int sample = 1;
        // Doubles the sample until the longer side divided by it fits. A 4000x3000 photo gives
        // 4000, then 2000, then 1000 ≤ 1280, so sample is 4 and the result is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds is false and real pixels come back. The stream is
        // reopened because the first one was consumed.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            Log.e("AppHelper", e.toString());
            return new byte[0];
        }
        // decodeStream yields null for data it cannot decode, and that case returns an empty
        // array, as I/O failures do.
        if (bitmap == null)
            return new byte[0];
        return getFileDataFromBitmapCompress(bitmap, context);
    }

    public static byte[] getFileDataFromBitmapCompress(Bitmap bitmap, Context context) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 80 of 100; the context argument is not used here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
