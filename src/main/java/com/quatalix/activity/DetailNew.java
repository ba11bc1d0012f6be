/*
 * Shows the detail page for the content item held in the static node field: its title, a banner
 * image (SVG markup or an image URL), HTML body text in a WebView, an osmdroid map with a marker,
 * and up to two comments with like/dislike boxes. A logged-in user (a non-null "username"
 * preference) can send a star rating, a new comment, or a vote on a comment. Each send is an
 * AsyncTask that shows a progress overlay, posts JSON on a worker thread through httpPostJson,
 * turns the outcome into one of the strings "secess", "else", "exception" or "offline", and shows
 * a toast. The caller must set node before starting the activity; the integer extra "ID_D" becomes
 * ID, which is used by the share link, the attach, comment and map screens, and the rating and
 * comment posts.
 */
package com.quatalix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quatalix.R;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.GoTo;
import com.quatalix.function.show_comment;
import com.quatalix.function.show_not_login;
import com.quatalix.function.show_rating;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.function.visibility;
import com.quatalix.item.COMMENT_LIST;
import com.quatalix.item.NODE;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;

import static com.quatalix.function.GlobalVariables._Comment_add;
import static com.quatalix.function.GlobalVariables._Comment_rating_add;
import static com.quatalix.function.GlobalVariables._Rating_add;
import static com.quatalix.function.GlobalVariables._Servername;
import static com.quatalix.function.httpPostJson.httpPostJson;
import static com.quatalix.function.httpPostJson.json;

public class DetailNew extends baseActivity implements MapEventsReceiver {
    View fullcomment1, fullcomment2;
    TextView countlike1, countdislike1, countlike2, countdislike2;
    Button allcomment;
    @SuppressLint("StaticFieldLeak")
    public static NODE node;
    ImageView banner, addcomment;
    RelativeLayout VrelLayout;
    ProgressBar progressBar;
    TextView attachbtn, address, ratingcount;
    /**
     * Cached login name. Each click handler reads it again from SharedPref, so a login made after
     * the page opened is picked up on the next tap.
     */
    String user = null;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper. The
     * AsyncTasks use it to move UI changes off their worker threads.
     */
    final Handler handler = new Handler();
    WebView fullWeb;
    /**
     * Boxed, and null until the "ID_D" extra is read in onCreate.
     */
    Integer ID;
    RatingBar ratingBar;
    LinearLayout ratingLinear;
    String ShareLink = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Lifts the StrictMode thread checks for this thread, so disk or network calls made here
        // are not flagged. This is set before super.onCreate so it covers everything after it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);

        // setTheme runs before setContentView so the inflated layout uses the chosen style.
        // "blue", "green", "yellow-blue", "orange" and "emerald" each map to a style, and any
        // other stored value falls through to the red theme.
        if (SharedPref.getDefaults("theme",this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme",this).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        }else if (SharedPref.getDefaults("theme",this).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        }else if (SharedPref.getDefaults("theme",this).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        }else if (SharedPref.getDefaults("theme",this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }

        // Every findViewById below depends on this layout having been inflated first.
        setContentView(R.layout.activity_detail_new);
        CollapsingToolbarLayout ctl = (CollapsingToolbarLayout)findViewById( R.id.toolbar_layout );
        // Gives the collapsing toolbar a fixed colour for both the scrim and the background,
        // whatever theme was chosen above.
        ctl.setContentScrimColor(Color.GREEN);
        ctl.setBackgroundColor(Color.GREEN);

        attachbtn = findViewById(R.id.attachbtn);
        ratingBar = findViewById(R.id.ratingBar);
        // Stops the user from dragging this bar. The bar only displays the rating, and ratings are
        // entered through the show_rating dialog instead.
        ratingBar.setIsIndicator(true);
        address = findViewById(R.id.address);

        user = SharedPref.getDefaults("username",DetailNew.this);

        ratingLinear = findViewById(R.id.ratingLinear);
        // Tapping the rating row either prompts for login or opens the shared rating dialog. The
        // same flow is repeated for the floating button below.
        ratingLinear.setOnClickListener(v -> {
            user = SharedPref.getDefaults("username",DetailNew.this);

            if (user==null) new show_not_login(DetailNew.this,null,false,null);
            else {
                show_rating.show(DetailNew.this);

                // show_rating exposes its dialog and buttons as static fields, so both listeners
                // are set again after every show() call, replacing any set before.
                show_rating.dialog_no.setOnClickListener(v1 -> show_rating.d.dismiss());

                show_rating.dialog_yes.setOnClickListener(v12 -> {
                    show_rating.d.dismiss();
                    // The dialog's float rating is sent as text, for example 3.5f becomes "3.5"
                    // and 4f becomes "4.0", and connectStar forwards that text unchanged.
                    new ConnectTaskStar().execute(String.valueOf(show_rating.ratingBar.getRating()));
                });
            }
        });

        ratingcount = findViewById(R.id.ratingcount);

        FloatingActionButton fabRat = findViewById(R.id.fabRat);
        // Gives the same login check and rating dialog as the rating row, from the floating action
        // button.
        fabRat.setOnClickListener(view -> {

            user = SharedPref.getDefaults("username",DetailNew.this);

            if (user==null) new show_not_login(DetailNew.this,null,false,null);
            else {
                show_rating.show(DetailNew.this);

                show_rating.dialog_no.setOnClickListener(v -> show_rating.d.dismiss());

                show_rating.dialog_yes.setOnClickListener(v -> {
                    show_rating.d.dismiss();
                    new ConnectTaskStar().execute(String.valueOf(show_rating.ratingBar.getRating()));
                });
            }
        });

        VrelLayout = findViewById(R.id.vrel);
        progressBar = findViewById(R.id.progressBar);
        // The activity-wide overlay starts hidden. ConnectTaskStar and ConnectTask show it through
        // visibility.setVisibility only while a request is running.
        progressBar.setVisibility(View.INVISIBLE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        fullWeb = findViewById(R.id.fullWeb);
        LinearLayout maplinear = findViewById(R.id.maplinear);
        LinearLayout contentlinear = findViewById(R.id.contentlinear);
        contentlinear.setVisibility(View.VISIBLE);

        maplinear.setVisibility(View.VISIBLE);
        banner = findViewById(R.id.banner);

        //_________________________________________________________COMMENT_________________________________________________________________
        addcomment = findViewById(R.id.addcomment);
        // Opens the comment dialog for logged-in users. Its yes button runs ConnectTask with the
        // typed text, and connectCategory URL-encodes that text before sending it.
        addcomment.setOnClickListener(v -> {

            user = SharedPref.getDefaults("username",DetailNew.this);

            if (user==null) new show_not_login(DetailNew.this,null,false,null);
            else {
                show_comment.show(DetailNew.this);

                show_comment.dialog_no.setOnClickListener(v1 -> show_comment.d.dismiss());

                show_comment.dialog_yes.setOnClickListener(v12 -> {
                    show_comment.d.dismiss();
                    new ConnectTask().execute(show_comment.dialog_text.getText().toString());
                });
            }
        });

        allcomment = findViewById(R.id.allcomment);
        fullcomment1 = findViewById(R.id.comment1);
        fullcomment2 = findViewById(R.id.comment2);

        // comment1 and comment2 share one inner layout, so the same child ids are looked up inside
        // each container to reach that comment's own views.
        TextView fullusername1 = (TextView) fullcomment1.findViewById(R.id.username);
        fullusername1.setText("a");
        TextView fullusername2 = (TextView) fullcomment2.findViewById(R.id.username);

        TextView fullcomment_1 = (TextView) fullcomment1.findViewById(R.id.comment);
        TextView fullcomment_2 = (TextView) fullcomment2.findViewById(R.id.comment);

        TextView fulldate1 = (TextView) fullcomment1.findViewById(R.id.date);
        TextView fulldate2 = (TextView) fullcomment2.findViewById(R.id.date);

                    // The count TextViews are the only place the like and dislike totals are kept.
                    // The box listeners in showDetails parse them, change the number, and write
                    // the result back.
                    countlike1 = (TextView) fullcomment1.findViewById(R.id.countlike);
                    countlike2 = (TextView) fullcomment2.findViewById(R.id.countlike);

                    countdislike1 = (TextView) fullcomment1.findViewById(R.id.countdislike);
                    countdislike2 = (TextView) fullcomment2.findViewById(R.id.countdislike);

                    ProgressBar pBar1 = (ProgressBar) fullcomment1.findViewById(R.id.pBar);
                    ProgressBar pBar2 = (ProgressBar) fullcomment2.findViewById(R.id.pBar);
                    // Each comment row has its own progress bar and overlay. ConnectTaskRate is
                    // handed that row's pair, so a vote shows progress only on the comment being
                    // voted on.
                    pBar1.setVisibility(View.INVISIBLE);
                    pBar2.setVisibility(View.INVISIBLE);

                    RelativeLayout VrelLayout1 = (RelativeLayout) fullcomment1.findViewById(R.id.vrel);
                    RelativeLayout VrelLayout2 = (RelativeLayout) fullcomment2.findViewById(R.id.vrel);

                    CheckBox like1 = (CheckBox) fullcomment1.findViewById(R.id.like);
                    CheckBox like2 = (CheckBox) fullcomment2.findViewById(R.id.like);

                    CheckBox dislike1 = (CheckBox) fullcomment1.findViewById(R.id.dislike);
                    CheckBox dislike2 = (CheckBox) fullcomment2.findViewById(R.id.dislike);

        // The title, the ID and the posted details runnable are only set up when extras are
        // present. Without extras the page keeps the layout's defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when "ID_D" is absent, so ID is 0 rather than null in that
            // case.
            ID = bundle.getInt("ID_D");
            Log.e("id", String.valueOf(ID));

            // This reads the static node, which must already be set when extras are present.
            toolbar.setTitle(node.getTitle_fa());
            Log.e("setTitle", String.valueOf(node.getTitle_fa()));

            // The runnable gets every comment view plus the content and map sections. It runs
            // through the handler's queue after onCreate returns, once the toolbar and action bar
            // below are set up.
            handler.post(new DetailNewOnCreateRunnable(this, fullusername1, fulldate1, fullcomment_1, dislike1, like1, VrelLayout1, pBar1, fullusername2, fulldate2, fullcomment_2, dislike2, like2, VrelLayout2, pBar2, contentlinear, maplinear));

        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // On API levels above Jelly Bean, a device display language other than "English" gets the
        // left-pointing back icon, and English gets ic_back. Older devices always get ic_back.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (!Locale.getDefault().getDisplayLanguage().equals("English")) {
                toolbar.setNavigationIcon(R.drawable.ic_back_left);
            } else {
                toolbar.setNavigationIcon(R.drawable.ic_back);
            }
        } else toolbar.setNavigationIcon(R.drawable.ic_back);

        // The navigation icon behaves like the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

    }

    /**
     * Binds the node's data to the views passed in: the attach button, the comment rows, the
     * banner, the HTML body and the map. The content and map sections are hidden when their data
     * is empty, or when loading them throws.
     */
    public void showDetails(TextView fullusername1, TextView fulldate1, TextView fullcomment_1, CheckBox dislike1, CheckBox like1, RelativeLayout VrelLayout1, ProgressBar pBar1, TextView fullusername2, TextView fulldate2, TextView fullcomment_2, CheckBox dislike2, CheckBox like2, RelativeLayout VrelLayout2, ProgressBar pBar2, LinearLayout contentlinear, LinearLayout maplinear) {

        // The attach screen receives ID under the key "id". The comment screen below uses the same
        // key.
        attachbtn.setOnClickListener(v -> {
            Intent intent = new Intent(DetailNew.this, attach.class);
            intent.putExtra("id", ID);
            startActivity(intent);
        });

        //_____________________________comment____________________

        final List<COMMENT_LIST> comment_list = new ArrayList<>();

        // The list size decides the layout. With 0 items both rows and the "all comments" button
        // are hidden. With 1 item only the first row shows. With 2 or more, two rows show plus the
        // button.
        if (comment_list.size()==0) {
            fullcomment1.setVisibility(View.GONE);
            fullcomment2.setVisibility(View.GONE);
            allcomment.setVisibility(View.GONE);
        }

              // With exactly one comment, only the first row is filled in and wired for votes.
              if (comment_list.size()==1) {
                  allcomment.setVisibility(View.GONE);
                  fullcomment1.setVisibility(View.VISIBLE);
                  fullcomment2.setVisibility(View.GONE);

                  COMMENT_LIST item1 = comment_list.get(0);
                  fullusername1.setText(item1.getName());
                  fulldate1.setText(item1.getDate());
                  fullcomment_1.setText(item1.getComment());

                  // Both counters start at "0". The listeners below parse these strings, so the
                  // TextViews must always hold integers.
                  countlike1.setText(String.valueOf(0));
                  countdislike1.setText(String.valueOf(0));

                  // Anonymous users get the box unchecked again and the login prompt. For
                  // logged-in users the handler reads both counters, adjusts them according to
                  // which boxes are now checked, and starts one ConnectTaskRate per vote change
                  // for this comment's id.
                  dislike1.setOnCheckedChangeListener((buttonView, isChecked) -> {

                      if (SharedPref.getDefaults("username",DetailNew.this)==null){
                          dislike1.setChecked(false);
                          new show_not_login(DetailNew.this, null, false, null);
                      } else {

                          // These are parsed on every toggle, so a counter's text holding anything
                          // other than an integer would throw here.
                          int count_like1 = Integer.parseInt(countlike1.getText().toString());
                          int count_dislike1 = Integer.parseInt(countdislike1.getText().toString());
                          if (like1.isChecked()) {
                              if (dislike1.isChecked()) {
                                  // CompoundButton.setChecked fires the other box's
                                  // OnCheckedChangeListener when its state changes, so that box's
                                  // handler also runs from inside this one.
                                  like1.setChecked(false);
                                  count_like1--;
                                  countlike1.setText(String.valueOf(count_like1));

                                  count_dislike1--;
                                  countdislike1.setText(String.valueOf(count_dislike1));

                                  // Each request is its own AsyncTask, so the "like" and "dislike"
                                  // posts can finish in either order. Both share this row's
                                  // overlay and progress bar.
                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "negative", "like").execute();
                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "positive", "dislike").execute();
                              }
                          } else {
                              if (dislike1.isChecked()) {
                                  like1.setChecked(false);
                                  count_dislike1--;
                                  countdislike1.setText(String.valueOf(count_dislike1));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "positive", "dislike").execute();

                              } else {
                                  count_dislike1++;
                                  countdislike1.setText(String.valueOf(count_dislike1));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "negative", "dislike").execute();

                              }
                          }
                      }
                  });
                  like1.setOnCheckedChangeListener((buttonView, isChecked) -> {

                      if (SharedPref.getDefaults("username",DetailNew.this)==null){
                          like1.setChecked(false);
                          new show_not_login(DetailNew.this, null, false, null);
                      } else {
                          int count_like1 = Integer.parseInt(countlike1.getText().toString());
                          int count_dislike2 = Integer.parseInt(countdislike2.getText().toString());
                          if (dislike1.isChecked()) {
                              if (like1.isChecked()) {
                                  dislike1.setChecked(false);
                                  count_like1++;
                                  countlike1.setText(String.valueOf(count_like1));

                                  count_dislike2++;
                                  countdislike2.setText(String.valueOf(count_dislike2));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "positive", "like").execute();
                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "negative", "dislike").execute();
                              }
                          } else {
                              if (like1.isChecked()) {
                                  dislike1.setChecked(false);
                                  count_like1++;
                                  countlike1.setText(String.valueOf(count_like1));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "positive", "like").execute();


                              } else {
                                  count_like1--;
                                  countlike1.setText(String.valueOf(count_like1));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "negative", "like").execute();

                              }
                          }
                      }
                  });
              }

              // With two or more comments, the button opens the full comment screen for this ID.
              // Only items 0 and 1 are shown here.
              if (comment_list.size()>=2) {
                  allcomment.setVisibility(View.VISIBLE);
                  allcomment.setOnClickListener(v -> {
                      Intent intent = new Intent(DetailNew.this, comment.class);
                      intent.putExtra("id", ID);
                      startActivity(intent);
                  });

                  fullcomment1.setVisibility(View.VISIBLE);
                  fullcomment2.setVisibility(View.VISIBLE);

                  // The first two list entries fill the two rows in order. getId is parsed with
                  // Integer.parseInt whenever a vote is sent, so it must hold a decimal integer.
                  COMMENT_LIST item1 = comment_list.get(0);
                  COMMENT_LIST item2 = comment_list.get(1);

                  fullusername1.setText(item1.getName());
                  fulldate1.setText(item1.getDate());
                  fullcomment_1.setText(item1.getComment());

                  fullusername2.setText(item2.getName());
                  fulldate2.setText(item2.getDate());
                  fullcomment_2.setText(item2.getComment());

                  countlike1.setText(String.valueOf(0));
                  countdislike1.setText(String.valueOf(0));

                  countlike2.setText(String.valueOf(0));
                  countdislike2.setText(String.valueOf(0));

                  // This is the same dislike logic as the one-comment case, applied to the first
                  // of the two rows.
                  dislike1.setOnCheckedChangeListener((buttonView, isChecked) -> {

                      if (SharedPref.getDefaults("username",DetailNew.this)==null){
                          dislike1.setChecked(false);
                          new show_not_login(DetailNew.this, null, false, null);
                      } else {

                          int count_like1 = Integer.parseInt(countlike1.getText().toString());
                          int count_dislike1 = Integer.parseInt(countdislike1.getText().toString());
                          if (like1.isChecked()) {
                              if (dislike1.isChecked()) {
                                  like1.setChecked(false);
                                  count_like1--;
                                  countlike1.setText(String.valueOf(count_like1));

                                  count_dislike1--;
                                  countdislike1.setText(String.valueOf(count_dislike1));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "negative", "like").execute();
                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "positive", "dislike").execute();
                              }
                          } else {
                              if (dislike1.isChecked()) {
                                  like1.setChecked(false);
                                  count_dislike1--;
                                  countdislike1.setText(String.valueOf(count_dislike1));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "positive", "dislike").execute();

                              } else {
                                  count_dislike1++;
                                  countdislike1.setText(String.valueOf(count_dislike1));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "negative", "dislike").execute();

                              }
                          }
                      }
                  });
                  // This is the like box of the first row. Its branches mirror the dislike
                  // handler, with the roles of the two boxes swapped.
                  like1.setOnCheckedChangeListener((buttonView, isChecked) -> {

                      if (SharedPref.getDefaults("username",DetailNew.this)==null){
                          like1.setChecked(false);
                          new show_not_login(DetailNew.this, null, false, null);
                      } else {
                          int count_like1 = Integer.parseInt(countlike1.getText().toString());
                          int count_dislike1 = Integer.parseInt(countdislike1.getText().toString());

                          if (dislike1.isChecked()) {
                              if (like1.isChecked()) {
                                  dislike1.setChecked(false);
                                  count_like1++;
                                  countlike1.setText(String.valueOf(count_like1));

                                  count_dislike1++;
                                  countdislike1.setText(String.valueOf(count_dislike1));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "positive", "like").execute();
                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "negative", "dislike").execute();
                              }
                          } else {
                              if (like1.isChecked()) {
                                  dislike1.setChecked(false);
                                  count_like1++;
                                  countlike1.setText(String.valueOf(count_like1));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "positive", "like").execute();


                              } else {
                                  count_like1--;
                                  countlike1.setText(String.valueOf(count_like1));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout1, pBar1, Integer.parseInt(item1.getId()), "negative", "like").execute();

                              }
                          }
                      }
                  });

                  // The second row repeats the first row's vote logic, using its own counters,
                  // views, overlay, progress bar and item2's id.
                  dislike2.setOnCheckedChangeListener((buttonView, isChecked) -> {

                      if (SharedPref.getDefaults("username",DetailNew.this)==null){
                          dislike2.setChecked(false);
                          new show_not_login(DetailNew.this, null, false, null);
                      } else {

                          int count_like2 = Integer.parseInt(countlike2.getText().toString());
                          int count_dislike2 = Integer.parseInt(countdislike2.getText().toString());

                          if (like2.isChecked()) {
                              if (dislike2.isChecked()) {
                                  like2.setChecked(false);
                                  count_like2--;
                                  countlike2.setText(String.valueOf(count_like2));

                                  count_dislike2--;
                                  countdislike2.setText(String.valueOf(count_dislike2));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout2, pBar2, Integer.parseInt(item2.getId()), "negative", "like").execute();
                                  new ConnectTaskRate(DetailNew.this, VrelLayout2, pBar2, Integer.parseInt(item2.getId()), "positive", "dislike").execute();
                              }
                          } else {
                              if (dislike2.isChecked()) {
                                  like2.setChecked(false);
                                  count_dislike2--;
                                  countdislike2.setText(String.valueOf(count_dislike2));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout2, pBar2, Integer.parseInt(item2.getId()), "positive", "dislike").execute();

                              } else {
                                  count_dislike2++;
                                  countdislike2.setText(String.valueOf(count_dislike2));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout2, pBar2, Integer.parseInt(item2.getId()), "negative", "dislike").execute();

                              }
                          }
                      }
                  });
                  like2.setOnCheckedChangeListener((buttonView, isChecked) -> {

                      if (SharedPref.getDefaults("username",DetailNew.this)==null){
                          like2.setChecked(false);
                          new show_not_login(DetailNew.this, null, false, null);
                      } else {
                          int count_like2 = Integer.parseInt(countlike2.getText().toString());
                          int count_dislike2 = Integer.parseInt(countdislike2.getText().toString());

                          if (dislike2.isChecked()) {
                              if (like2.isChecked()) {
                                  dislike2.setChecked(false);
                                  count_like2++;
                                  countlike2.setText(String.valueOf(count_like2));


                                  count_dislike2++;
                                  countdislike2.setText(String.valueOf(count_dislike2));


                                  new ConnectTaskRate(DetailNew.this, VrelLayout2, pBar2, Integer.parseInt(item2.getId()), "positive", "like").execute();
                                  new ConnectTaskRate(DetailNew.this, VrelLayout2, pBar2, Integer.parseInt(item2.getId()), "negative", "dislike").execute();
                              }
                          } else {
                              if (like2.isChecked()) {
                                  dislike2.setChecked(false);
                                  count_like2++;
                                  countlike2.setText(String.valueOf(count_like2));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout2, pBar2, Integer.parseInt(item2.getId()), "positive", "like").execute();


                              } else {
                                  count_like2--;
                                  countlike2.setText(String.valueOf(count_like2));

                                  new ConnectTaskRate(DetailNew.this, VrelLayout2, pBar2, Integer.parseInt(item2.getId()), "negative", "like").execute();

                              }
                          }
                      }
                  });

              }


              //_________________________________________________________COMMENT_________________________________________________________________

        SVG svgImage = null;

        try {
         // A banner string that contains "svg" is treated as SVG markup. It is passed through
         // svg.setSvg, parsed by AndroidSVG and drawn as a PictureDrawable. Any other string is
         // loaded by Picasso as an image location.
         if (node.getBanner().contains("svg")) {
             svgImage = SVG.getFromString(svg.setSvg(node.getBanner()));

                SVG finalSvg = svgImage;
                // Setting the drawable through runOnUiThread keeps the view change on the UI
                // thread, whichever thread calls showDetails.
                runOnUiThread(() -> banner.setImageDrawable(new PictureDrawable(finalSvg.renderToPicture())));

            } else {
                Picasso.with(DetailNew.this).load(node.getBanner()).into(banner);
            }
        } catch (SVGParseException e) {
            // A parse failure is rethrown unchecked. This try has no catch for it, so showDetails
            // stops before the body and map sections are set up.
            throw new RuntimeException(e);
        }

        MapView mapView;

        try {
            // The body section is shown only when getFull_fa returns a non-empty string. Any
            // exception while loading it also hides the section.
            String s = node.getFull_fa();
            if (s == null || s.isEmpty()){
                Log.e("contentlinear","GONE");
                contentlinear.setVisibility(View.GONE);
            } else {
                Log.e("contentlinear","VISIBLE");
                contentlinear.setVisibility(View.VISIBLE);
                // This loads the HTML string directly with an empty base URL and history URL, so
                // relative links in it have no base to resolve against.
                fullWeb.loadDataWithBaseURL("", node.getFull_fa(), "text/html", "UTF-8", "");
            }

        } catch (Exception e){
            contentlinear.setVisibility(View.GONE);
        }

        try {
            // The map is shown only when a latitude string is present. If the latitude or
            // longitude fails Double.parseDouble, or anything else throws, the catch below hides
            // it.
            String s = node.getLatitude();
            if (s == null || s.isEmpty()){
                maplinear.setVisibility(View.GONE);
            } else {
                maplinear.setVisibility(View.VISIBLE);
                address.setText(node.getAddress_fa());


                mapView = findViewById(R.id.map);
                // Uses osmdroid's standard MAPNIK tile source and enables pinch zoom.
                mapView.setTileSource(TileSourceFactory.MAPNIK);
                mapView.setMultiTouchControls(true);


                // This overlay routes taps to this activity's MapEventsReceiver methods. Adding it
                // at index 0 puts it beneath the marker that is added later.
                MapEventsOverlay mapEventsOverlay = new MapEventsOverlay(this, this);
                mapView.getOverlays().add(0, mapEventsOverlay);

                IMapController mapController = mapView.getController();
                // Zoom level 16 is centred on the node's coordinates, for example latitude "35.7"
                // and longitude "51.4" become GeoPoint(35.7, 51.4).
                mapController.setZoom(16);
                GeoPoint startPoint = new GeoPoint(Double.parseDouble(node.getLatitude()), Double.parseDouble(node.getLongitude()));
                mapController.setCenter(startPoint);

                Marker marker = new Marker(mapView);
                marker.setPosition(startPoint);
                marker.setTitle(null);
                // With no title and no info window, tapping the marker opens no bubble.
                marker.setInfoWindow(null);

                // red_marker is the icon used until a Picasso load below succeeds and replaces it.
                marker.setIcon(getResources().getDrawable(R.drawable.red_marker));

                Log.e("node.getMarker()", node.getMarkers());
                ImageView markerIcon = new ImageView(this);
                markerIcon.setVisibility(View.INVISIBLE);
                markerIcon.setImageDrawable(null);

                // The marker string follows the same rule as the banner: if it contains "svg", it
                // is rendered into the off-screen markerIcon view.
                if (node.getMarkers().contains("svg")) {
                    svgImage = SVG.getFromString(svg.setSvg(node.getMarkers()));

                    SVG finalSvg = svgImage;

                    runOnUiThread(() -> markerIcon.setImageDrawable(new PictureDrawable(finalSvg.renderToPicture())));

                } else {
                    // noFade skips Picasso's fade-in, so the drawable is final when onSuccess runs
                    // and the view is copied into a bitmap.
                    Picasso.with(DetailNew.this).load(node.getMarkers()).noFade().into(markerIcon, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                                // render the loaded icon into a bitmap to use as the marker drawable
                                markerIcon.layout(0, 0, 30, 30);
                                // Laying the view out at 0,0,30,30 gives it a width and height of
                                // 30, so this creates a 30 by 30 ARGB_8888 bitmap of 30 × 30 × 4 =
                                // 3600 bytes.
                                Bitmap b = Bitmap.createBitmap(markerIcon.getWidth(), markerIcon.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas c = new Canvas(b);
                                // Re-applies the view's current bounds (still 0,0,30,30) before
                                // drawing it onto the canvas backed by the bitmap.
                                markerIcon.layout(markerIcon.getLeft(), markerIcon.getTop(), markerIcon.getRight(), markerIcon.getBottom());
                                markerIcon.draw(c);

                                @SuppressLint("UseCompatLoadingForDrawables") Drawable dr = new BitmapDrawable(getResources(), b);

                                // The bitmap becomes the marker's icon. This callback can run
                                // after the marker has already been added and the map invalidated.
                                marker.setIcon(dr);

                            }

                            @Override
                            public void onError() {}
                    });
            }
                // The marker is added after the events overlay, so it sits above it. invalidate
                // asks the map view to redraw.
                mapView.getOverlays().add(marker);
                mapView.invalidate();
            }
        } catch (Exception e){
            maplinear.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates menu_share. Returning true makes the menu appear.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_share, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The link is rebuilt from ID on every menu selection, before the item id is checked.
        ShareLink = "https://portal.example/node/"+ID;
        if (id == R.id.share) {
            if (ShareLink != null) {
                GoTo.shareText(this,ShareLink);
            }
        }
        // The superclass still gets every item, including share, so its own handling runs as well.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean singleTapConfirmedHelper(GeoPoint p) {
        // A confirmed single tap anywhere on the map opens OsmActivity with the ID and the node's
        // raw latitude and longitude strings.
        Intent intent = new Intent(this, OsmActivity.class);

        intent.putExtra("ID", ID);
        intent.putExtra("lat", node.getLatitude());
        intent.putExtra("lng", node.getLongitude());
        startActivity(intent);
        // Returning true tells osmdroid the tap was consumed.
        return true;
    }

    @Override
    public boolean longPressHelper(GeoPoint p) {
        // Long presses are not consumed, so other overlays can still handle them.
        return false;
    }

    /**
     * Sends the star rating given in params[0]. The outcome is kept in the status field, because
     * doInBackground returns null and onPostExecute reads the field instead.
     */
    public class ConnectTaskStar extends AsyncTask<String, String, String> {
        String status = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the activity-wide overlay and progress bar on the UI thread before the request
            // starts.
            visibility.setVisibility(VrelLayout, progressBar, true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // connectStar only ever returns one of the four status strings, never null, so the
            // switch below cannot be given a null.
            status = connectStar(strings[0]);
            new ConnectTaskStar();

            // doInBackground runs on a worker thread, so failure feedback goes through
            // handler.post. "secess" has no case here, and its toast is shown in onPostExecute.
            switch (status) {
                case "offline":
                    handler.post(() -> {
                        visibility.setVisibility(VrelLayout, progressBar, false);
                        show_toast.show(DetailNew.this, "کاربر گرامی!", DetailNew.this.getResources().getString(R.string.disconnect), 1);
                    });
                    break;
                case "exception":
                    handler.post(() -> {
                        visibility.setVisibility(VrelLayout, progressBar, false);
                        show_toast.show(DetailNew.this, "کاربر گرامی!", DetailNew.this.getResources().getString(R.string.error), 1);

                    });
                    break;
                case "else":
                    handler.post(() -> visibility.setVisibility(VrelLayout, progressBar, false));
                    break;
            }
            // The AsyncTask result is always null. Callers and onPostExecute rely on the status
            // field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String results) {

            super.onPostExecute(results);

            // The overlay is hidden here for every outcome, even when a posted failure runnable
            // has already hidden it.
            visibility.setVisibility(VrelLayout, progressBar, false);

            // Only "secess" gets the positive toast, which uses style argument 2. The failure
            // toasts use 1.
            if (status != null && status.equals("secess")) {
                show_toast.show(DetailNew.this, "کاربر گرامی!", DetailNew.this.getResources().getString(R.string.commentsended), 2);
            }
        }
    }

    private String connectStar(String rate) {
        // Reads the Wi-Fi IPv4 address and formats it in dotted form with
        // Formatter.formatIpAddress. It is read before the connectivity check, so it is taken even
        // when offline.
        String ipAddress = Formatter.formatIpAddress(((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        // With no connection this returns "offline" without touching the json object.
        if (hasConnection.isConnected(DetailNew.this)) {
            try {
                // Fills the statically imported json object, which is shared by every request in
                // this class. httpPostJson is then called with only the URL.
                json.put("cas_id", SharedPref.getDefaults("cas_id",this));
                json.put("content2_node_id", ID);
                json.put("ip", ipAddress);
                json.put("rating", rate);

                Log.e("content2_node_id", String.valueOf(ID));
                Log.e("ip", ipAddress);
                Log.e("rating", rate);

                // A server "status" that StatusHandler.Status accepts gives "secess", anything
                // else gives "else". A missing "status" key makes getInt throw JSONException,
                // which becomes "exception".
                return StatusHandler.Status(this, DetailNew.this.VrelLayout, httpPostJson(_Servername + _Rating_add).getInt("status"), true, "") ? "secess" : "else";

            } catch (JSONException e) {

                Log.e("exception", "JSONException");
                // Both JSON and I/O failures map to the same "exception" status, so the user sees
                // the same error toast for either.
                return "exception";
            } catch (IOException e) {

                Log.e("exception", "IOException");
                return "exception";
            }
        } else return "offline";
    }

    /**
     * Sends a new comment for this node. It has the same lifecycle and status handling as
     * ConnectTaskStar, but posts to the comment-add endpoint through connectCategory.
     */
    public class ConnectTask extends AsyncTask<String, String, String> {
        String status = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            visibility.setVisibility(VrelLayout, progressBar, true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // connectCategory also returns only the four fixed strings, so the switch below always
            // has a non-null value.
            status = connectCategory(strings[0]);
            new ConnectTask();

            switch (status) {
                case "offline":
                    handler.post(() -> {
                        visibility.setVisibility(VrelLayout, progressBar, false);
                        show_toast.show(DetailNew.this, "کاربر گرامی!", DetailNew.this.getResources().getString(R.string.disconnect), 1);
                    });
                    break;
                case "exception":
                    handler.post(() -> {
                        visibility.setVisibility(VrelLayout, progressBar, false);
                        show_toast.show(DetailNew.this, "کاربر گرامی!", DetailNew.this.getResources().getString(R.string.error), 1);

                    });
                    break;
                case "else":
                    handler.post(() -> visibility.setVisibility(VrelLayout, progressBar, false));
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String results) {

            super.onPostExecute(results);
            // Clears the overlay for every outcome, then shows the positive toast only on
            // "secess".
            visibility.setVisibility(VrelLayout, progressBar, false);
            if (status != null && status.equals("secess")) {
                show_toast.show(DetailNew.this, "کاربر گرامی!", DetailNew.this.getResources().getString(R.string.commentsended), 2);
            }
        }
    }

    private String connectCategory(String comment) {
        // The Wi-Fi address is looked up before the connectivity check, the same as in
        // connectStar.
        String ipAddress = Formatter.formatIpAddress(((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        if (hasConnection.isConnected(DetailNew.this)) {
            try {
                json.put("cas_id", SharedPref.getDefaults("cas_id",this));
                json.put("content2_node_id", ID);
                json.put("ip", ipAddress);
                // The comment is URL-encoded as UTF-8 before it goes into the JSON, for example "a
                // b" becomes "a+b". An unsupported-encoding error is an IOException and would
                // return "exception".
                json.put("comment", URLEncoder.encode(comment, "utf-8"));
                // path is always sent as 0 from this screen.
                json.put("path", 0);

                Log.e("content2_node_id", String.valueOf(ID));
                Log.e("ip", ipAddress);
                Log.e("comment", comment);
                Log.e("path", String.valueOf(0));

                // The result is mapped to "secess" or "else" by the same StatusHandler rule as
                // ratings, but against the comment-add URL.
                return StatusHandler.Status(this, DetailNew.this.VrelLayout, httpPostJson(_Servername + _Comment_add).getInt("status"), true, "") ? "secess" : "else";

            } catch (JSONException e) {

                Log.e("exception", "JSONException");
                return "exception";
            } catch (IOException e) {

                Log.e("exception", "IOException");
                return "exception";
            }
        } else return "offline";
    }

    /**
     * Sends one like or dislike vote for a comment. The constructor captures the row's own overlay
     * and progress bar, the comment id, the value ("positive" or "negative") and the type ("like"
     * or "dislike").
     */
    public class ConnectTaskRate extends AsyncTask<String, String, String> {

        /**
         * These fields hide the activity's progressBar and VrelLayout inside this task, so only
         * the row passed to the constructor is affected.
         */
        String status = null;
        ProgressBar progressBar;
        RelativeLayout VrelLayout;
        Context context;
        int id;
        String val, tipe;

        public ConnectTaskRate(Context context, RelativeLayout VrelLayout, ProgressBar progressBar, int id, String val, String tipe) {
            this.VrelLayout = VrelLayout;
            this.progressBar = progressBar;
            this.context = context;
            this.id = id;
            this.val = val;
            this.tipe = tipe;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the row's own progress overlay, not the page-wide one.
            visibility.setVisibility(VrelLayout, progressBar, true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Unlike the other two tasks, the status is returned as the result, so onPostExecute
            // gets it as results.
            status = connectRate(id, val, tipe, context, VrelLayout);

            return status;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            // The row overlay is hidden before any branch runs. The branches below repeat the hide
            // and add a toast.
            visibility.setVisibility(VrelLayout, progressBar, false);

            new ConnectTaskRate(context, VrelLayout, progressBar, id, val, tipe);

            // "else" and "exception" both show the generic error toast, and "offline" shows the
            // disconnect toast. connectRate never returns null, so results.equals is always safe
            // to call here.
            if (results.equals("else")) {
                visibility.setVisibility(VrelLayout, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);

            } else if (results.equals("exception")) {
                visibility.setVisibility(VrelLayout, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);

            } else if (results.equals("offline")) {
                visibility.setVisibility(VrelLayout, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.disconnect), 1);
            } else if (results != null) {

                // The final branch is reached only by "secess", which shows the positive toast.
                if (status != null && status.equals("secess"))
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.commentsended), 2);

            }
        }
    }

    private String connectRate(int id, String value, String tipe, Context context, RelativeLayout vll) {
        // Uses the context passed in rather than the application context to get the Wi-Fi service.
        String ipAddress = Formatter.formatIpAddress(((WifiManager) context.getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        if (hasConnection.isConnected(context)) {
            try {
                json.put("cas_id", SharedPref.getDefaults("cas_id",context));

                // Votes are keyed by comment id, not by node id, and carry type ("like" or
                // "dislike") and value ("positive" or "negative").
                json.put("content2_comment_id", id);

                json.put("ip", ipAddress);
                json.put("type", tipe);
                json.put("value", value);

                // Same status mapping as the other posts, but against the comment-rating endpoint,
                // with the row overlay handed to StatusHandler.
                return StatusHandler.Status(this, vll, httpPostJson(_Servername + _Comment_rating_add).getInt("status"), true, "") ? "secess" : "else";

            } catch (JSONException e
            ) {

                Log.e("exception", "JSONException");
                return "exception";
            } catch (IOException e
            ) {

                Log.e("exception", "IOException");
                return "exception";
            }
        } else return "offline";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity itself sets the static baseActivity.hasClick flag.
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees every touch before any child view, so the flag is set even when
        // a view consumes the event.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
