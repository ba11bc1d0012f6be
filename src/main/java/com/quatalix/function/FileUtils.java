package com.quatalix.function;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    // the file system path behind uri: the media store's path for a content uri, else the uri's own path
    public static String getRealPath(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && cursor.getString(index) != null)
                        return cursor.getString(index);
                }
            } catch (RuntimeException e) {
                Log.e("FileUtils", e.toString());
            }
        }
        return uri.getPath();
    }
}
