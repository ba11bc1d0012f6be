// Stand-in for com.jaiselrahman.filepicker.utils.VideoCompress (the maker's fork bundles a VideoCompressor library; not
// served by any registry). No video codec is available to it here, so compressVideoLow copies the video through
// unchanged: on a background thread it copies src to dst and reports on the main thread onStart, onProgress (percent
// of bytes copied) and onSuccess(dst), or onFail when the copy fails.
package com.jaiselrahman.filepicker.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess(String outputPath);

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            long done = 0;
            int reported = 0;
            try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
                long total = Math.max(1, new File(srcPath).length());
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = (int) (done * 100 / total);
                    if (percent > reported) {
                        reported = percent;
                        main.post(() -> listener.onProgress(percent));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                main.post(listener::onFail);
                return;
            }
            main.post(() -> listener.onSuccess(destPath));
        }).start();
    }
}
