/*
 * Attaches files to form fields. clickFile either opens an attachment that is already stored, for
 * viewing, or, when the field can be edited, passes the work to chooseFile. chooseFile checks
 * permissions, sorts the allowed extensions into image, video, audio and document groups, and
 * shows a chooser dialog whose buttons launch FilePickerActivity. The picked file comes back to
 * the hosting Activity under startActivityForResult request codes, and the FormBuilder passed in
 * records which kind of file was requested. chooseFile saves its arguments in static fields so
 * that onGuarantee can replay the call after a permission is granted. Smaller helpers classify
 * paths by extension substring, set list icons, and write Base64 payloads into the public
 * Downloads folder.
 */
package com.quatalix.function;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.caverock.androidsvg.SVG;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.quatalix.R;
import com.quatalix.activity.Clip;
import com.quatalix.activity.gallery;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.engin.FormBuilder;
import com.quatalix.item.ATTACH;
import com.quatalix.item.OPTION;
import com.quatalix.item.PermissionItem;
import com.quatalix.item.TASK;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances serve only as permission callbacks; every other member is static, so the saved fields
 * are shared by all instances and overwritten by each chooseFile call.
 */
public class FileHelper implements PermissionCallback {
    // arguments of the last chooseFile call, used to retry it once the permission is granted
    static FormBuilder fb1;
    static TASK obj1;
    static LazyAdapterFile adapterFile1;
    /**
     * Holds the Activity context of the last chooseFile call between calls; convertBase64ToImage
     * also uses it for its success toast.
     */
    static Context context1;
    static String data_source1;
    static String file_path_new1, rangeMax1;
    static int pos1;
    static ATTACH attach1;

    /**
     * Records the form id, element id, adapter, position i and, when present, option i on the
     * FormBuilder before either branch runs, so later steps can tell which attachment slot the
     * file belongs to. listAttach is read only on the view-only path.
     */
    public static void clickFile(Context context, int i, FormBuilder formBuilder, TASK obj, LazyAdapterFile lazyAdapterFile, ATTACH attachObj, final List<ATTACH> listAttach) {
        formBuilder.setForm_id(obj.getForm_id());
        formBuilder.setForm_element_id(obj.getForm_element_id());
        formBuilder.setAdapterAttach(lazyAdapterFile);
        formBuilder.setPosAttach(i);
        formBuilder.setListfile_obj(obj);
        if (obj.getOptions() != null && obj.getOptions().size() > i)
            formBuilder.setListfile_option(obj.getOptions().get(i));
        // The allowed extensions come from option i's extension string, or an empty string when
        // options are null, too short or have no extension; chooseFile then swaps the empty case
        // for its default list.
        String dataSource = (obj.getOptions() != null && obj.getOptions().size() > i && obj.getOptions().get(i).getExtension() != null ? obj.getOptions().get(i).getExtension() : "");
        formBuilder.setDataSource(dataSource);
        // A disable value of "t" means the attachment is only viewed, not replaced. The suffix of
        // option i's default path decides picture handling, and a type of "multifile" sets the
        // multiple flag. This branch reads options.get(i) directly, so options must hold index i
        // here.
        if (obj.getDisable().equals("t")) {
            String suf = getExtension(obj.getOptions().get(i).getDefaultpath1());
            boolean max = obj.getType().equals("multifile");
            showFileDetails(context, obj.getForm_id(), formBuilder.getAdapterAttach().getItem(i).getDefaultpath1(), getTypeFile(suf).equals("pic"), max, listAttach);
        } else
            chooseFile(context, formBuilder, dataSource, formBuilder.getAdapterAttach().getItem(i).getDefaultpath1(), obj.getRang_max(), obj, lazyAdapterFile, attachObj, i);

    }

    /**
     * Copies every argument into the static fields first, so that onGuarantee can repeat this
     * exact call once a permission is granted. None of the pickers returns anything here; each one
     * reports to the Activity under request code 203 or 1.
     */
    public static void chooseFile(Context context, FormBuilder formBuilder, String dataSource, String defaultFilePath, String rang_max, TASK obj, LazyAdapterFile lazyAdapterFile, ATTACH attach, int i) {
        fb1 = formBuilder;
        data_source1 = dataSource;
        file_path_new1 = defaultFilePath;
        rangeMax1 = rang_max;
        obj1 = obj;
        adapterFile1 = lazyAdapterFile;
        attach1 = attach;
        pos1 = i;
        context1 = context;
        final String[] extension_pic;
        final String[] extension_video;
        final String[] extension_voice;
        final String[] extension_doc;

        // On API 33 and later the dialog opens only when the camera check passes and
        // WRITE_EXTERNAL_STORAGE is reported as not granted. Otherwise, if the camera is granted,
        // the all-files-access settings screen opens instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Every permission check in this method uses code 3, the same code onGuarantee matches
            // to rerun chooseFile.
            if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به دوربین برای گرفتن عکس یا فیلم برای ارسال، به این دسترسی نیاز است.", 4), 3)
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                formBuilder.setChoosePic(true);
                // With no configured extensions a fixed default list is used. A non-empty default
                // file path then replaces the whole list, so a path such as "photo.jpg" becomes
                // the only element.
                if (dataSource == null || dataSource.equals(""))
                    dataSource = ".bmp,.gif,.jpg,.jpeg,.png,.pdf,.tif,.mp3,.mp4,.wav,.wma";
                if (defaultFilePath != null && !defaultFilePath.equals("")) {
                    dataSource = defaultFilePath;
                }
                String[] lst = dataSource.split(",");
                ArrayList<String> outputList1 = new ArrayList<>();
                ArrayList<String> outputList2 = new ArrayList<>();
                ArrayList<String> outputList3 = new ArrayList<>();
                ArrayList<String> outputList4 = new ArrayList<>();

                // تقسیم لیست اصلی به چهار لیست مختلف بر اساس شرط‌های مشخص شده
                for (String element : lst) {
                    // Elements match by substring rather than exact extension and can land in more
                    // than one group; all dots are removed. Example: ".jpg,.mp4,.pdf" gives pic
                    // [jpg], video [mp4], doc [pdf] and an empty voice group, while "photo.jpg"
                    // becomes "photojpg". ".docx" is added to doc once, because the tests are
                    // joined by OR.
                    if (element.contains("bmp") || element.contains("gif") || element.contains("jpg") || element.contains("jpeg") || element.contains("png") || element.contains("psd") || element.contains("tif")) {
                        outputList1.add(element.replace(".", ""));
                    }
                    if (element.contains("3gp") || element.contains("avi") || element.contains("flv") || element.contains("mp4") || element.contains("mpg")) {
                        outputList2.add(element.replace(".", ""));
                    }
                    if (element.contains("m3u") || element.contains("mp3") || element.contains("wav") || element.contains("wma")) {
                        outputList3.add(element.replace(".", ""));
                    }
                    if (element.contains("doc") || element.contains("docx") || element.contains("txt") || element.contains("csv") || element.contains("pdf") || element.contains("xlsx") || element.contains("xls")) {
                        outputList4.add(element.replace(".", ""));
                    }

                }
                // The groups are copied into local arrays that are assigned once, so the click
                // lambdas below can capture them.
                extension_pic = outputList1.toArray(new String[0]);
                extension_video = outputList2.toArray(new String[0]);
                extension_voice = outputList3.toArray(new String[0]);
                extension_doc = outputList4.toArray(new String[0]);

                show_choose_from_gallery_camera p = new show_choose_from_gallery_camera();
                // While the static FormBuilder.isUploading flag is set, no dialog appears and a
                // toast asks the user to wait.
                if (!FormBuilder.isUploading) {
                    // The archive flag is true only when option i exists and its archive status is
                    // "t". show receives it together with the four extension groups.
                    boolean archive = (obj.getOptions() != null && obj.getOptions().size() > i && obj.getOptions().get(i).getArchive_status() != null && obj.getOptions().get(i).getArchive_status().equals("t"));
                    p.show(context, outputList1, outputList2, outputList3, outputList4, archive);
                    // The image picker shows images only, allows camera capture and permits a
                    // single selection. It uses request code 203, while the video, audio and
                    // document pickers share code 1. witchFile stores 1 for image, 2 for video, 3
                    // for audio and 4 for document.
                    p.gallery.setOnClickListener(v -> {
                        String[] extenstion_file_app;
                        // An empty array is passed when no image extension was configured.
                        if (extension_pic.length > 0)
                            extenstion_file_app = extension_pic;
                        else
                            extenstion_file_app = new String[0];
                        formBuilder.setWitchFile(1);
                        p.d.dismiss();
                        formBuilder.setChoosePic(true);
                        Intent intent = new Intent(context, FilePickerActivity.class);
                        intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                                .enableVideoCapture(false)
                                .setShowImages(true)
                                .enableImageCapture(true)
                                .setShowFiles(false)
                                .setShowVideos(false)

                                .setSuffixes(extenstion_file_app)
                                .setSingleChoiceMode(true)
                                .setMaxSelection(1)
                                .build());
                        ((Activity) context).startActivityForResult(intent, 203);
                    });
                    // Opens show_archive with the same task, adapter, attachment and index. Unlike
                    // the picker buttons, this one leaves the chooser dialog open.
                    p.archive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            show_archive sArchive = new show_archive();
                            sArchive.show(context, obj, lazyAdapterFile, attach, i);

                        }
                    });
                    // The video picker allows video capture and skips any path matching the
                    // WhatsApp pattern.
                    p.video.setOnClickListener(v -> {
                        String[] extenstion_file_app;
                        if (extension_video.length > 0)
                            extenstion_file_app = extension_video;
                        else
                            extenstion_file_app = new String[0];
                        formBuilder.setWitchFile(2);
                        p.d.dismiss();
                        Intent intent = new Intent(context, FilePickerActivity.class);
                        intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                                .enableVideoCapture(true)
                                .setShowImages(false)
                                .setShowFiles(false)
                                .setSuffixes(extenstion_file_app)
                                .setSingleChoiceMode(true)
                                .setIgnorePaths(".*WhatsApp.*")
                                .setMaxSelection(1)
                                .build());
                        ((Activity) context).startActivityForResult(intent, 1);
                    });


                    // The audio picker shows audio only. Unlike the video picker, it has no
                    // capture option and no ignored paths.
                    p.audio.setOnClickListener(v -> {
                        String[] extenstion_file_app;
                        if (extension_voice.length > 0)
                            extenstion_file_app = extension_voice;
                        else
                            extenstion_file_app = new String[0];
                        formBuilder.setWitchFile(3);
                        p.d.dismiss();
                        Intent intent = new Intent(context, FilePickerActivity.class);
                        intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                                .setShowImages(false)
                                .setShowVideos(false)
                                .setShowAudios(true)
                                .setShowFiles(false)
                                .setMaxSelection(1)
                                .setSuffixes(extenstion_file_app)
                                .setSingleChoiceMode(true)
                                .build());
                        ((Activity) context).startActivityForResult(intent, 1);
                    });
                    // The document picker alone has a non-empty fallback: without configured
                    // document extensions it still filters on "pdf".
                    p.pdf.setOnClickListener(v -> {
                        String[] extenstion_file_app;
                        if (extension_doc.length > 0)
                            extenstion_file_app = extension_doc;
                        else
                            extenstion_file_app = new String[]{"pdf"};
                        formBuilder.setWitchFile(4);
                        p.d.dismiss();
                        Intent intent = new Intent(context, FilePickerActivity.class);
                        intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                                .setShowFiles(true)
                                .setShowImages(false)
                                .setShowVideos(false)
                                .setShowAudios(false)
                                .setMaxSelection(1)
                                .setSuffixes(extenstion_file_app)
                                .setSingleChoiceMode(true)
                                .build());
                        ((Activity) context).startActivityForResult(intent, 1);
                    });
                } else {
                    show_toast.show(context, "کاربر گرامی!", "لطفا تا آپلود شدن فایل دیگر صبر نمایید.", 4);
                }
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // The "package:" data URI points the settings screen at this app's own entry; the
                // result returns under request code 2296.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", context.getPackageName())));
                ((Activity) context).startActivityForResult(intent, 2296);
            }
        } else {
            // Below API 33 the camera, read-storage and write-storage checks run in turn. The
            // dialog opens only when all three pass, and a failed check ends the method with
            // nothing shown.
            if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به دوربین برای گرفتن عکس یا فیلم برای ارسال، به این دسترسی نیاز است.", 4), 3)) {
                if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "ثبت در حافظه", R.drawable.permission_ic_storage, "برای ثبت فایل انتخابی، در حافظه برنامه، به این دسترسی نیاز است.", 5), 3)) {
                    if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "Read", R.drawable.permission_ic_storage, "برای ثبت فایل انتخابی، در حافظه برنامه، به این دسترسی نیاز است.", 6), 3)) {
                        formBuilder.setChoosePic(true);
                        if (dataSource == null || dataSource.equals(""))
                            dataSource = ".bmp,.gif,.jpg,.jpeg,.png,.pdf,.tif,.mp3,.mp4,.wav,.wma";
                        if (defaultFilePath != null && !defaultFilePath.equals("")) {
                            dataSource = defaultFilePath;
                        }
                        // The default-path override and substring grouping work as in the API 33
                        // branch; the example there applies unchanged.
                        String[] lst = dataSource.split(",");
                        ArrayList<String> outputList1 = new ArrayList<>();
                        ArrayList<String> outputList2 = new ArrayList<>();
                        ArrayList<String> outputList3 = new ArrayList<>();
                        ArrayList<String> outputList4 = new ArrayList<>();

                        // تقسیم لیست اصلی به چهار لیست مختلف بر اساس شرط‌های مشخص شده
                        for (String element : lst) {
                            if (element.contains("bmp") || element.contains("gif") || element.contains("jpg") || element.contains("jpeg") || element.contains("png") || element.contains("psd") || element.contains("tif")) {
                                outputList1.add(element.replace(".", ""));
                            }
                            if (element.contains("3gp") || element.contains("avi") || element.contains("flv") || element.contains("mp4") || element.contains("mpg")) {
                                outputList2.add(element.replace(".", ""));
                            }
                            if (element.contains("m3u") || element.contains("mp3") || element.contains("wav") || element.contains("wma")) {
                                outputList3.add(element.replace(".", ""));
                            }
                            if (element.contains("doc") || element.contains("docx") || element.contains("txt") || element.contains("csv") || element.contains("pdf") || element.contains("xlsx") || element.contains("xls")) {
                                outputList4.add(element.replace(".", ""));
                            }

                        }
                        extension_pic = outputList1.toArray(new String[0]);
                        extension_video = outputList2.toArray(new String[0]);
                        extension_voice = outputList3.toArray(new String[0]);
                        extension_doc = outputList4.toArray(new String[0]);

                        show_choose_from_gallery_camera p = new show_choose_from_gallery_camera();
                        // The upload guard, archive flag and the four picker buttons below match
                        // the API 33 branch, including their request codes and witchFile values.
                        if (!FormBuilder.isUploading) {
                            boolean archive = (obj.getOptions() != null && obj.getOptions().size() > i && obj.getOptions().get(i).getArchive_status() != null && obj.getOptions().get(i).getArchive_status().equals("t"));
                            p.show(context, outputList1, outputList2, outputList3, outputList4, archive);
                            p.gallery.setOnClickListener(v -> {
                                String[] extenstion_file_app;
                                if (extension_pic.length > 0)
                                    extenstion_file_app = extension_pic;
                                else
                                    extenstion_file_app = new String[0];
                                formBuilder.setWitchFile(1);
                                p.d.dismiss();
                                formBuilder.setChoosePic(true);
                                Intent intent = new Intent(context, FilePickerActivity.class);
                                intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                                        .enableVideoCapture(false)
                                        .setShowImages(true)
                                        .enableImageCapture(true)
                                        .setShowFiles(false)
                                        .setShowVideos(false)
                                        .setSuffixes(extenstion_file_app)
                                        .setSingleChoiceMode(true)
                                        .setMaxSelection(1)
                                        .build());
                                ((Activity) context).startActivityForResult(intent, 203);
                            });
                            p.archive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    show_archive sArchive = new show_archive();
                                    sArchive.show(context, obj, lazyAdapterFile, attach, i);

                                }
                            });
                            p.video.setOnClickListener(v -> {
                                String[] extenstion_file_app;
                                if (extension_video.length > 0)
                                    extenstion_file_app = extension_video;
                                else
                                    extenstion_file_app = new String[0];
                                formBuilder.setWitchFile(2);
                                p.d.dismiss();
                                Intent intent = new Intent(context, FilePickerActivity.class);
                                intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                                        .enableVideoCapture(true)
                                        .setShowImages(false)
                                        .setShowFiles(false)
                                        .setSuffixes(extenstion_file_app)
                                        .setSingleChoiceMode(true)
                                        .setIgnorePaths(".*WhatsApp.*")
                                        .setMaxSelection(1)
                                        .build());
                                ((Activity) context).startActivityForResult(intent, 1);
                            });


                            p.audio.setOnClickListener(v -> {
                                String[] extenstion_file_app;
                                if (extension_voice.length > 0)
                                    extenstion_file_app = extension_voice;
                                else
                                    extenstion_file_app = new String[0];
                                formBuilder.setWitchFile(3);
                                p.d.dismiss();
                                Intent intent = new Intent(context, FilePickerActivity.class);
                                intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                                        .setShowImages(false)
                                        .setShowVideos(false)
                                        .setShowAudios(true)
                                        .setShowFiles(false)
                                        .setMaxSelection(1)
                                        .setSuffixes(extenstion_file_app)
                                        .setSingleChoiceMode(true)
                                        .build());
                                ((Activity) context).startActivityForResult(intent, 1);
                            });
                            p.pdf.setOnClickListener(v -> {
                                String[] extenstion_file_app;
                                if (extension_doc.length > 0)
                                    extenstion_file_app = extension_doc;
                                else
                                    extenstion_file_app = new String[]{"pdf"};
                                formBuilder.setWitchFile(4);
                                p.d.dismiss();
                                Intent intent = new Intent(context, FilePickerActivity.class);
                                intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                                        .setShowFiles(true)
                                        .setShowImages(false)
                                        .setShowVideos(false)
                                        .setShowAudios(false)
                                        .setMaxSelection(1)
                                        .setSuffixes(extenstion_file_app)
                                        .setSingleChoiceMode(true)
                                        .build());
                                ((Activity) context).startActivityForResult(intent, 1);
                            });
                        } else {
                            show_toast.show(context, "کاربر گرامی!", "لطفا تا آپلود شدن فایل دیگر صبر نمایید.", 4);
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-null form_id turns path into a URL under that form's upload folder; a null form_id
     * uses path as given. A non-picture containing "mp4" plays in Clip, other non-pictures open in
     * an external app, and pictures open in gallery.
     */
    public static void showFileDetails(Context context, String form_id, String path, boolean isPic, boolean multiple, List<ATTACH> lst) {
        if (form_id != null)
            path = "https://files.example/upload/form_" + form_id + "/" + path;
        if (!isPic) {
            Uri video = Uri.parse(path);
            // Clip gets its single item through the static Clip.picItems, which must be set before
            // startActivity because the intent carries no extras.
            if (path.contains("mp4")) {
                ArrayList<OPTION> modelList = new ArrayList<>();
                OPTION xx = new OPTION();
                xx.setFile(path);
                xx.setTitle("فیلم");
                modelList.add(xx);
                Intent intent = new Intent(context, Clip.class);
                Clip.picItems = modelList;
                ((Activity) context).startActivity(intent);
            } else {
                // The ACTION_VIEW intent only tests whether some installed app can open the URI.
                // The actual launch goes through GoTo.ShowBrowsersExceptMyApp, which receives the
                // path.
                Intent intent = new Intent(Intent.ACTION_VIEW, video);
                if (intent.resolveActivity(context.getPackageManager()) != null)
                    GoTo.ShowBrowsersExceptMyApp(context, path);
                else
                    show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
            }
        } else {
            // Picture mode ignores path and shows each entry of lst whose filename is non-empty,
            // each with id "1". Example: three attachments, one with a blank filename, give two
            // gallery items. A null lst throws inside the try and is reported as a toast.
            try {
                ArrayList<OPTION> modelList = new ArrayList<>();
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i).getFilename() != null && !lst.get(i).getFilename().equals("")) {
                        OPTION xx = new OPTION();
                        xx.setId("1");
                        xx.setFile(form_id == null ? lst.get(i).getFilename() : "https://files.example/upload/form_" + form_id + "/" + lst.get(i).getFilename());
                        modelList.add(xx);
                    }
                }
                Intent intent = new Intent(context, gallery.class);
                // gallery reads its items from this static field, so it must be filled before the
                // activity starts.
                gallery.picItems = modelList;
                ((Activity) context).startActivity(intent);


            } catch (Exception e) {
                show_toast.show(context, "کاربر گرامی!", e.toString(), 1);

            }
        }
    }

    // a file name's extension with its dot, "" if it has none
    public static String getExtension(String name) {
        // Example: "a.b.png" gives ".png". "readme" has no dot, so lastIndexOf returns -1 and the
        // result is an empty string.
        int i = name.lastIndexOf(".");
        return i >= 0 ? name.substring(i) : "";
    }

    /**
     * Runs substring tests on the whole path in the order voice, video, doc, and treats anything
     * unmatched as a picture. Example: "a.mp3" gives voice, "a.mp4" video, "a.pdf" doc and "a.png"
     * pic. Folder names count as well, so "/docs/a.png" gives doc.
     */
    public static String getTypeFile(String RealPath) {
        String typeFile = "pic";
        if (RealPath.contains("mp3") || RealPath.contains("m3u") || RealPath.contains("wav") || RealPath.contains("amr"))
            typeFile = "voice";
        else if (RealPath.contains("3gp") || RealPath.contains("avi") || RealPath.contains("flv") || RealPath.contains("mp4") || RealPath.contains("mpg") || RealPath.contains("wma"))
            typeFile = "video";
        else if (RealPath.contains("doc") || RealPath.contains("docx") || RealPath.contains("rtp") || RealPath.contains("txt") || RealPath.contains("csv") || RealPath.contains("pdf"))
            typeFile = "doc";
        return typeFile;
    }

    /**
     * Non-picture types get a fixed drawable. Since getTypeFile falls back to pic, any
     * unrecognised extension is loaded as an image from the path itself.
     */
    public static void setFileIcon(Context context, ImageView imageView, String path) {
        String type = getTypeFile(path);
        switch (type) {
            case "voice":
                imageView.setImageResource(R.drawable.ic_audio);
                break;
            case "video":
                imageView.setImageResource(R.drawable.ic_video);
                break;
            case "doc":
                imageView.setImageResource(R.drawable.ic_pdf);
                break;
            case "pic":
                try {
                    // The SVG is parsed on the calling thread, and only the drawable assignment is
                    // posted to the UI thread, so context must be an Activity.
                    if (path.contains("svg")) {
                        SVG svgImage = SVG.getFromString(svg.setSvg(path));
                        ((Activity) context).
                                runOnUiThread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      imageView.setImageDrawable(new PictureDrawable(svgImage.renderToPicture()));
                                                  }
                                              }
                                );
                    } else {
                        // Other images load through Picasso, resized to 60 by 40, with a fallback
                        // drawable if loading fails. Exceptions from either branch are only
                        // printed.
                        Picasso.with(context).load(path).resize(60, 40).error(R.drawable.name).into(imageView);

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;

        }

    }

    @Override
    public void onFinish() {

    }

    /**
     * A denial causes no further action and returns false.
     */
    @Override
    public boolean onDeny(String permission, int code) {
        return false;
    }

    /**
     * A grant under code 3 replays the last saved chooseFile call, which runs its permission
     * checks again and opens the dialog once all of them pass. Any other code is ignored, and the
     * method always returns false.
     */
    @Override
    public boolean onGuarantee(String permission, int code) {
        if (code == 3)
            chooseFile(context1, fb1, data_source1, file_path_new1, rangeMax1, obj1, adapterFile1, attach1, pos1);
        return false;
    }

    @Override
    public void onClose() {

    }

    /**
     * Opens the image picker directly, with no chooser dialog and no permission checks, using the
     * same witchFile 1 and request code 203 as the gallery button. It differs from the gallery
     * button in the isCamera extra set to "t" and in a suffix that keeps its dot.
     */
    public static void showCamera(FormBuilder formBuilder, Context context) {
        String[] extenstion_file_app = {".tif"};
        formBuilder.setWitchFile(1);
        formBuilder.setChoosePic(true);
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra("isCamera", "t");
        intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                .enableVideoCapture(false)
                .setShowImages(true)
                .enableImageCapture(true)
                .setShowFiles(false)
                .setShowVideos(false)
                .setSuffixes(extenstion_file_app)
                .setSingleChoiceMode(true)
                .setMaxSelection(1)
                .build());
        ((Activity) context).startActivityForResult(intent, 203);
    }

    /**
     * Decodes the Base64 text and writes it to a new portal_<millis>.pdf in the public Downloads
     * folder. It returns true only after the write and flush succeed. An IOException gives false,
     * and any other exception, such as invalid Base64 input, also gives false.
     */
    public static boolean convertBase64ToPdf(String base64Pdf) {
        try {
            byte[] pdfBytes = Base64.decode(base64Pdf, Base64.DEFAULT);

            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "portal_" + System.currentTimeMillis() + ".pdf");
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                outputStream.write(pdfBytes);
                outputStream.flush();
                Log.e("pdf", "PDF saved to " + file.getAbsolutePath());
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("pdfFailed", "Failed to save PDF");
                return false;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Performs the same write as convertBase64ToPdf, but to a .png file and with no return value.
     * With no outer catch, invalid Base64 throws to the caller. On success a toast is shown
     * through context1, the context saved by the last chooseFile call.
     */
    public static void convertBase64ToImage(String base64Image) {
        byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "portal_" + System.currentTimeMillis() + ".png");
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(decodedString);
            outputStream.flush();
            Log.e("pdf", "PDF saved to " + file.getAbsolutePath());
            show_toast.show(context1, "کاربر گرامی!", "با موفقیت در پوشه دانلود ذخیره شد.", 2);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("pdfFailed", "Failed to save PDF");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
