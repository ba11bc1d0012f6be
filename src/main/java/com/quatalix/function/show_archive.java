/*
 * Shows a dialog that lists archive options in a two-column staggered grid, and puts the option
 * the user picks into an attachment slot. show() builds the dialog and stores the adapter, the
 * ATTACH item and the dialog in static fields. It then collects the chosen option's category ids
 * and calls getMyArchive, which POSTs them to the server and refills archiveList when the reply
 * has status 8. setArchive depends on those static fields, so show must run first. It loads the
 * chosen image, writes it into the stored ATTACH, refreshes the file adapter and closes both this
 * dialog and the gallery/camera dialog.
 */
package com.quatalix.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterArchive;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.item.ATTACH;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class show_archive {
    public static show_connection showConnection;
    public TASK obj;
    public RecyclerView archive;
    Context myContext;
    static LazyAdapterFile adapterAttach;
    static ATTACH attach;
    public static Dialog d;
    TheTarget target;
    JSONArray array;
    public ArrayList<OPTION> archiveList = new ArrayList<>();
    static LazyAdapterArchive adapter;

    /**
     * A link containing the substring "svg" anywhere is rendered locally with AndroidSVG, using
     * the markup returned by svg.setSvg. Any other link is fetched by Picasso into the target.
     * Exceptions thrown while the load is being set up, including a ClassCastException when
     * context is not an Activity, are swallowed.
     */
    public void setArchive(String filename, String link, Context context) {
        target = new TheTarget(filename, link);
        try {
            if (link.contains("svg")) {
                final SVG svg1 = SVG.getFromString(svg.setSvg(link));

                ((Activity) context).runOnUiThread(() -> {
                    Drawable drawable =
                            new PictureDrawable(svg1.renderToPicture());
                    // The bitmap takes the picture's intrinsic size, and the drawable is stretched
                    // to the canvas bounds so it fills the bitmap exactly.
                    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    // With no ATTACH stored by show(), the rendered bitmap is discarded and both
                    // dialogs stay open.
                    if (attach != null) {
                        attach.setDelete(true);
                        attach.setStatus(true);
                        attach.setFilename(filename);
                        attach.setIcons(bitmap);

                        adapterAttach.notifyDataSetChanged();
                        d.dismiss();
                        // This relies on show_choose_from_gallery_camera having already created
                        // its static dialog.
                        show_choose_from_gallery_camera.d.dismiss();
                    }
                });
            } else {
                // Memory and network caching are both disabled, so every call downloads the image
                // again and nothing is kept. Picasso holds targets weakly, so storing the target
                // in a field keeps it alive until the callback runs.
                Picasso.with(context).load(link).
                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                        networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).
                        into(target);
            }

        } catch (Exception e){

        }
    }

    /**
     * cate is an index into obj.getOptions() and must be in range. adapterFile and attach1 are
     * what setArchive updates later.
     */
    public void show(Context context, TASK obj1, LazyAdapterFile adapterFile, ATTACH attach1, int cate) {
        myContext = context;
        showConnection = new show_connection(context);
        obj = obj1;

        d = new Dialog(context);
        d.setCancelable(true);

        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(R.layout.dialog_archive);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        archive = d.findViewById(R.id.archiveRecycler);

        StaggeredGridLayoutManager mLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        archive.setLayoutManager(mLayoutManager);

        // The adapter is bound to the same archiveList instance that getMyArchive clears and
        // refills, so notifyDataSetChanged is enough to refresh the grid.
        adapter = new LazyAdapterArchive(myContext, archiveList, adapterFile, attach1);
        archive.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // These are kept in statics so TheTarget and the SVG branch in setArchive can reach them
        // after the dialog is open.
        adapterAttach = adapterFile;
        attach = attach1;


        array = new JSONArray();
        JSONObject object;
        // The guard tests the element list, but the loop walks the category list. If there is no
        // archive or it has no elements, the array stays empty and "item" is sent as []. For
        // example, categories with ids 4 and 9 give [{"id":4},{"id":9}].
        if (obj.getOptions().get(cate).getArchive() != null && obj.getOptions().get(cate).getArchive().getElement().size() > 0) {
            for (int i = 0; i < obj.getOptions().get(cate).getArchive().getCategory().size(); i++) {
                try {
                    object = new JSONObject();
                    object.put("id", obj.getOptions().get(cate).getArchive().getCategory().get(i).getId());

                    array.put(object);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }


        getMyArchive();


        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        // The request is already queued at this point. Only the dialog's display is skipped when
        // the app is in the background.
        if (!IsInBackground.isBackground()) {
            d.show();
        }
    }

    public void getMyArchive() {
        // Without a connection, the shared connection dialog is shown and its check button retries
        // this same method.
        if (hasConnection.isConnected(myContext)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            Map<String, String> params = new HashMap<>();

            params.put("cas_id", SharedPref.getDefaults("cas_id", myContext));

            String url = GlobalVariables._Servername + GlobalVariables._my_archive;

            final JSONObject jsonObject = new JSONObject(params);

            try {
                // "item" holds the category ids built in show() and is sent alongside cas_id.
                jsonObject.put("item", array);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            Log.e("parameters", String.valueOf(jsonObject));

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, url + "?t=" + System.currentTimeMillis(), jsonObject, response -> {
                        Log.e("listres", response.toString());
                        try {
                            int status = response.getInt("status");

                            // Status 2 hands off to setLogin and status -2 or -3 to setToken. Only
                            // 8 fills the list, and any other status leaves it untouched.
                            if (status == 2) {
                                new setLogin().Connect(myContext, 133);
                            } else if (status == -2 || status == -3) {
                                new setToken().Connect(myContext, 133);
                            } else if (status == 8) {
                                // The list is cleared before parsing. If reading "result" then
                                // throws, the grid stays empty.
                                archiveList.clear();
                                adapter.notifyDataSetChanged();


                                Gson gson = new Gson();
                                // Gson maps each element of the result array onto an OPTION.
                                ArrayList<OPTION> list = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                                }.getType());
                                archiveList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();

                    params.put("token", SharedPref.getDefaults("token", myContext));

                    return params;
                }

            };

            MyApplication.getInstance(myContext).addToRequestQueue(jsObjRequest, "157");


        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getMyArchive();
            });
        }

    }

    /**
     * Picasso callback for the non-SVG branch of setArchive. A successful load updates the stored
     * ATTACH the same way the SVG branch does. Failure and prepare do nothing, so the dialogs stay
     * open when a load fails.
     */
    private class TheTarget implements Target {
        String link, file;

        public TheTarget( String file, String link) {
            this.link = link;
            this.file = file;

        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            if (attach != null) {
                attach.setDelete(true);
                attach.setStatus(true);
                attach.setFilename(file);
                attach.setIcons(bitmap);

                adapterAttach.notifyDataSetChanged();
                d.dismiss();
                show_choose_from_gallery_camera.d.dismiss();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }
}
