/*
 * Sends images, profile pictures, signatures and voice recordings to the server as Volley
 * multipart POST requests. Each public method checks connectivity first. When offline, it shows a
 * show_connection dialog whose check button dismisses it and calls the same method again with the
 * same arguments. When online, it builds a request whose token header, form params and single file
 * part are produced by overridden callbacks, then queues it through MyApplication. The JSON
 * "status" in the response picks the next step: 2 copies the arguments into setLogin's static
 * fields and calls Connect, -2 or -3 does the same with setToken, and 8 applies the uploaded
 * filename to the caller's views or objects.
 */
package com.quatalix.function;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.custom_view.Custom_Signture;
import com.quatalix.custom_view.Custom_Take_Pic;
import com.quatalix.custom_view.Custom_Voice;
import com.quatalix.engin.FormBuilder;
import com.quatalix.item.ATTACH;
import com.quatalix.item.TASK;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFile {
    /**
     * Only ever assigned true in this class: at the start of UploadImage and UploadProfilePic, and
     * again on their status-8 responses.
     */
    public static boolean isUpload ;
    /**
     * Shared by every method and replaced on each call. The tag, pos and retry settings made right
     * after construction therefore apply to the request just built.
     */
    private static VolleyMultipartRequest multipartRequest;
    /**
     * Uploads one attachment for form page `page`. A non-null `object` only selects the
     * compressed-JPEG path in getByteData. A null `object` sends the raw bytes of imgUri under the
     * name preName + postfix. A null adapterAttach hands the attach to Custom_Take_Pic instead of
     * refreshing a list.
     */
    public static void UploadImage(Context context, String form_id, String form_element_id, Bitmap object, ATTACH attach, LazyAdapterFile adapterAttach, int page, Uri imgUri, String preName, String postfix,TASK obj,FormBuilder fb ) {
        isUpload=true;
        show_connection show_connection = new show_connection(context);

        boolean isconnect;
        isconnect = hasConnection.isConnected(context);
        if (isconnect) {
            if (show_connection.isShowing())
                show_connection.dismiss();

                 // The millisecond timestamp in the query string gives each upload a distinct URL.
                 // The response listener runs once per delivered response.
                 multipartRequest = new VolleyMultipartRequest(adapterAttach,Request.Method.POST,GlobalVariables._Servername + "v1/" + "form/upload_file" + "?t=" + System.currentTimeMillis(), response -> {
                try {
                    // Decodes the body with the platform default charset before parsing it as
                    // JSON.
                    String resultResponse = new String(response.data);
                    Log.e("resultResponse",resultResponse);
                    JSONObject result = new JSONObject(resultResponse);
                    int status = result.getInt("status");

                    // Every argument except obj and fb is stored on setLogin's static fields
                    // before Connect is called with code 51. A second upload arriving in between
                    // would overwrite them.
                    if (status == 2) {
                        setLogin.form_id = form_id;
                        setLogin.page = page;
                        setLogin.form_element_id = form_element_id;
                        setLogin.object = object;
                        setLogin.attach = attach;
                        setLogin.adapterAttach = adapterAttach;
                        setLogin.imgUri = imgUri;
                        setLogin.preName = preName;
                        setLogin.postfix = postfix;
                        new setLogin().Connect(context, 51);
                    } else if (status == -2 || status == -3) {
                        setToken.form_id = form_id;
                        setToken.page = page;
                        setToken.form_element_id = form_element_id;
                        setToken.object = object;
                        setToken.attach = attach;
                        setToken.adapterAttach = adapterAttach;
                        setToken.imgUri = imgUri;
                        setToken.preName = preName;
                        setToken.postfix = postfix;
                        new setToken().Connect(context, 51);
                    } else if (status == 8) {
                        FormBuilder.isUploading = false;
                        isUpload = true;
                        attach.setDelete(true);
                        attach.setStatus(true);
                        attach.setFilename(result.getString("filename"));
                        // Clears the slot for this page. `page` must be a valid index into
                        // FormBuilder.WitchList.
                        FormBuilder.WitchList[page] = 0;
                        if (adapterAttach != null) {
                            adapterAttach.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {

                }
            }, error -> {
                // A network or server error only clears the uploading flag. The attach keeps the
                // null filename set before queuing.
                FormBuilder.isUploading=false;
            }) {
                /**
                 * Passing some request headers
                 *  */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();

                    // Read when Volley builds the request, so a token refreshed before sending is
                    // picked up.
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }

                /**
                 * Passing some request params, type POST Method*/
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Values come from SharedPref at send time. os_ver is the numeric SDK level,
                    // for example "30".
                    params.put("cas_id", SharedPref.getDefaults("cas_id", context));
                    params.put("form_id", form_id);
                    params.put("os", "android");
                    params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
                    params.put("software", SharedPref.getDefaults("software", context));
                    params.put("software_ver", SharedPref.getDefaults("version", context));
                    Log.e("paramUpload", String.valueOf(params));
                    return params;
                }

                /**
                 * Passing the byte array for file
                 */
                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();

                    // Both branches dereference imgUri, so it must be non-null even when a Bitmap
                    // is given.
                    if (object == null) {
                        params.put("file", new DataPart(preName + postfix, AppHelper.getFileDataFromDrawable(context, imgUri)));
                    }else {
                        Log.e("dataUp1", imgUri.toString().toString());
                        // The Bitmap itself is never sent. The image is re-read from imgUri and
                        // compressed by AppHelper.
                        params.put("file", new DataPart("img.jpg", AppHelper.compressImage(context, imgUri.toString()),"image/jpeg/png/jpg"));
                    }


                    return params;
                }
            };

            // The id is the element id and the page concatenated as text, for example "45" and
            // page 2 give "452". It becomes the request tag below.
            attach.setId_position(form_element_id + page);


            // With a list adapter, clearing the filename leaves the row without a name until a
            // status-8 response sets one.
            if (adapterAttach != null) {
                attach.setFilename(null);
                adapterAttach.notifyDataSetChanged();
            }else {

               new Custom_Take_Pic(context,obj,fb).setPhotoUpload(attach);
            }

            multipartRequest.setTag(attach.getId_position());
            // Records the page on the request object itself.
            multipartRequest.pos = page;


            // Cancels any queued or running request with the same tag before adding the new one.
            // Doing this after the add would cancel the new upload as well.
            MyApplication.getRequestQueue().cancelAll(attach.getId_position());
            MyApplication.getInstance(context).addToRequestQueueFile(multipartRequest);


        } else {
            // Offline: nothing is queued until the user taps the dialog's check button.
            show_connection.show();
            show_connection.check.setOnClickListener(v -> {
                show_connection.dismiss();
                // Retries with identical arguments. If still offline, the dialog is shown again.
                UploadImage(context, form_id, form_element_id, object, attach, adapterAttach, page, imgUri, preName, postfix,obj,fb);
            });
        }
    }



    /**
     * Uploads a new profile picture from imgUri as the "pic" part. On success it stores the
     * returned name and closes the screen.
     */
    public static void UploadProfilePic(Context context,Uri imgUri) {
        isUpload=true;
        show_connection show_connection = new show_connection(context);

        boolean isconnect;
        isconnect = hasConnection.isConnected(context);
        if (isconnect) {
            if (show_connection.isShowing())
                show_connection.dismiss();

            multipartRequest = new VolleyMultipartRequest(null,Request.Method.POST,GlobalVariables._Servername + "v1/" + "profile/pic1" + "?t=" + System.currentTimeMillis(), response -> {
                try {
                    String resultResponse = new String(response.data);
                    Log.e("resultResponse",resultResponse);
                    JSONObject result = new JSONObject(resultResponse);
                    int status = result.getInt("status");
                    Log.e("res", response.toString());

                    // Only imgUri is handed over for the re-login or token retry, with code 174.
                    if (status == 2) {
                        setLogin.imgUri = imgUri;
                        new setLogin().Connect(context, 174);
                    } else if (status == -2 || status == -3) {
                        setToken.imgUri = imgUri;
                        new setToken().Connect(context, 174);
                    } else if (status == 8) {
                        Log.e("resPic", response.toString());
                        FormBuilder.isUploading = false;
                        isUpload = true;
                        SharedPref.setDefaults("save_pic",result.getString("name_pic"),context);
                        show_toast.show(context, "کاربر گرامی!", "تغییر تصویر پروفایل با موفقیت انجام شد.", 2);
                        // The no-argument Handler binds to the current thread's Looper. Volley
                        // delivers responses on the main thread, so the Activity is finished there
                        // after 3000 ms. `context` must be an Activity or the cast throws.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((Activity)context).finish();
                            }
                        }, 3000);
                    }
                } catch (JSONException e) {

                }
            }, error -> {
                FormBuilder.isUploading=false;
            }) {
                /**
                 * Passing some request headers
                 *  */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();

                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }


                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("cas_id", SharedPref.getDefaults("cas_id", context));
                    Log.e("paramUpload", String.valueOf(params));
                    return params;
                }

                /**
                 * Passing the byte array for file
                 */
                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();

                        Log.e("dataUp1", imgUri.toString().toString());
                        params.put("pic", new DataPart("img.jpg", AppHelper.compressImage(context, imgUri.toString()),"image/jpeg/png/jpg"));

                    return params;
                }
            };


            // Every profile upload gets this same fixed text as its tag. This method never cancels
            // by tag.
            multipartRequest.setTag("attach.getId_position()");


            // Unlike UploadImage, nothing is cancelled first, so repeated calls queue parallel
            // uploads.
            MyApplication.getInstance(context).addToRequestQueueFile(multipartRequest);


        } else {
            show_connection.show();
            show_connection.check.setOnClickListener(v -> {
                show_connection.dismiss();
                UploadProfilePic(context,imgUri);
            });
        }
    }


    /**
     * Uploads a signature drawn into `bitmap`. imgUri is not sent; it is only passed on to
     * setLogin or setToken for a retry. isUpload is not touched here.
     */
    public static void UploadSign(Context context, String form_id, Uri imgUri, Bitmap bitmap, Custom_Signture signture){
        show_connection show_connection = new show_connection(context);

        if (hasConnection.isConnected(context)) {
            if (show_connection.isShowing())
                show_connection.dismiss();

            multipartRequest = new VolleyMultipartRequest(null,Request.Method.POST,GlobalVariables._Servername + "v1/" + "form/attachment" + "?t=" + System.currentTimeMillis(), response -> {
                try {
                    String resultResponse = new String(response.data);
                    JSONObject result = new JSONObject(resultResponse);
                    int status = result.getInt("status");

                    // Applied before the status is checked, so a response with status 2, -2 or -3
                    // that includes a filename still updates the signature view.
                    if (result.has("filename"))
                        signture.setFileName(result.getString("filename"));

                    // No status-8 branch exists here. Any status other than 2, -2 or -3 only has
                    // the filename effect above.
                    if (status == 2) {
                        setLogin.form_id = form_id;
                        setLogin.imgUri = imgUri;
                        setLogin.custom_signture = signture;
                        new setLogin().Connect(context, 52);
                    } else if (status == -2 || status == -3) {
                        setToken.form_id = form_id;
                        setToken.imgUri = imgUri;
                        setToken.custom_signture = signture;
                        new setToken().Connect(context, 52);
                    }
                } catch (JSONException e) {

                }
            }, error -> {

            }) {
                /**
                 * Passing some request headers
                 *  */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();

                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("cas_id", SharedPref.getDefaults("cas_id", context));
                    params.put("form_id", form_id);
                    params.put("os", "android");
                    params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
                    params.put("software", SharedPref.getDefaults("software", context));
                    params.put("software_ver", SharedPref.getDefaults("version", context));
                    return params;
                }

                /**
                 * Passing the byte array for file
                 */
                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();

                        // The bitmap is compressed by AppHelper at send time, so it must still be
                        // usable when Volley builds the body.
                        params.put("file", new DataPart("img.jpg", AppHelper.getFileDataFromBitmapCompress(bitmap,context),"image/jpeg/png/jpg"));

                    return params;
                }
            };

            // 60000 ms timeout with 0 retries: a timed-out upload goes to the empty error listener
            // and is not resent. With no retries, the backoff multiplier has no effect.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            multipartRequest.setRetryPolicy(retryPolicy);

            MyApplication.getInstance(context).addToRequestQueueFile(multipartRequest);


        } else {
            show_connection.show();
            show_connection.check.setOnClickListener(v -> {
                show_connection.dismiss();
                UploadSign(context, form_id, imgUri, bitmap,signture);
            });
        }
    }



    /**
     * Uploads a recorded audio file to the same endpoint as UploadImage. It updates the
     * Custom_Voice and linVoice's child views, and the caller's FormBuilder progress dialog is
     * dismissed when it ends.
     */
    public static void UploadVoice(Context context, String form_id, File file, LinearLayout adding_layout, TASK obj, FormBuilder fb, LinearLayout linVoice, Custom_Voice customVoice){
        show_connection show_connection = new show_connection(context);
        // Android's Log rejects a null message, so a null form_id throws here before anything is
        // sent.
        Log.e("form_id_voice", form_id);
        if (hasConnection.isConnected(context)) {
            if (show_connection.isShowing())
                show_connection.dismiss();

            multipartRequest = new VolleyMultipartRequest(null,Request.Method.POST,GlobalVariables._Servername + "v1/" + "form/upload_file" + "?t=" + System.currentTimeMillis(), response -> {

                try {
                    String resultResponse = new String(response.data);
                    JSONObject result = new JSONObject(resultResponse);
                    int status = result.getInt("status");

                    if (status == 2) {
                        setLogin.form_id = form_id;
                        setLogin.file = file;
                        setLogin.adding_layout = adding_layout;
                        setLogin.obj = obj;
                        setLogin.fb = fb;
                        setLogin.linVoice = linVoice;
                        setLogin.customVoice = customVoice;
                        // Voice retries use code 175 and carry the layouts, task, builder and
                        // Custom_Voice through static fields.
                        new setLogin().Connect(context, 175);
                    } else if (status == -2 || status == -3) {
                        setToken.form_id = form_id;
                        setToken.file = file;
                        setToken.adding_layout = adding_layout;
                        setToken.obj = obj;
                        setToken.fb = fb;
                        setToken.linVoice = linVoice;
                        setToken.customVoice = customVoice;
                        new setToken().Connect(context, 175);
                    } else if (status == 8) {
                        // linVoice needs at least three children, with the first two being
                        // LinearLayouts. Child 0 and child 2 are shown and child 1 is hidden.
                        customVoice.setName(result.getString("filename"));
                        // The progress dialog is dismissed only on status 8, a parse failure or a
                        // network error. Statuses 2, -2 and -3 leave it open.
                        fb.getProgressDialog().dismiss();


                        ((LinearLayout)linVoice.getChildAt(0)).setVisibility(View.VISIBLE);
                        ((LinearLayout)linVoice.getChildAt(1)).setVisibility(View.GONE);
                        linVoice.getChildAt(2).setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Unlike the other methods, a malformed response still dismisses the dialog.
                    fb.getProgressDialog().dismiss();
                }
            }, error -> {
                // Volley errors, including the single timeout allowed by the policy below, close
                // the progress dialog.
                fb.getProgressDialog().dismiss();
        }) {
                /**
                 * Passing some request headers
                 *  */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();

                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("cas_id", SharedPref.getDefaults("cas_id", context));
                    params.put("form_id", form_id);
                    params.put("os", "android");
                    params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
                    params.put("software", SharedPref.getDefaults("software", context));
                    params.put("software_ver", SharedPref.getDefaults("version", context));
                    Log.e("param", String.valueOf(params));
                    return params;
                }

                /**
                 * Passing the byte array for file
                 */

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                    params.put("file", new DataPart("audio12365498.mp3", AppHelper.getFileDataFromDrawable(context, Uri.fromFile(file))));
                    Log.e("param_part", String.valueOf(params));
                    return params;
                }

            };

            // Same policy as UploadSign: 60 s timeout and no automatic resend.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            multipartRequest.setRetryPolicy(retryPolicy);

            MyApplication.getInstance(context).addToRequestQueueFile(multipartRequest);




        } else {
            show_connection.show();
            show_connection.check.setOnClickListener(v -> {
                show_connection.dismiss();
                UploadVoice(context, form_id, file, adding_layout,obj,fb,linVoice,customVoice);
            });
        }
    }

    /**
     * Reads the whole file into an array sized by File.length, cast to int, using one read call.
     * For a missing file, length() is 0 and the stream constructor throws. The exception is
     * printed and an empty array is returned.
     */
    private static byte[] convertFileToByte(File video) {
        byte[] byteArray = new byte[(int) video.length()];
        try (FileInputStream inputStream = new FileInputStream(video)) {
            inputStream.read(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    // Returned even after a failure, so callers cannot tell an error from a short or empty file.
    return byteArray	;
    }
}
