/*
 * Shows the user's saved profile picture, lets them choose a replacement image through a file
 * picker, previews it and uploads it when they confirm. onCreate first applies a theme read from
 * SharedPref, then loads the stored picture: SVG markup through AndroidSVG, anything else through
 * Picasso. The change button checks permissions and opens either the picker (request 203) or the
 * all-files-access settings screen (request 2296). onActivityResult keeps the picked Uri in
 * resultUri, shows it as a bitmap and stores a Base64 JPEG copy, and the ok button hands resultUri
 * to UploadFile.UploadProfilePic. PermissionCallback.onGuarantee clicks change again, so a
 * reported grant restarts the picking flow.
 */
package com.quatalix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caverock.androidsvg.SVG;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.quatalix.R;
import com.quatalix.custom_view.RoundRectCornerImageView;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.UploadFile;
import com.quatalix.function.show_connection;
import com.quatalix.function.svg;
import com.quatalix.item.PermissionItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;

public class ChangePicture extends baseActivity implements PermissionCallback {
    /**
     * These static fields are shared by every instance and are overwritten by each onCreate.
     */
    private static ProgressBar progressBar;

    private show_connection showConnection;
    private static Context context;
    private static RelativeLayout rel;
    RoundRectCornerImageView userPic;
    TextView change, ok;
    /**
     * Base64 text of the picked image as a quality-100 JPEG, set only in onActivityResult on API
     * 26 and later.
     */
    String encodedString;
    /**
     * The image the ok button uploads; it stays null until a picker result carrying an image
     * arrives.
     */
    Uri resultUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // The theme must be set before setContentView so the layout inflates with it; any stored
        // value other than the five named ones falls back to the red theme.
        if(SharedPref.getDefaults("theme",this).equals("blue")){
            setTheme(R.style.AppThemenormal);
        }else if(SharedPref.getDefaults("theme",context).equals("green")){
            setTheme(R.style.AppThemeGreen);
        } else if(SharedPref.getDefaults("theme",context).equals("yellow-blue")){
            setTheme(R.style.AppThemeYellowBlue);
        } else if(SharedPref.getDefaults("theme",context).equals("orange")){
            setTheme(R.style.AppThemeOrange);
        } else if(SharedPref.getDefaults("theme",context).equals("emerald")){
            setTheme(R.style.AppThemeEmerald);
        } else{
            setTheme(R.style.AppThemeRed);
        }

        setContentView(R.layout.activity_change_pic);
        ImageView img = (ImageView) findViewById(R.id.icon);
        img.setImageResource(R.drawable.ic_edit_avatar);


        TextView txt = (TextView) findViewById(R.id.title);
        txt.setText("تغییر تصویر پرسنلی");

        showConnection = new show_connection(this);
        context = this;
        userPic = (RoundRectCornerImageView) findViewById(R.id.userPic);
        // old_url keeps the raw stored value because url is replaced by SVG markup in the svg
        // branch.
        String url = SharedPref.getDefaults("save_pic", this);
        String old_url = url;

        try {
            if (url == null || url.equals("")) {
                userPic.setImageResource(R.drawable.ic_user);
            } else {
                // Any value containing "svg" anywhere goes this way, and the result of svg.setSvg
                // is parsed as an SVG document and rendered to a Picture.
                if (url.contains("svg")) {
                    url = svg.setSvg(url);
                    SVG svgImage = SVG.getFromString(url);
                    ((Activity) context).runOnUiThread(() -> userPic.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                } else {
                    // NO_CACHE skips Picasso's memory cache, so a new image stored under the same
                    // URL is fetched again; both the placeholder and error images are ic_user.
                    Picasso.with(context)
                            .load(old_url)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.ic_user)
                            .error(R.drawable.ic_user)
                            .into(userPic);
                }
            }
        } catch (Exception e) {
            // If parsing or loading throws, only the trace is printed and the view keeps whatever
            // image it already had.
            e.printStackTrace();
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // INVISIBLE hides the bar but keeps its space in the layout.
        progressBar.setVisibility(View.INVISIBLE);

        change = (TextView) findViewById(R.id.change);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On Android 13 and later the picker opens only when CheckPermission returns true
                // for the camera and READ_EXTERNAL_STORAGE is not granted; otherwise, if the
                // camera is granted, the all-files-access settings screen opens under request
                // 2296.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if(CheckPermission.permission(context,new PermissionItem(Manifest.permission.CAMERA,"دوربین", R.drawable.permission_ic_camera,"برای دسترسی به دوربین برای گرفتن عکس یا فیلم برای ارسال، به این دسترسی نیاز است.",55),55)
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Splitting on commas gives seven suffixes, starting with ".bmp".
                        String[] formats = ".bmp,.gif,.jpg,.jpeg,.png,.pdf,.tif".split(",");

                        Intent intent = new Intent(context, FilePickerActivity.class);
                        // Single-choice mode with one selection at most means only the first
                        // MEDIA_FILES entry is read in onActivityResult.
                        intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                                .enableVideoCapture(false)
                                .setShowImages(true)
                                .enableImageCapture(true)
                                .setShowFiles(false)
                                .setShowVideos(false)
                                .setSuffixes(formats)
                                .setSingleChoiceMode(true)
                                .setMaxSelection(1)
                                .build());
                        ((Activity) context).startActivityForResult(intent, 203);

                    } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse(String.format("package:%s", context.getPackageName())));
                        ((Activity) context).startActivityForResult(intent, 2296);
                    }
                } else {

                    // Below Android 13 only storage access is checked; when it returns false
                    // nothing opens here, and onGuarantee later clicks change again.
                    if (CheckPermission.permission(context,new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE,"حافظه", R.drawable.permission_ic_storage,"برای انتخاب تصویر جدید، به این دسترسی نیاز است.",55),55)) {

                        String[] formats = ".bmp,.gif,.jpg,.jpeg,.png,.pdf,.tif".split(",");

                        Intent intent = new Intent(context, FilePickerActivity.class);
                        intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                                .enableVideoCapture(false)
                                .setShowImages(true)
                                .enableImageCapture(true)
                                .setShowFiles(false)
                                .setShowVideos(false)
                                .setSuffixes(formats)
                                .setSingleChoiceMode(true)
                                .setMaxSelection(1)
                                .build());
                        ((Activity) context).startActivityForResult(intent, 203);
                    }
                }
            }
        });

        ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // resultUri is passed as it is, so it is still null if no image has been picked.
                UploadFile.UploadProfilePic(context, resultUri);
            }
        });

        rel = (RelativeLayout) findViewById(R.id.rel);
    }

    /**
     * This overload takes a View so it can serve as a click handler; like the no-argument version,
     * it finishes without uploading.
     */
    public void onBackPressed(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public boolean onGuarantee(String string, int type) {
        // The button is looked up again through the static context, and clicking it reruns the
        // permission check and picker launch.
        change = (TextView) ((Activity) context).findViewById(R.id.change);
        change.performClick();
        return false;
    }

    @Override
    public boolean onDeny(String string, int type) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent uriPath) {
        super.onActivityResult(requestCode, resultCode, uriPath);
        // A cancelled picker returns no data
        if (requestCode != 2296 && uriPath != null) {
            // getData is only a fallback, because the first MEDIA_FILES entry below replaces it
            // when one exists.
            resultUri = uriPath.getData();

            ArrayList<MediaFile> items = new ArrayList<>();
            // The empty list made on the line above is replaced by the extra, which may be null.
            items = uriPath.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
            if (items != null && items.size() > 0) {
                resultUri = items.get(0).getUri();
            }


            Bitmap bm = null;
            try {
                if (items != null && items.size() > 0) {

                    if (resultUri != null) {
                        // Decodes the whole image through the content resolver at full size.
                        bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), resultUri);
                    }

                    if (bm != null) {
                        userPic.setImageBitmap(bm);
                    }

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Quality 100 keeps the most detail, so the Base64 text can be large;
                    // java.util.Base64 needs API 26, which is why the check is on O.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        encodedString = Base64.getEncoder().encodeToString(byteArray);
                    }

                }

            } catch (Exception e) {
                // Any failure is only printed, and the preview may already show the new bitmap by
                // then.
                e.printStackTrace();
            }

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hasClick comes from baseActivity and is set on every touch this activity receives.
        hasClick=true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees touches before child views consume them, so hasClick is set even
        // for taps on buttons.
        hasClick=true;

        return super.dispatchTouchEvent(event);
    }
}
