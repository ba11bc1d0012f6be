// Stand-in for com.jaiselrahman.filepicker.activity.FilePickerActivity (the maker's fork of jaiselrahman FilePicker
// 1.x, not served by any registry): lists the files of the device's external storage that the Configurations (extra
// CONFIGS) allow — images, videos, audios and other files by their suffix, only the given suffixes when there are any,
// hidden folders and the ignored paths left out, newest first — and returns the chosen ones as an ArrayList<MediaFile>
// extra MEDIA_FILES with RESULT_OK: on a tap in single choice mode, else with the confirm button (at most
// getMaxSelection()). When capture is enabled it offers the camera, whose picture or video is returned the same way;
// the extra "isCamera" = "t" opens the camera at once. Its view is built in code.
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {

    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    private static final int REQUEST_CAPTURE = 1;
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "tif", "tiff", "heic");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");
    private static final List<String> AUDIOS = Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "amr", "flac", "opus");

    private Configurations configs;
    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private File captureFile;
    private boolean cameraOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getIntent().getParcelableExtra(CONFIGS);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(this);
        root.addView(buttons);
        if (configs.isImageCaptureEnabled()) {
            addButton(buttons, "دوربین", v -> capture(false));
        }
        if (configs.isVideoCaptureEnabled()) {
            addButton(buttons, "فیلم‌برداری", v -> capture(true));
        }
        if (!configs.isSingleChoiceMode()) {
            addButton(buttons, "تأیید", v -> returnChecked());
        }
        listView = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("فایلی یافت نشد");
        empty.setPadding(30, 30, 30, 30);
        root.addView(empty);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        listView.setEmptyView(empty);
        setContentView(root);

        collect(Environment.getExternalStorageDirectory());
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        if (configs.isSingleChoiceMode()) {
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            listView.setOnItemClickListener((parent, view, position, id) -> returnFiles(files.subList(position, position + 1)));
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (configs.getMaxSelection() > 0 && listView.getCheckedItemCount() > configs.getMaxSelection()) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(this, "حداکثر " + configs.getMaxSelection() + " فایل", Toast.LENGTH_SHORT).show();
                }
            });
        }

        cameraOnly = "t".equals(getIntent().getStringExtra("isCamera"));
        if (cameraOnly && savedInstanceState == null) {
            capture(false);
        }
    }

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /**
     * This stub finds its files by walking the external storage folders itself, unlike the
     * library, which asks MediaStore for them. A folder whose listFiles gives null is skipped
     * here, and files that the media index has not seen are still listed.
     */
    private void collect(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".") || isIgnored(child.getAbsolutePath())) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child);
            } else if (isOffered(child.getName())) {
                files.add(child);
            }
        }
    }

    private boolean isIgnored(String path) {
        for (String regex : configs.getIgnorePaths()) {
            if (regex != null && path.matches(regex)) {
                return true;
            }
        }
        return false;
    }

    private boolean isOffered(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        boolean kindShown;
        if (IMAGES.contains(ext)) {
            kindShown = configs.isShowImages();
        } else if (VIDEOS.contains(ext)) {
            kindShown = configs.isShowVideos();
        } else if (AUDIOS.contains(ext)) {
            kindShown = configs.isShowAudios();
        } else {
            kindShown = configs.isShowFiles();
        }
        if (!kindShown || configs.getSuffixes() == null || configs.getSuffixes().length == 0) {
            return kindShown;
        }
        for (String suffix : configs.getSuffixes()) {
            if (suffix != null && ext.equals(suffix.trim().replaceFirst("^\\.", "").toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    // the camera writes into a new file of the app's files, handed over through the app's FileProvider
    private void capture(boolean video) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = new File(getFilesDir(), video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        captureFile = new File(dir, (video ? "VID_" : "IMG_") + stamp + (video ? ".mp4" : ".jpg"));
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", captureFile);
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK && captureFile != null && captureFile.exists()) {
            returnFiles(Arrays.asList(captureFile));
        } else if (cameraOnly) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void returnChecked() {
        List<File> chosen = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked != null && checked.get(i)) {
                chosen.add(files.get(i));
            }
        }
        returnFiles(chosen);
    }

    private void returnFiles(List<File> chosen) {
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        for (File file : chosen) {
            // Only name, path and uri are filled in this stub. The library's MediaFile, which is
            // built from a MediaStore row, also carries size, mime type and media type, and here
            // these stay unset.
            MediaFile mediaFile = new MediaFile();
            mediaFile.setName(file.getName());
            mediaFile.setPath(file.getAbsolutePath());
            mediaFile.setUri(Uri.fromFile(file));
            mediaFiles.add(mediaFile);
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(MEDIA_FILES, mediaFiles);
        setResult(RESULT_OK, data);
        finish();
    }
}
