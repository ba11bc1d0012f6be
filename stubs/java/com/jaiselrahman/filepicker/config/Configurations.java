// Stand-in for com.jaiselrahman.filepicker.config.Configurations (the maker's fork of jaiselrahman FilePicker 1.x, not
// served by any registry): what FilePickerActivity offers — which kinds of files, which suffixes, which paths to leave
// out, single or multiple choice and how many, and whether the camera may be used. Made with Builder, passed as the
// Parcelable extra FilePickerActivity.CONFIGS.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

public class Configurations implements Parcelable {

    private final boolean imageCapture, videoCapture, showImages, showVideos, showAudios, showFiles, singleChoiceMode;
    private final int maxSelection;
    private final String[] suffixes;
    private final String[] ignorePaths;

    private Configurations(Builder builder) {
        imageCapture = builder.imageCapture;
        videoCapture = builder.videoCapture;
        showImages = builder.showImages;
        showVideos = builder.showVideos;
        showAudios = builder.showAudios;
        showFiles = builder.showFiles;
        singleChoiceMode = builder.singleChoiceMode;
        maxSelection = builder.maxSelection;
        suffixes = builder.suffixes;
        ignorePaths = builder.ignorePaths;
    }

    private Configurations(Parcel in) {
        imageCapture = in.readByte() != 0;
        videoCapture = in.readByte() != 0;
        showImages = in.readByte() != 0;
        showVideos = in.readByte() != 0;
        showAudios = in.readByte() != 0;
        showFiles = in.readByte() != 0;
        singleChoiceMode = in.readByte() != 0;
        maxSelection = in.readInt();
        suffixes = in.createStringArray();
        ignorePaths = in.createStringArray();
    }

    public boolean isImageCaptureEnabled() {
        return imageCapture;
    }

    public boolean isVideoCaptureEnabled() {
        return videoCapture;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public boolean isShowAudios() {
        return showAudios;
    }

    public boolean isShowFiles() {
        return showFiles;
    }

    public boolean isSingleChoiceMode() {
        return singleChoiceMode;
    }

    // at most this many files may be chosen (no limit when 0 or less)
    public int getMaxSelection() {
        return maxSelection;
    }

    // file suffixes to offer, with or without the dot; all when empty
    public String[] getSuffixes() {
        return suffixes;
    }

    // regular expressions of paths to leave out
    public String[] getIgnorePaths() {
        return ignorePaths;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (imageCapture ? 1 : 0));
        dest.writeByte((byte) (videoCapture ? 1 : 0));
        dest.writeByte((byte) (showImages ? 1 : 0));
        dest.writeByte((byte) (showVideos ? 1 : 0));
        dest.writeByte((byte) (showAudios ? 1 : 0));
        dest.writeByte((byte) (showFiles ? 1 : 0));
        dest.writeByte((byte) (singleChoiceMode ? 1 : 0));
        dest.writeInt(maxSelection);
        dest.writeStringArray(suffixes);
        dest.writeStringArray(ignorePaths);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in);
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public static class Builder {
        private boolean imageCapture = false, videoCapture = false;
        private boolean showImages = true, showVideos = true, showAudios = false, showFiles = false;
        private boolean singleChoiceMode = false;
        private int maxSelection = -1;
        private String[] suffixes = new String[0];
        private String[] ignorePaths = new String[0];

        public Builder enableImageCapture(boolean enable) {
            imageCapture = enable;
            return this;
        }

        public Builder enableVideoCapture(boolean enable) {
            videoCapture = enable;
            return this;
        }

        public Builder setShowImages(boolean show) {
            showImages = show;
            return this;
        }

        public Builder setShowVideos(boolean show) {
            showVideos = show;
            return this;
        }

        public Builder setShowAudios(boolean show) {
            showAudios = show;
            return this;
        }

        public Builder setShowFiles(boolean show) {
            showFiles = show;
            return this;
        }

        public Builder setSuffixes(String... suffixes) {
            this.suffixes = suffixes;
            return this;
        }

        public Builder setSingleChoiceMode(boolean singleChoiceMode) {
            this.singleChoiceMode = singleChoiceMode;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Builder setIgnorePaths(String... ignorePaths) {
            this.ignorePaths = ignorePaths;
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
