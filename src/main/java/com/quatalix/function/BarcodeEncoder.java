/*
 * Builds a QR code bitmap. ZXing encodes the text into a BitMatrix at the requested size. Each
 * module is then copied into an ARGB pixel array, black when set and white when clear, and loaded
 * into a new Bitmap. On an encoding failure the method returns null, so callers must check for it.
 */
package com.quatalix.function;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

// A QR code of text as a width x height picture, with a quiet zone of margin modules.
public class BarcodeEncoder {

    public static Bitmap getBitmap(String text, int margin, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e("BarcodeEncoder", e.toString());
            return null;
        }
        // The size is read from the matrix rather than taken from width and height, since the
        // encoder's matrix can differ from the requested size.
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            // Row-major index: pixel (x, y) lands at y*width + x, the layout setPixels expects
            // with stride bitMatrixWidth.
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }
}
