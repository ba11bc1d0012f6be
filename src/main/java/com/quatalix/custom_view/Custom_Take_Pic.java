/*
 * Builds a form field for attaching a photo. It inflates a layout with an add button, a preview
 * image, delete and status icons and an attachment list, then fills the preview from the element's
 * options. Tapping add records this element, its adapter and its attachment on the shared
 * FormBuilder, checks camera permission, and opens the camera through FileHelper once permission
 * is granted. openCamera stores a timestamped JPEG path in a static field that getLastCapturedFile
 * exposes. setPhotoUpload later swaps the add button for a preview of the uploaded file.
 */
package com.quatalix.custom_view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.FileHelper;
import androidx.core.content.FileProvider;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.UploadFile;
import com.quatalix.function.set_style;
import com.quatalix.function.svg;
import com.quatalix.item.ATTACH;
import com.quatalix.item.PermissionItem;
import com.quatalix.item.TASK;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@SuppressLint("ViewConstructor")
public class Custom_Take_Pic extends LinearLayout implements PermissionCallback {
    /**
     * Request code passed to startActivityForResult, so the hosting activity can tell the camera
     * result apart from other results.
     */
    public static final int CAPTURE_IMAGE_VIDEO = 1002;
    /**
     * Static, so it is shared by every instance: it maps a permission request ID to the add button
     * that onGuarantee clicks again once permission is granted.
     */
    public static HashMap<Integer,TextView> hashMap = new HashMap<>();
    private Uri lastCapturedUri;
    /**
     * Static so it can be read without an instance; each openCamera call overwrites it, so only
     * the most recent capture path is kept.
     */
    private static String lastCapturedFile;
    int count = 0;
    int TAKE_PHOTO_CODE = 0;
    private TextView image;
    TASK obj;
    Context context;
    FormBuilder fb;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat TimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    ATTACH attach;
    RecyclerView recyclerView;
    private ImageView status;
    private ImageView delete;
    RoundRectCornerImageView img;

    public Custom_Take_Pic(Context context) {
        super(context);
    }

    public Custom_Take_Pic(Context context, TASK n, FormBuilder fb) {
        super(context);
        // Tags the view with the element ID, which identifies it among the form's views.
        setTag(n.getForm_element_id());
        this.context = context;
        setOrientation(HORIZONTAL);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);
        this.fb = fb;
        obj = n;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.box_gray);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so this LinearLayout becomes the layout's
        // direct container.
        View vg = inflater.inflate(R.layout.take_pic, null, false);
        addView(vg);
        image = findViewById(R.id.add);
        img = findViewById(R.id.img);
        delete = findViewById(R.id.delete);
        recyclerView=findViewById(R.id.recycler);
        // A span count of 1 makes a single-column list, and the divider follows that list's
        // orientation.
        GridLayoutManager gridLayoutManager
                = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                gridLayoutManager.getOrientation());
        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.my_divider);
        // Fails at once with a NullPointerException if the divider drawable can't be loaded,
        // before it is handed to the decoration.
        Objects.requireNonNull(dividerDrawable);
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        List<ATTACH> list=new ArrayList<>();
        ATTACH att=new ATTACH();
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        status = (ImageView) findViewById(R.id.status);
        // Creates picFolder under the public Pictures directory. The result of mkdirs is ignored,
        // so an existing folder is fine.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/picFolder/";
        File dir = new File(path);
        dir.mkdirs();


        // Every option is copied into the same att object, so after the loop att holds the last
        // option's values. With options A then B, att ends up with B's title and id. Status
        // becomes true only when defaultpath1 is set, and that value becomes the file name that
        // drives the preview below.
        if (n.getOptions() != null) {
            for (int s = 0; s < n.getOptions().size(); s++) {
                att.setTitle(n.getOptions().get(s).getTitle());
                att.setId(n.getOptions().get(s).getId());
                att.setDefaultpath(n.getOptions().get(s).getDefaultpath());
                att.setDefaultpath1(n.getOptions().get(s).getDefaultpath1());
                att.setStatus(false);
                if (att.getDefaultpath1() != null) {
                    att.setFilename(att.getDefaultpath1());
                    att.setStatus(true);
                }
            }
        }


        LazyAdapterFile adapterAttach = new LazyAdapterFile(context,list,2,
                gridLayoutManager,obj.getForm_id(),n,fb);
        recyclerView.setAdapter(adapterAttach);

        // Everything on fb is set before the permission check, so it is already in place whether
        // the camera opens now or later, when onGuarantee clicks this button again.
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fb.setForm_id(n.getForm_id());
                fb.setForm_element_id(n.getForm_element_id());
                fb.setAdapterAttach(adapterAttach);
                fb.setPosAttach(0);
                fb.setListfile_obj(n);
                // When options are null or empty, no option is recorded and the extension stays an
                // empty string.
                if (n.getOptions()!=null && n.getOptions().size() > 0)
                    fb.setListfile_option(n.getOptions().get(0));
                String extention = "";
                if (n.getOptions() != null && n.getOptions().size() > 0)
                    if (n.getOptions().get(0).getExtension() != null)
                        extention = n.getOptions().get(0).getExtension();

                fb.setDataSource(extention);
                CheckPermission.isShow=false;
                FormBuilder.imageObj=n;
                fb.setAttach(att);
                // The camera opens only when permission returns true. The request ID is the
                // element ID parsed as an int, so a non-numeric ID throws NumberFormatException.
                if (CheckPermission.permission(context, new PermissionItem(
                        Manifest.permission.CAMERA, "دوربین",
                        R.drawable.permission_ic_camera, "برای دسترسی " +
                        "به دوربین برای گرفتن عکس یا فیلم برای ارسال، به این دسترسی نیاز است.",
                        58), Integer.parseInt(n.getForm_element_id())))
                    FileHelper.showCamera(fb, context);
            }
        });


        // A preview is loaded only for a non-empty file name and only while UploadFile.isUpload is
        // false.
        if (att.getFilename() != null && !TextUtils.isEmpty(att.getFilename())
                && !UploadFile.isUpload
        ) {
            try {
                // The test checks the whole URL, so "svg" anywhere in the form ID or file name
                // selects the SVG branch. The context must be an Activity; any failure here,
                // including a failed cast, is caught and printed.
                if (("https://files.example/upload/form_" + fb.getForm_id() + "/" +
                        att.getFilename()
                ).contains("svg")) {

                    SVG svgImage = SVG.getFromString(svg.setSvg("https://files.example/upload/form_" + fb.getForm_id() + "/" +
                            att.getFilename()));
                    ((Activity)
                            context).runOnUiThread(() -> img.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                } else {
                    // Picasso loads the image asynchronously and shows R.drawable.name if loading
                    // fails.
                    Picasso.with(context).load("https://files.example/upload/form_" + fb.getForm_id() + "/" +
                            att.getFilename()
                    ).
                            error(R.drawable.name)
                            .into(img);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after either branch, even when the load above threw.
            FileHelper.setFileIcon(context, img, "https://files.example/upload/form_" + obj.getForm_id() + "/" +
                    att.getFilename());
        }

        // Only the first style entry is applied.
        if (n.getStyle_input() != null && n.getStyle_input().size() > 0)
            new set_style().SetStyle(n.getStyle_input().get(0).getCss(), this, null, context, false);

        // The value "t" disables the whole field; any other value enables it.
        if (n.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }
    }

    @Override
    public boolean onGuarantee(String action, int requestID) {
        // Looks up the button stored for this request ID and clicks it, which runs the add-button
        // path again now that permission is held. Nothing happens if no button is stored for that
        // ID.
        image=hashMap.get(requestID);
        if (image!=null)image.performClick();
        return false;
    }

    public void openCamera(boolean isVideo) {
        // The file goes in the root of the public Pictures directory, not in picFolder. isVideo
        // changes only the log text, because the intent always captures an image.
        File folderPath =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String name = "/IMG_" + getTimeStamp() + ".jpeg";

        lastCapturedFile = FormatHelperEn.toEnNumber(folderPath.getAbsolutePath() + name);
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for the app. lastCapturedFile is set before the folder check below, so it
        // changes even when that check returns early.
        lastCapturedUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(lastCapturedFile));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File folderFile = new File(folderPath.getAbsolutePath());
        if (!folderFile.exists()) {
            // If the directory can't be created, the method logs and returns without starting the
            // camera.
            boolean mkdir = folderFile.mkdir();
            if (!mkdir) {
                String dirName = "PICTURES";
                if (isVideo)
                    dirName = "MOVIES";
                Log.d("FilePicker", "onClick: " + dirName + " Directory not exists");
                return;
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCapturedUri);
        // These grants let the camera app write the photo to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        ((Activity) context).startActivityForResult(intent, CAPTURE_IMAGE_VIDEO);
    }

    private String getTimeStamp() {
        return TimeStamp.format(new Date());
    }

    public static String getLastCapturedFile() {
        return lastCapturedFile;
    }

    /**
     * The delete and status icons are always shown. The add button is swapped for the preview only
     * when the file name is non-empty, and the bitmap is resized to 60 by 40 pixels.
     */
    public void setPhotoUpload(@NonNull ATTACH attach) {
        this.attach = attach;
        delete.setVisibility(VISIBLE);
        status.setVisibility(VISIBLE);
        if (attach.getFilename() != null && !TextUtils.isEmpty(attach.getFilename())){
            image.setVisibility(GONE);
            img.setVisibility(VISIBLE);
            try {
                if (("https://files.example/upload/form_" + fb.getForm_id() + "/" +
                        attach.getFilename()
                ).contains("svg")) {

                    SVG svgImage = SVG.getFromString(svg.setSvg("https://files.example/upload/form_" + fb.getForm_id() + "/" +
                            attach.getFilename()));
                    ((Activity)
                            context).runOnUiThread(() -> img.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                } else {
                    Picasso.with(context).load("https://files.example/upload/form_" + fb.getForm_id() + "/" +
                            attach.getFilename()
                    ).resize(60, 40).
                            error(R.drawable.name)
                            .into(img);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileHelper.setFileIcon(context, img, "https://files.example/upload/form_" + obj.getForm_id() + "/" +
                    attach.getFilename());
        }
    }

    public ATTACH getAttach() {
        return attach;
    }

    public void setAttach(ATTACH attach) {
        this.attach = attach;
    }

    @Override
    public void onClose() {

    }

    @Override
    public boolean onDeny(String action, int requestID) {
        return false;
    }

    @Override
    public void onFinish() {

    }
}
