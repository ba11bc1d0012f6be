/*
 * Stores each list's JSON as a private UTF-8 file of the app named fileName. create overwrites it,
 * read returns its text, isFilePresent checks for it and FileDelete removes it.
 */
package com.quatalix.function;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

// JSON kept in the app's files dir so a list can be shown without the server.
public class offline {

    public static void create(Context context, String fileName, String data) {
        // MODE_PRIVATE replaces any earlier content; a failed write is only logged, so the caller
        // isn't told.
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            fos.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("offline", e.toString());
        }
    }

    /**
     * Returns null when the file is missing or can't be read, so callers must handle null.
     */
    public static String read(Context context, String fileName) {
        try (FileInputStream fis = context.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = fis.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("offline", e.toString());
            return null;
        }
    }

    public static boolean isFilePresent(Context context, String fileName) {
        // getFilesDir is the directory where openFileOutput and openFileInput keep their files.
        File file = new File(context.getFilesDir(), fileName);
        return file.exists();
    }

    public static void FileDelete(Context context, String fileName) {
        context.deleteFile(fileName);
    }
}
