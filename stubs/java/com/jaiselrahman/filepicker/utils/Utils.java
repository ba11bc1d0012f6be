// Stand-in for com.jaiselrahman.filepicker.utils.Utils (the maker's fork of jaiselrahman FilePicker 1.x, not served by
// any registry): writeFile keeps a text log of the video compressions (started/ended/failed) in the app's files
// folder, one call per line; writeFile(Context) closes an entry with an empty line.
package com.jaiselrahman.filepicker.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Utils {

    public static final String LOG_FILE = "compress_log.txt";

    public static void writeFile(Context context, String text) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeFile(Context context) {
        writeFile(context, "\n");
    }
}
