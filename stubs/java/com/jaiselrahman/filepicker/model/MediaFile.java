// Stand-in for com.jaiselrahman.filepicker.model.MediaFile (the maker's fork of jaiselrahman FilePicker 1.x, not
// served by any registry): a chosen file — its name, path and Uri — returned by FilePickerActivity in the
// ArrayList extra FilePickerActivity.MEDIA_FILES.
package com.jaiselrahman.filepicker.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaFile implements Parcelable {

    private String name;
    private String path;
    private Uri uri;

    public MediaFile() {
    }

    private MediaFile(Parcel in) {
        name = in.readString();
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    // the file decoded as an image (null when it is none)
    public Bitmap getBitmap() {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
