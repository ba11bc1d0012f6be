/*
 * Routes an in-app link or deep-link path to the screen it names. The constructor strips the
 * portal host prefixes, splits the rest on slashes and switches on the first segment. Depending on
 * the route it starts an Activity with extras, sets payment state, or asks for login, location or
 * camera access. Payment routes write PayTaxiCashFragment's static link, type, withCode and
 * codeFrom. They then either open newHome with an isPay extra and finish the caller (witch not 1),
 * or click newHome.layoutPay in place (witch 1). Unmatched paths and several payment sub-paths go
 * to getLink, whose server reply may feed a new Move_Intent, and onGuarantee replays the saved
 * link after a permission grant; both read the static fields the constructor last wrote.
 */
package com.quatalix.function;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.Change;
import com.quatalix.activity.ChangePassword;
import com.quatalix.activity.ChangePicture;
import com.quatalix.activity.DecreaseAmount;
import com.quatalix.activity.Detail;
import com.quatalix.activity.Expert;
import com.quatalix.activity.Login;
import com.quatalix.activity.OsmActivityBus;
import com.quatalix.activity.OsmActivityMap;
import com.quatalix.activity.PayPlatte;
import com.quatalix.activity.ReminderActivity;
import com.quatalix.activity.RenovationActivity;
import com.quatalix.activity.ReportActivity;
import com.quatalix.activity.SimpleScannerActivity;
import com.quatalix.activity.SimpleScannerActivityLogin;
import com.quatalix.activity.TicketView;
import com.quatalix.activity.about;
import com.quatalix.activity.accountsList;
import com.quatalix.activity.addRequest;
import com.quatalix.activity.archiveList;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.activity.questions;
import com.quatalix.activity.camera;
import com.quatalix.activity.chargeSim;
import com.quatalix.activity.enterWithScan;
import com.quatalix.activity.equipment;
import com.quatalix.activity.favourite;
import com.quatalix.activity.formList;
import com.quatalix.activity.formTab;
import com.quatalix.activity.formView;
import com.quatalix.activity.fragments.PayTaxiCashFragment;
import com.quatalix.activity.myRequest;
import com.quatalix.activity.newHome;
import com.quatalix.activity.newKartableActivity;
import com.quatalix.activity.news;
import com.quatalix.activity.notif;
import com.quatalix.activity.notificationActivity;
import com.quatalix.activity.parkingList;
import com.quatalix.activity.payBills;
import com.quatalix.activity.platte_charge;
import com.quatalix.activity.present;
import com.quatalix.activity.proceed;
import com.quatalix.activity.profile_info;
import com.quatalix.activity.projectList;
import com.quatalix.activity.qomcart;
import com.quatalix.activity.search;
import com.quatalix.activity.taskAdd;
import com.quatalix.activity.taskList;
import com.quatalix.activity.ticket;
import com.quatalix.activity.userlist;
import com.quatalix.activity.walletList;
import com.quatalix.activity.web;
import com.quatalix.activity.widgets;
import com.quatalix.item.PermissionItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All routing happens inside the constructor, so an instance carries no result beyond its side
 * effects. The PermissionCallback methods let a granted permission re-run routing.
 */
public class Move_Intent implements PermissionCallback {
    /**
     * Static copies of the latest constructor arguments, shared by every instance. onGuarantee and
     * getLink's response handler read these instead of instance state. Each new Move_Intent
     * overwrites them, including the recursive ones started by qrcode, getLink and onGuarantee, so
     * a pending callback sees the newest values.
     */
    public static Context context1;
    public static String icons1,title1, data1, scheme1, host1;
    /**
     * A value of 1 selects the in-place branches that click newHome.layoutPay instead of launching
     * newHome and finishing the caller; payment_online reads this static copy rather than the
     * witch argument.
     */
    public static int witch1;
    /**
     * Extra JSON parameters for the target screen; rf and tab read serial_cart from its first
     * object.
     */
    public static JSONArray param1;
    public static boolean fromLink1;
    /**
     * Read only in the form route's default branch, where true would send the link to getLink
     * instead of opening formView; it starts false.
     */
    boolean checkLink = false;
    /**
     * Preconditions: data must be non-null because replace is called on it, and context must be an
     * Activity for every branch that casts it to finish or start. data1 keeps the original string
     * and data becomes the stripped copy. Routes pick one or the other, e.g. taxi, link and
     * link_page read data1 while pay and bus store the stripped data.
     */
    public Move_Intent(Context context, String data, String scheme, String host, int witch, boolean fromLink, JSONArray param, String title,String icons) {
        // The statics are filled before any routing so that recursive calls and deferred callbacks
        // started below can reuse these values.
        context1 = context;
        data1 = data;
        scheme1 = scheme;
        witch1 = witch;
        fromLink1 = fromLink;
        param1 = param;
        title1 = title;
        icons1 = icons;
        // Full portal prefixes are removed first, then any remaining my. and sso. substrings
        // anywhere in the string. For example, a link on the my. host whose path is
        // taxi/payment/1234 reduces to taxi/payment/1234. A path segment that itself contains my.
        // or sso. also loses those characters.
        data = data.replace("https://sso.cityportal.example/", "");
        data = data.replace("https://my.cityportal.example/", "");
        data = data.replace("https://my.cityportal.example/", "");
        data = data.replace("https://my.cityportal.example/", "");
        data = data.replace("my.", "");
        data = data.replace("sso.", "");
        data = data.replace("https://my.cityportal.example/", "");
        data = data.replace("https://my.cityportal.example/".replace("http", "https"), "");
        data = data.replace("https://cityportal.example/", "");
        data = data.replace("https://my.cityportal.example/", "");

        // String.split drops trailing empty strings, so taxi/ yields one segment and is handled
        // like taxi. Index 0 picks the route; later indexes are sub-routes and arguments, and many
        // branches check the length before reading them.
        String[] dataReplace = data.split("/");
        Log.e("move_intent_data", data1);
        switch (dataReplace[0]) {
            // The web view's target is passed through the static web.url set before starting it.
            // The target is everything in data1 after the first link_page/ marker, so its own
            // slashes and query survive the split above. NEW_TASK lets a non-Activity context
            // start the screen.
            case "link_page": {
                PayTaxiCashFragment.link="";
                Intent intent = new Intent(context, web.class);
                web.url = data1.substring(data1.indexOf("link_page/") + "link_page/".length());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            // Three aliases share one payment flow. The stripped path is stored in
            // PayTaxiCashFragment.link; the renovation and guilds sub-routes clear it again and
            // open a form instead.
            case "pay":
            case "personal":
            case "pv":
                PayTaxiCashFragment.link = data;
                // A bare alias opens the payment screen with withCode 16 and type pv.
                if (dataReplace.length == 1) {
                    PayTaxiCashFragment.withCode = 16;
                    PayTaxiCashFragment.type = "pv";
                    // When witch is not 1, newHome is launched with isPay and the caller Activity
                    // is finished. When witch is 1, the existing newHome.layoutPay is clicked, so
                    // that static view must already be set.
                    if (witch != 1) {
                        Intent intent1 = new Intent(context, newHome.class);
                        intent1.putExtra("isPay", "2");
                        intent1.putExtra("type", "pv");
                        context.startActivity(intent1);
                        ((Activity) context).finish();
                    } else {
                        newHome.layoutPay.performClick();
                    }
                } else if (dataReplace[1].equals("renovation")) {
                    PayTaxiCashFragment.link = "";
                    Intent intent1 = new Intent(context, formView.class);
                    intent1.putExtra("id", "83");
                    if (dataReplace.length > 2) {
                        if (param == null)
                            param = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("NosaziCode", dataReplace[2]);
                            param.put(jsonObject);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        intent1.putExtra("param", param.toString());
                    }
                    ((Activity) context).startActivity(intent1);
                } else if (dataReplace[1].equals("guilds")) {
                    PayTaxiCashFragment.link = "";
                    Intent intent1 = new Intent(context, formView.class);
                    intent1.putExtra("id", "86");
                    if (dataReplace.length > 2) {
                        if (param == null)
                            param = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("FileNo", dataReplace[2]);
                            param.put(jsonObject);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        intent1.putExtra("param", param.toString());
                    }
                    ((Activity) context).startActivity(intent1);
                } else if (dataReplace[1].equals("sim")) {
                    context.startActivity(new Intent(context, chargeSim.class));
                } else if (dataReplace[1].equals("payment")) {
                    if (dataReplace.length == 3) {
                        PayTaxiCashFragment.withCode = 13;
                        PayTaxiCashFragment.type = "pv";
                        PayTaxiCashFragment.codeFrom = dataReplace[2];
                        if (witch != 1) {
                            Intent intent1 = new Intent(context, newHome.class);
                            intent1.putExtra("isPay", "1");
                            intent1.putExtra("type", "pv");
                            context.startActivity(intent1);
                            ((Activity) context).finish();
                        } else {
                            newHome.layoutPay.performClick();
                        }
                    } else if (dataReplace.length == 2) {
                        PayTaxiCashFragment.withCode = 13;
                        if (witch != 1) {
                            Intent intent1 = new Intent(context, newHome.class);
                            intent1.putExtra("isPay", "2");
                            context.startActivity(intent1);
                            ((Activity) context).finish();
                        } else {
                            newHome.layoutPay.performClick();
                        }
                    }
                } else {
                    PayTaxiCashFragment.withCode = 13;
                    if (witch != 1) {
                        if (dataReplace.length == 2) {
                            // A relative path gets the portal base address prepended so the
                            // short_link service receives a full URL. data1 that already contains
                            // the portal name is sent unchanged.
                            getLink(context, !data1.contains("cityportal") ? "https://my.cityportal.example/" + data1 : data1
                            );
                        } else {
                            // Paths of three or more segments land here and open newHome with type
                            // pv and isPay 2.
                            Intent intent1 = new Intent(context, newHome.class);

                            if (dataReplace.length == 2)
                                PayTaxiCashFragment.codeFrom = dataReplace[1];
                            PayTaxiCashFragment.type = "pv";
                            intent1.putExtra("isPay", "2");
                            context.startActivity(intent1);
                            ((Activity) context).finish();
                        }
                    } else {
                        // The pattern accepts digits with an optional decimal part, e.g. 250 or
                        // 12.5 but not 12a, and matches() requires the whole segment to fit it.
                        if(dataReplace.length > 1 &&dataReplace[1].matches("\\d+(?:\\.\\d+)?")){
                            PayTaxiCashFragment.withCode = 2;
                            PayTaxiCashFragment.codeFrom = dataReplace[1];
                            PayTaxiCashFragment.type = "pv";
                            newHome.layoutPay.performClick();
                        }
                        else{
                            newHome.layoutPay.performClick();
                        }
                    }
                }
                break;
            case "wallet":
                // report and charge open the wallet list and PayPlatte without touching payment
                // state. Every other sub-route stores the stripped path with type pv.
                if (dataReplace.length > 1) {
                    if (dataReplace[1].equals("report")) {
                        context.startActivity(new Intent(context, walletList.class));
                    } else if (dataReplace[1].equals("charge")) {
                        Intent intent1 = new Intent(context, PayPlatte.class);
                        context.startActivity(intent1);
                    } else {
                        PayTaxiCashFragment.link = data;
                        PayTaxiCashFragment.type = "pv";
                        // wallet/payment/X gives withCode 13 with codeFrom X, and wallet/payment
                        // gives withCode 13 with isPay 2. Longer payment paths click
                        // newHome.layoutPay even when witch is not 1, so that static view must
                        // exist then too.
                        if (dataReplace[1].equals("payment")) {
                            if (dataReplace.length == 3) {
                                PayTaxiCashFragment.withCode = 13;
                                PayTaxiCashFragment.codeFrom = dataReplace[2];
                                if (witch != 1) {
                                    Intent intent1 = new Intent(context, newHome.class);
                                    intent1.putExtra("isPay", "1");
                                    intent1.putExtra("type", "pv");
                                    context.startActivity(intent1);
                                    ((Activity) context).finish();
                                } else {
                                    newHome.layoutPay.performClick();
                                }
                            } else if (dataReplace.length == 2) {
                                PayTaxiCashFragment.withCode = 13;
                                PayTaxiCashFragment.type = "pv";
                                if (witch != 1) {
                                    Intent intent1 = new Intent(context, newHome.class);
                                    intent1.putExtra("isPay", "2");
                                    context.startActivity(intent1);
                                    ((Activity) context).finish();
                                } else {
                                    newHome.layoutPay.performClick();
                                }
                            } else {
                                newHome.layoutPay.performClick();
                            }
                        } else {
                            // Other wallet sub-routes, such as wallet/abc, are resolved by the
                            // server through getLink.
                            getLink(context, !data1.contains("cityportal") ? "https://my.cityportal.example/" + data1 : data1
                            );
                        }
                    }
                } else {
                    // For wallet alone, type is first set to wallet, then the single-segment
                    // branch replaces it with pv and sets withCode 16, matching a bare pay.
                    PayTaxiCashFragment.link = data;
                    PayTaxiCashFragment.type = "wallet";
                    if (dataReplace.length == 1) {
                        PayTaxiCashFragment.withCode = 16;
                        PayTaxiCashFragment.type = "pv";
                        if (witch != 1) {
                            Intent intent1 = new Intent(context, newHome.class);
                            intent1.putExtra("isPay", "2");
                            intent1.putExtra("type", "pv");
                            context.startActivity(intent1);
                            ((Activity) context).finish();
                        } else {
                            newHome.layoutPay.performClick();
                        }
                    } else if (dataReplace[1].equals("payment")) {
                        if (dataReplace.length == 3) {
                            PayTaxiCashFragment.withCode = 13;
                            PayTaxiCashFragment.codeFrom = dataReplace[2];
                            if (witch != 1) {
                                Intent intent1 = new Intent(context, newHome.class);
                                intent1.putExtra("isPay", "1");
                                intent1.putExtra("type", "pv");
                                context.startActivity(intent1);
                                ((Activity) context).finish();
                            } else {
                                newHome.layoutPay.performClick();
                            }
                        } else if (dataReplace.length == 2) {
                            PayTaxiCashFragment.withCode = 13;
                            if (witch != 1) {
                                Intent intent1 = new Intent(context, newHome.class);
                                intent1.putExtra("isPay", "2");
                                context.startActivity(intent1);
                                ((Activity) context).finish();
                            } else {
                                PayTaxiCashFragment.withCode = 13;
                                PayTaxiCashFragment.codeFrom = dataReplace[1];
                                Intent intent1 = new Intent(context, newHome.class);
                                intent1.putExtra("isPay", "1");
                                intent1.putExtra("type", "pv");
                                context.startActivity(intent1);
                                ((Activity) context).finish();
                            }
                        } else {
                            newHome.layoutPay.performClick();
                        }
                    } else {
                        getLink(context, !data1.contains("cityportal") ? "https://my.cityportal.example/" + data1 : data1
                        );
                    }
                }

                break;
            // A second segment is required because index 1 is read without a length check. Both
            // sub-routes take the serial from serial_cart in the first object of the static
            // param1. A missing key throws JSONException, which is rethrown unchecked.
            case "rf":
                PayTaxiCashFragment.link = "";
               if (dataReplace[1].equals("charge")) {
                    Intent intent1 = new Intent(context, PayPlatte.class);
                    intent1.putExtra("type", "rf");
                    if(param1 != null &&param1.length() > 0 ) {
                        try {
                            intent1.putExtra("serial", param1.getJSONObject(0).getString("serial_cart"));
                            Log.e("paramRf1",param1.getJSONObject(0).getString("serial_cart"));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    context.startActivity(intent1);

                } else if (dataReplace[1].equals("decrease")) {
                    Intent intent1 = new Intent(context, DecreaseAmount.class);
                    intent1.putExtra("type", "rf");
                   if(param1 != null && param1.length() > 0) {
                        try {
                            intent1.putExtra("serial", param1.getJSONObject(0).getString("serial_cart"));
                            Log.e("paramRf1",param1.getJSONObject(0).getString("serial_cart"));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                   if(dataReplace.length > 2)
                       intent1.putExtra("increaseType",dataReplace[2]);

                   if(dataReplace.length > 3)
                       intent1.putExtra("increaseCode",dataReplace[3]);

                    context.startActivity(intent1);

                }
                break;
            // formTab is instantiated only to get its class for the Intent. The id comes from the
            // second segment and link carries the full original data1.
            case "tab": {
                PayTaxiCashFragment.link = "";
                formTab tabs;
                tabs = new formTab();
                Intent intent2 = new Intent(context, tabs.getClass());
                if (dataReplace.length > 1)
                    intent2.putExtra("id", dataReplace[1]);
                intent2.putExtra("link", data1);
                try {
                    // JSONObject.get throws JSONException for a missing key, and the outer catch
                    // rethrows it unchecked, so a param whose first object lacks serial_cart stops
                    // this route before the screen starts.
                    if (param1 != null && param1.length() > 0) {

                    if (param1.getJSONObject(0).get("serial_cart") != null)
                        try {
                            intent2.putExtra("serial", param1.getJSONObject(0).getString("serial_cart"));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                context.startActivity(intent2);

                break;
            }
            // The second and third segments are passed as param and form_id. NEW_TASK allows a
            // non-Activity context to start the screen.
            case "fixed_avarez_nosazi":
                PayTaxiCashFragment.link = "";
                Intent intent4 = new Intent(context, RenovationActivity.class);
                if (dataReplace.length > 1)
                    intent4.putExtra("param", dataReplace[1]);
                if (dataReplace.length > 2)
                    intent4.putExtra("form_id", dataReplace[2]);
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent4);
                break;
            case "fav":
                PayTaxiCashFragment.link = "";
                context.startActivity(new Intent(context, favourite.class));
                break;
            // Login is judged here and throughout by a non-empty cas_id in SharedPref. When it is
            // missing, show_not_login receives the original link, or null in some routes.
            case "cartable":
                if (dataReplace.length > 1 && dataReplace[1].equals("view")) {
                    PayTaxiCashFragment.link = "";
                    // cartable/view opens the completed list when logged in. cartable/view/X opens
                    // the proceed screen for code X with click 1 and no login check.
                    if (dataReplace.length ==2) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            Intent intent3 = new Intent(context, newKartableActivity.class);
                            intent3.putExtra("param", "completed");
                            if (dataReplace.length > 2)
                                intent3.putExtra("form_id", dataReplace[2]);
                            intent3.putExtra("pic", "");
                            context.startActivity(intent3);
                        } else {
                            new show_not_login(context, data1, false, param);
                        }
                    } else if (dataReplace.length ==3) {
                        Intent intent3 = new Intent(context, proceed.class);
                        intent3.putExtra("click", "1");
                        intent3.putExtra("code", dataReplace[2]);
                        context.startActivity(intent3);
                    }
                } else {
                    // The try covers the extras, so missing segments end early. cartable/pending
                    // puts param pending, then reading index 2 throws; the exception is caught and
                    // the screen starts without form_id or pic.
                    if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                        Intent intent3 = new Intent(context, newKartableActivity.class);
                        try {
                            intent3.putExtra("param", dataReplace[1]);
                            intent3.putExtra("form_id", dataReplace[2]);
                            intent3.putExtra("pic", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        context.startActivity(intent3);

                    } else {
                        new show_not_login(context, data1, false, param);
                    }
                }
                break;
            // tr alone opens proceed with no extras. Otherwise the second segment is the code, and
            // fromLink chooses click 0 when true and click 1 when false.
            case "tr":
                PayTaxiCashFragment.link = "";
                if (dataReplace.length == 1) {
                    context.startActivity(new Intent(context, proceed.class));
                } else {
                    if (fromLink) {
                        Intent intent7 = new Intent(context, proceed.class);
                        intent7.putExtra("click", "0");
                        intent7.putExtra("code", dataReplace[1]);
                        context.startActivity(intent7);
                    } else {
                        Intent intent7 = new Intent(context, proceed.class);
                        intent7.putExtra("click", "1");
                        intent7.putExtra("code", dataReplace[1]);
                        context.startActivity(intent7);
                    }
                }
                break;
            // Same routing as tr, but every proceed Intent here also carries fromHome 1.
            case "track_requests":
                PayTaxiCashFragment.link = "";
                Log.e("tr",dataReplace.toString());
                if (dataReplace.length == 1) {
                    Intent intent6 = new Intent(context, proceed.class);
                    intent6.putExtra("fromHome", "1");
                    context.startActivity(intent6);
                } else {
                    if (fromLink) {
                        Intent intent7 = new Intent(context, proceed.class);
                        intent7.putExtra("click", "0");
                        intent7.putExtra("fromHome", "1");
                        intent7.putExtra("code", dataReplace[1]);
                        context.startActivity(intent7);
                    } else {
                        Intent intent7 = new Intent(context, proceed.class);
                        intent7.putExtra("click", "1");
                        intent7.putExtra("fromHome", "1");
                        intent7.putExtra("code", dataReplace[1]);
                        context.startActivity(intent7);
                    }
                }
                break;
            // A second segment is required; only list opens a screen, and other values leave the
            // stored link unchanged.
            case "chat":
                if (dataReplace[1].equals("list")) {
                    PayTaxiCashFragment.link = "";
                    context.startActivity(new Intent(context, Expert.class));
                }
                break;
            // The stripped path is stored in link with type bus. withCode is 5 for bare bus, 6
            // with a payment code, 7 for payment with no code, and 14 otherwise.
            case "bus":
                PayTaxiCashFragment.link = data;
                PayTaxiCashFragment.type = "bus";
                if (dataReplace.length == 1) {
                    PayTaxiCashFragment.withCode = 5;
                    if (witch != 1) {
                        Intent intent1 = new Intent(context, newHome.class);
                        intent1.putExtra("isPay", "2");
                        intent1.putExtra("type", "bus");
                        context.startActivity(intent1);
                        ((Activity) context).finish();
                    } else {
                        newHome.layoutPay.performClick();
                    }
                } else {
                    if (dataReplace[1].equals("payment")) {
                        if (dataReplace.length == 3) {
                            PayTaxiCashFragment.withCode = 6;
                            PayTaxiCashFragment.codeFrom = dataReplace[2];
                            if (witch != 1) {
                                Intent intent1 = new Intent(context, newHome.class);
                                intent1.putExtra("isPay", "1");
                                context.startActivity(intent1);
                                ((Activity) context).finish();
                            } else {
                                // Inside newHome a numeric code such as bus/payment/42 clicks
                                // layoutPay with codeFrom already set. A non-numeric one such as
                                // bus/payment/abc is sent to getLink.
                                if(dataReplace.length > 2 &&dataReplace[2].matches("\\d+(?:\\.\\d+)?"))
                                    newHome.layoutPay.performClick();
                                else
                                    getLink(context, !data1.contains("cityportal") ? "https://my.cityportal.example/" + data1 : data1
                                    );
                            }
                        } else if (dataReplace.length == 2) {
                            PayTaxiCashFragment.withCode = 7;
                            if (witch != 1) {
                                Intent intent1 = new Intent(context, newHome.class);
                                intent1.putExtra("isPay", "2");
                                context.startActivity(intent1);
                                ((Activity) context).finish();
                            } else {
                                newHome.layoutPay.performClick();
                            }
                        }
                    } else {
                        // Outside newHome any other bus path goes to getLink. Inside newHome only
                        // two-segment paths do, and longer ones click layoutPay.
                        Log.e("bus1","bus1");
                        PayTaxiCashFragment.withCode = 14;
                        if (witch != 1) {
                            getLink(context, !data1.contains("cityportal") ? "https://my.cityportal.example/" + data1 : data1
                            );
                        } else {
                          if (dataReplace.length == 2) {
                                getLink(context, !data1.contains("cityportal") ? "https://my.cityportal.example/" + data1 : data1
                                );
                            } else {
                                newHome.layoutPay.performClick();

                            }
                        }
                        Log.e("bus2","bus2");
                    }
                }
                break;
            // Unlike pay and bus, link stores the unstripped data1. withCode is 1 for bare taxi, 2
            // with a payment code (taxi/payment/1234 gives codeFrom 1234) and 3 for payment alone.
            // Any other sub-route goes to getLink.
            case "taxi":
                PayTaxiCashFragment.link = data1;
                PayTaxiCashFragment.type = "taxi";
                if (dataReplace.length == 1) {
                    PayTaxiCashFragment.withCode = 1;
                    if (witch != 1) {
                        Intent intent1 = new Intent(context, newHome.class);
                        intent1.putExtra("isPay", "2");
                        intent1.putExtra("type", "taxi");
                        context.startActivity(intent1);
                        ((Activity) context).finish();
                    } else {
                        newHome.layoutPay.performClick();
                    }
                } else {
                    if (dataReplace[1].equals("payment")) {
                        if (dataReplace.length == 3) {
                            PayTaxiCashFragment.withCode = 2;
                            PayTaxiCashFragment.codeFrom = dataReplace[2];

                            if (witch != 1) {
                                Intent intent1 = new Intent(context, newHome.class);
                                intent1.putExtra("isPay", "1");
                                intent1.putExtra("type", "taxi");
                                context.startActivity(intent1);
                                ((Activity) context).finish();
                            } else {
                                newHome.layoutPay.performClick();
                            }
                        } else if (dataReplace.length == 2) {
                            PayTaxiCashFragment.withCode = 3;
                            if (witch != 1) {
                                Intent intent1 = new Intent(context, newHome.class);
                                intent1.putExtra("isPay", "2");
                                context.startActivity(intent1);
                                ((Activity) context).finish();
                            } else {
                                if(dataReplace[1].matches("\\d+(?:\\.\\d+)?")){
                                    PayTaxiCashFragment.withCode = 2;
                                    PayTaxiCashFragment.codeFrom = dataReplace[1];
                                }
                                newHome.layoutPay.performClick();
                            }
                        } else {
                            newHome.layoutPay.performClick();
                        }
                    } else {
                        getLink(context, !data1.contains("cityportal") ? "https://my.cityportal.example/" + data1 : data1
                        );
                    }
                }
                break;
            // Opens the PayPlatte charge screen with no extras and clears the stored link.
            case "charge":
                PayTaxiCashFragment.link = "";
                Intent intent3 = new Intent(context, PayPlatte.class);
                context.startActivity(intent3);

                break;
            // link is not reset on this route, so PayTaxiCashFragment.link keeps whatever an
            // earlier route stored. withCode is 9 for bare tickets and 10 for payment with or
            // without a code; type is set to ticket only on payment paths.
            case "tickets":
                if (dataReplace.length == 1) {
                    PayTaxiCashFragment.withCode = 9;
                    if (witch != 1) {
                        Intent intent1 = new Intent(context, newHome.class);
                        intent1.putExtra("isPay", "2");
                        intent1.putExtra("type", "ticket");
                        context.startActivity(intent1);
                        ((Activity) context).finish();
                    } else {
                        newHome.layoutPay.performClick();
                    }
                } else {
                    if (dataReplace[1].equals("payment")) {
                        if (dataReplace.length == 3) {
                            PayTaxiCashFragment.withCode = 10;
                            PayTaxiCashFragment.type = "ticket";
                            PayTaxiCashFragment.codeFrom = dataReplace[2];
                            if (witch != 1) {
                                Intent intent1 = new Intent(context, newHome.class);
                                intent1.putExtra("isPay", "1");
                                intent1.putExtra("type", "ticket");
                                context.startActivity(intent1);
                                ((Activity) context).finish();
                            } else {
                                newHome.layoutPay.performClick();
                            }
                        } else if (dataReplace.length == 2) {
                            PayTaxiCashFragment.withCode = 10;
                            PayTaxiCashFragment.type = "ticket";
                            if (witch != 1) {
                                Intent intent1 = new Intent(context, newHome.class);
                                intent1.putExtra("isPay", "2");
                                context.startActivity(intent1);
                                ((Activity) context).finish();
                            } else {
                                newHome.layoutPay.performClick();
                            }
                        }
                    } else {
                        getLink(context, !data1.contains("cityportal") ? "https://my.cityportal.example/" + data1 : data1
                        );
                    }
                }
                break;
            // withCode is 9 for bare cart, 10 with a payment code, 11 for payment alone and 15 for
            // other sub-routes. That last case also sets type rf and, with exactly two segments,
            // takes the second as codeFrom, e.g. cart/8812.
            case "cart":
                if (dataReplace.length == 1) {
                    PayTaxiCashFragment.withCode = 9;
                    if (witch != 1) {
                        Intent intent1 = new Intent(context, newHome.class);
                        intent1.putExtra("isPay", "2");
                        intent1.putExtra("type", "cart");
                        context.startActivity(intent1);
                        ((Activity) context).finish();
                    } else {
                        newHome.layoutPay.performClick();
                    }
                } else {
                    if (dataReplace[1].equals("payment")) {
                        if (dataReplace.length == 3) {
                            PayTaxiCashFragment.withCode = 10;
                            PayTaxiCashFragment.codeFrom = dataReplace[2];
                            if (witch != 1) {
                                Intent intent1 = new Intent(context, newHome.class);
                                intent1.putExtra("isPay", "1");
                                intent1.putExtra("type", "cart");
                                context.startActivity(intent1);
                                ((Activity) context).finish();
                            } else {
                                newHome.layoutPay.performClick();
                            }
                        } else if (dataReplace.length == 2) {
                            PayTaxiCashFragment.withCode = 11;
                            if (witch != 1) {
                                Intent intent1 = new Intent(context, newHome.class);
                                intent1.putExtra("isPay", "2");
                                intent1.putExtra("type", "cart");
                                context.startActivity(intent1);
                                ((Activity) context).finish();
                            } else {
                                newHome.layoutPay.performClick();

                            }
                        }
                    } else {
                        PayTaxiCashFragment.withCode = 15;

                        if (witch != 1) {
                            Intent intent1 = new Intent(context, newHome.class);
                            PayTaxiCashFragment.type = "rf";
                            intent1.putExtra("isPay", "2");
                            if (dataReplace.length == 2 )
                            PayTaxiCashFragment.codeFrom = dataReplace[1];
                            intent1.putExtra("type", "cart");
                            context.startActivity(intent1);
                           ((Activity) context).finish();
                        } else {
                            newHome.layoutPay.performClick();
                        }

                    }
                }
                break;
            // This route opens no screen; it shows a toast and clears the stored link.
            case "coming_soon":
                PayTaxiCashFragment.link = "";
                show_toast.show(context, "کاربر گرامی!", "این سرویس به زودی راه اندازی خواهد شد.", 3);
                break;
            // Both spellings open the parking list for logged-in users and show the login prompt
            // otherwise.
            case "parking":
            case "parkings":
                PayTaxiCashFragment.link = "";
                if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                    context.startActivity(new Intent(context, parkingList.class));
                } else {
                    new show_not_login(context, data1, false, param);
                }
                break;
            // Either location provider being enabled is enough. A failing isProviderEnabled call
            // is logged and counts as disabled. With both providers off, the show_turn_gps dialog
            // is shown and its yes button opens the system location settings.
            case "trip":
                PayTaxiCashFragment.link = "";
                boolean gps_enabled = false;
                boolean network_enabled = false;
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                try {
                    gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (!gps_enabled && !network_enabled) {
                    show_turn_gps.show(context);
                    show_turn_gps.dialog_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Activity) context).startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
                } else {
                    // Fine location is checked before coarse, and && short-circuits, so coarse is
                    // checked only after fine returns true. Both checks use request code 17, one
                    // of the codes onGuarantee replays.
                    if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "موقعیت مکانی", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 31), 17)
                            &&
                            CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 32), 17)) {
                        Intent intent = new Intent(context, OsmActivityBus.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
                break;
            // witch1 holds the same value as witch because the constructor stored it first.
            // Outside newHome, this opens newHome with isWallet 1 and finishes the caller.
            case "payment_online":
                if(witch1 == 1){
                    newHome.layoutPay.performClick();
                }
                else {
                    Intent intent1 = new Intent(context, newHome.class);
                    intent1.putExtra("isWallet", "1");
                    context.startActivity(intent1);
                    ((Activity) context).finish();
                }
                break;
            case "present":
                PayTaxiCashFragment.link = "";
                context.startActivity(new Intent(context, present.class));
                break;
            // A second segment is required. add and list both need fine and coarse location under
            // request code 17. For list, extra segments become a filter: task/list/status/open
            // gives key task.status and value open.
            case "task":
                PayTaxiCashFragment.link = "";
                if (dataReplace[1].equals("add")) {
                    if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "موقعیت مکانی", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 31), 17)
                            &&
                            CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 32), 17)) {
                        context.startActivity(new Intent(context, taskAdd.class));

                    }
                } else if (dataReplace[1].equals("list")) {
                    if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "موقعیت مکانی", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 31), 17)
                            &&
                            CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 32), 17)) {
                        Intent intent1 = new Intent(context, taskList.class);
                        if (dataReplace.length > 2)
                            intent1.putExtra("key", "task." + dataReplace[2]);
                        if (dataReplace.length > 3)
                            intent1.putExtra("value", dataReplace[3]);
                        context.startActivity(intent1);
                    }
                }
                break;
            // Logs in from a pending cas_id_temp; see getProfile.
            case "cas_id":
                getProfile(context);
                break;
            // When logged out, the login prompt is shown only while the app is not in the
            // background, and it gets a null link, so nothing is carried into the prompt.
            case "message":
            case "users_message":
                PayTaxiCashFragment.link = "";
                if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                    context.startActivity(new Intent(context, notificationActivity.class));
                } else {
                    if (!IsInBackground.isBackground()) {
                        new show_not_login(context, null, false, param);
                    }
                }
                break;
            // Segments 1 to 8 map to id, params, params3 and so on up to params8, with no params2,
            // e.g. widget/5/a/b gives id 5, params a and params3 b. param is passed whole as JSON
            // text, and the caller Activity is finished after launch.
            case "widget":
                PayTaxiCashFragment.link = "";
                if (dataReplace.length > 1 && dataReplace[1].equals("fav")) {
                    context.startActivity(new Intent(context, favourite.class));
                } else {
                    Log.e("widget", "widget Helo!");
                    Intent intent1 = new Intent(context, widgets.class);
                    if (dataReplace.length > 1)
                        intent1.putExtra("id", dataReplace[1]);
                    if (dataReplace.length > 2)
                        intent1.putExtra("params", dataReplace[2]);
                    if (dataReplace.length > 3)
                        intent1.putExtra("params3", dataReplace[3]);
                    if (dataReplace.length > 4)
                        intent1.putExtra("params4", dataReplace[4]);
                    if (dataReplace.length > 5)
                        intent1.putExtra("params5", dataReplace[5]);
                    if (dataReplace.length > 6)
                        intent1.putExtra("params6", dataReplace[6]);
                    if (dataReplace.length > 7)
                        intent1.putExtra("params7", dataReplace[7]);
                    if (dataReplace.length > 8)
                        intent1.putExtra("params8", dataReplace[8]);

                    if (param != null)
                        intent1.putExtra("param", param.toString());
                    context.startActivity(intent1);
                    ((Activity) context).finish();
                }
                break;
            // content/list opens the questions screen. Any other form opens Detail with the second
            // segment as ID_D when present.
            case "content":
                PayTaxiCashFragment.link = "";
                if(dataReplace.length > 1 && dataReplace[1].equals("list")) {
                    context.startActivity(new Intent(context, questions.class));
                }else {
                    Intent intent1 = new Intent(context, Detail.class);
                    if (dataReplace.length > 1)
                        intent1.putExtra("ID_D", dataReplace[1]);
                    context.startActivity(intent1);
                }
                break;
            // The archive list is shown only to logged-in users; others get the login prompt with
            // the original link.
            case "archives":
                PayTaxiCashFragment.link = "";
                if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                    context.startActivity(new Intent(context, archiveList.class));
                } else {
                    new show_not_login(context, data1, false, param);
                }
                break;
            case "alarm":
                PayTaxiCashFragment.link = "";
                context.startActivity(new Intent(context, ReminderActivity.class));
                break;
            case "qomcart":
                PayTaxiCashFragment.link = "";
                context.startActivity(new Intent(context, qomcart.class));
                break;
            case "camera":
                PayTaxiCashFragment.link = "";
                context.startActivity(new Intent(context, camera.class));
                break;
            case "contact":
                PayTaxiCashFragment.link = "";
                context.startActivity(new Intent(context, about.class));
                break;
            case "payment_park":
                PayTaxiCashFragment.link = "";
                context.startActivity(new Intent(context, platte_charge.class));
                break;
            case "bills":
                PayTaxiCashFragment.link = "";
                context.startActivity(new Intent(context, payBills.class));
                break;
            // Everything after the first link/ in data1 goes to the system as a VIEW Intent. When
            // resolveActivity returns null, no installed app can handle it, so a toast is shown
            // instead of calling startActivity.
            case "link":
                PayTaxiCashFragment.link = "";
                Uri uriD = Uri.parse(data1.substring(data1.indexOf("link/") + "link/".length()));
                Intent el = new Intent(Intent.ACTION_VIEW, uriD);
                el.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (el.resolveActivity(context.getPackageManager())!= null) {
                    context.startActivity(el);
                }else {
                    show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                }
                break;
            case "report_workflowe":
                PayTaxiCashFragment.link = "";
                context.startActivity(new Intent(context, ReportActivity.class));
                break;
            // All three branches open formList and put the static formList.model into a Bundle, so
            // that model must be serializable.
            case "list":
                PayTaxiCashFragment.link = "";
                Log.e("dataaaaa", data1);
                // list/view/ID puts the id in the bundle. The full link and any param JSON go as
                // extras.
                if (dataReplace.length > 1 && dataReplace[1].equals("view")) {
                    Intent intent1 = new Intent(context, formList.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", formList.model);
                    if (param != null)
                        intent1.putExtra("param", param.toString());
                    if (dataReplace.length > 2)
                        bundle.putString("id", dataReplace[2]);
                    intent1.putExtra("link", data1);
                    intent1.putExtras(bundle);
                    context.startActivity(intent1);
                } else if (dataReplace.length > 1 && dataReplace[1].matches("\\d+(?:\\.\\d+)?")) {
                    Intent intent1 = new Intent(context, formList.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", formList.model);
                    if (param != null)
                        intent1.putExtra("param", param.toString());
                        if (dataReplace[1].contains("?")) {
                            String[] idAndParam = dataReplace[1].split("\\?");
                            bundle.putString("id", idAndParam[0]);
                            if (idAndParam[1].contains("=")) {
                                String[] parameter = idAndParam[1].split("=");
                                JSONArray jsonArray = new JSONArray();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put(parameter[0], parameter[1]);
                                    jsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                intent1.putExtra("param",jsonArray.toString());
                            }else {
                                intent1.putExtra("param", idAndParam[1]);
                            }
                        } else {
                            bundle.putString("id", dataReplace[1]);
                        }
                    if (dataReplace.length > 2)
                        intent1.putExtra("param1", dataReplace[2]);
                    if (dataReplace.length > 3)
                        intent1.putExtra("param2", dataReplace[3]);
                    if (dataReplace.length > 4)
                        intent1.putExtra("param3", dataReplace[4]);
                    if (dataReplace.length > 5)
                        intent1.putExtra("param4", dataReplace[5]);
                    if (dataReplace.length > 6)
                        intent1.putExtra("param5", dataReplace[6]);
                    if (dataReplace.length > 7)
                        intent1.putExtra("param6", dataReplace[7]);
                    if (dataReplace.length > 8)
                        intent1.putExtra("param7", dataReplace[8]);
                    if (dataReplace.length > 9)
                        intent1.putExtra("param8", dataReplace[9]);
                    intent1.putExtra("link", data1);
                    intent1.putExtras(bundle);
                    context.startActivity(intent1);
                } else if (dataReplace.length > 1) {
                    Intent intent1 = new Intent(context, formList.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", formList.model);
                    if (param != null)
                        intent1.putExtra("param", param.toString());
                        if (dataReplace[1].contains("?")) {
                            String[] idAndParam = dataReplace[1].split("\\?");
                            bundle.putString("id", idAndParam[0]);
                            if (idAndParam[1].contains("=")) {
                                String[] parameter = idAndParam[1].split("=");
                                JSONArray jsonArray = new JSONArray();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put(parameter[0], parameter[1]);
                                    jsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                intent1.putExtra("param",jsonArray.toString());
                            }else {
                                intent1.putExtra("param", idAndParam[1]);
                            }
                        } else {
                            bundle.putString("id", dataReplace[1]);
                        }
                    if (dataReplace.length > 2)
                        intent1.putExtra("param1", dataReplace[2]);
                    if (dataReplace.length > 3)
                        intent1.putExtra("param2", dataReplace[3]);
                    if (dataReplace.length > 4)
                        intent1.putExtra("param3", dataReplace[4]);
                    if (dataReplace.length > 5)
                        intent1.putExtra("param4", dataReplace[5]);
                    if (dataReplace.length > 6)
                        intent1.putExtra("param5", dataReplace[6]);
                    if (dataReplace.length > 7)
                        intent1.putExtra("param6", dataReplace[7]);
                    if (dataReplace.length > 8)
                        intent1.putExtra("param7", dataReplace[8]);
                    if (dataReplace.length > 9)
                        intent1.putExtra("param8", dataReplace[9]);
                    intent1.putExtra("link", data1);
                    intent1.putExtras(bundle);
                    context.startActivity(intent1);
                }
                break;
            // list is accepted but opens nothing. view and edit open formView with the third
            // segment as id or form_id respectively, plus any param JSON.
            case "form":
                PayTaxiCashFragment.link = "";
                if (dataReplace.length > 1)
                switch (dataReplace[1]) {
                    case "list":
                        break;
                    case "view": {
                        Intent intent2 = new Intent(context, formView.class);
                        if (dataReplace.length > 2)
                            intent2.putExtra("id", dataReplace[2]);
                        if (param != null)
                            intent2.putExtra("param", param.toString());
                        context.startActivity(intent2);
                        break;
                    }
                    case "edit": {
                        Intent intent2 = new Intent(context, formView.class);
                        if (dataReplace.length > 2)
                            intent2.putExtra("form_id", dataReplace[2]);
                        if (param != null)
                            intent2.putExtra("param", param.toString());
                        context.startActivity(intent2);
                        break;
                    }
                    // With checkLink false, a positive integer opens formView with it as id, e.g.
                    // form/42. A non-number such as form/abc throws NumberFormatException, which
                    // is caught and logged, and nothing opens.
                    default:
                        try {
                            if (checkLink) {
                                getLink(context, !data1.contains("cityportal") ? "https://my.cityportal.example/" + data1 : data1);
                            } else {
                                if (Integer.parseInt(dataReplace[1]) > 0) {
                                    Intent intent2 = new Intent(context, formView.class);
                                    if (dataReplace.length > 1)
                                        intent2.putExtra("id", dataReplace[1]);
                                    if (param != null)
                                        intent2.putExtra("param", param.toString());
                                    context.startActivity(intent2);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            // Opens the news screen, using the second segment as the category id when present.
            case "category":
                PayTaxiCashFragment.link = "";
                Intent intent5 = new Intent(context, news.class);
                if (dataReplace.length > 1)
                    intent5.putExtra("id", dataReplace[1]);
                context.startActivity(intent5);
                break;
            // qrcode alone opens the scanner under camera request code 27. qrcode/REST
            // re-dispatches REST through a new Move_Intent, e.g. qrcode/taxi/payment/9 routes as
            // taxi/payment/9, which rewrites the static fields.
            case "qrcode":
                if (dataReplace.length == 1) {
                    if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 27), 27)) {
                        Intent intent1 = new Intent(context, SimpleScannerActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }
                } else {
                    new Move_Intent(context, data1.replace("qrcode/", ""), scheme, host, witch, fromLink, param, title, icons);
                }
                break;
            // Inside newHome, home does nothing. Elsewhere it starts newHome and finishes the
            // caller.
            case "home":
                if (witch != 1) {
                    PayTaxiCashFragment.link = "";
                    context.startActivity(new Intent(context, newHome.class));
                    ((Activity) context).finish();
                }
                break;
            // If data1 contains payment_online anywhere, the address is opened in an external
            // browser.
            case "execute":
                PayTaxiCashFragment.link = "";
                if (data1.contains("payment_online")) {
                    GoTo.ShowBrowsersExceptMyApp(context, data1);
                } else if (dataReplace.length > 1 && dataReplace[1].equals("profile")) {
                    if (dataReplace.length > 2 && dataReplace[2].equals("qrcode")) {
                        if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 27), 27)) {
                            context.startActivity(new Intent(context, SimpleScannerActivityLogin.class));
                        }
                    } else if (dataReplace.length > 2 && dataReplace[2].equals("change")) {
                        if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 27), 27)) {
                            if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                                context.startActivity(new Intent(context, Change.class));
                            } else {
                                new show_not_login(context, data1, false, param);
                            }
                        }
                    } else if (dataReplace.length > 2 && dataReplace[2].equals("change_password")) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            Intent intent6 = new Intent(context, ChangePassword.class);
                            intent6.putExtra("forget", "f");
                            context.startActivity(intent6);
                        } else {
                            new show_not_login(context, data1, false, param);
                        }
                    } else if (dataReplace.length > 2 && dataReplace[2].equals("active")) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            context.startActivity(new Intent(context, accountsList.class));
                        } else {
                            new show_not_login(context, data1, false, param);
                        }
                    } else if (dataReplace.length > 2 && dataReplace[2].equals("pic")) {
                        if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 27), 27)) {
                            if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                                context.startActivity(new Intent(context, ChangePicture.class));
                            } else {
                                if (!IsInBackground.isBackground()) {
                                    new show_not_login(context, null, false, param);
                                }
                            }
                        }
                    } else if (dataReplace.length > 2 && dataReplace[2].equals("message")) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            context.startActivity(new Intent(context, notif.class));
                        } else {
                            if (!IsInBackground.isBackground()) {
                                new show_not_login(context, null, false, param);
                            }
                        }
                    } else if (dataReplace.length > 2 && dataReplace[2].equals("edit")) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            context.startActivity(new Intent(context, profile_info.class));
                        } else {
                            if (!IsInBackground.isBackground()) {
                                new show_not_login(context, data1, false, param);
                            }
                        }
                    }
                }
                // This block runs after the one above in every case and matches on the second
                // segment directly. execute alone opens profile_info, or shows the login prompt
                // when logged out and in the foreground.
                if (dataReplace.length == 1) {

                    if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                        context.startActivity(new Intent(context, profile_info.class));
                    } else {
                        if (!IsInBackground.isBackground()) {
                            new show_not_login(context, data1, false, param);
                        }
                    }
                } else {
                    if (dataReplace[1].equals("qrcode")) {
                        if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 27), 27)) {
                            context.startActivity(new Intent(context, SimpleScannerActivityLogin.class));
                        }
                    } else if (dataReplace[1].equals("change")) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            context.startActivity(new Intent(context, Change.class));
                        } else {
                            if (!IsInBackground.isBackground()) {
                                new show_not_login(context, null, false, param);
                            }
                        }

                    } else if (dataReplace[1].equals("change_password")) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            Intent intent6 = new Intent(context, ChangePassword.class);
                            intent6.putExtra("forget", "f");
                            context.startActivity(intent6);
                        } else {
                            new show_not_login(context, data1, false, param);
                        }
                    } else if (dataReplace[1].equals("active")) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            context.startActivity(new Intent(context, accountsList.class));
                        } else {
                            new show_not_login(context, data1, false, param);
                        }
                    } else if (dataReplace[1].equals("pic")) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            context.startActivity(new Intent(context, ChangePicture.class));
                        } else {
                            if (!IsInBackground.isBackground()) {
                                new show_not_login(context, null, false, param);
                            }
                        }
                    } else if (dataReplace[1].equals("message")) {
                        context.startActivity(new Intent(context, notif.class));
                    } else if (dataReplace[1].equals("edit")) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            context.startActivity(new Intent(context, profile_info.class));
                        } else {
                            if (!IsInBackground.isBackground()) {
                                new show_not_login(context, data1, false, param);
                            }
                        }

                    }
                }
                break;
            // Sub-routes: qrcode opens the login scanner; change and pic also need camera
            // permission (code 27); change_password sends forget f; active lists accounts; message
            // and edit are also handled. All except qrcode need cas_id.
            case "profile":
                PayTaxiCashFragment.link = "";
                if (dataReplace.length == 1) {
                    if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                        context.startActivity(new Intent(context, profile_info.class));
                    } else {
                        if (!IsInBackground.isBackground()) {
                            new show_not_login(context, data1, false, param);
                        }
                    }
                } else if (dataReplace[1].equals("qrcode")) {
                    if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 27), 27)) {
                        context.startActivity(new Intent(context, SimpleScannerActivityLogin.class));
                    }
                } else if (dataReplace[1].equals("change")) {
                    if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 27), 27)) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            context.startActivity(new Intent(context, Change.class));
                        } else {
                            new show_not_login(context, data1, false, param);
                        }
                    }
                } else if (dataReplace[1].equals("change_password")) {
                    if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                        Intent intent6 = new Intent(context, ChangePassword.class);
                        intent6.putExtra("forget", "f");
                        context.startActivity(intent6);
                    } else {
                        new show_not_login(context, data1, false, param);
                    }
                } else if (dataReplace[1].equals("active")) {
                    if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                        context.startActivity(new Intent(context, accountsList.class));
                    } else {
                        new show_not_login(context, data1, false, param);
                    }
                } else if (dataReplace[1].equals("pic")) {
                    if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 27), 27)) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            context.startActivity(new Intent(context, ChangePicture.class));
                        } else {
                            if (!IsInBackground.isBackground()) {
                                new show_not_login(context, null, false, param);
                            }
                        }
                    }
                } else if (dataReplace[1].equals("message")) {
                    if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                        context.startActivity(new Intent(context, notif.class));
                    } else {
                        if (!IsInBackground.isBackground()) {
                            new show_not_login(context, null, false, param);
                        }
                    }
                } else if (dataReplace[1].equals("edit")) {
                    if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                        context.startActivity(new Intent(context, profile_info.class));
                    } else {
                        if (!IsInBackground.isBackground()) {
                            new show_not_login(context, data1, false, param);
                        }
                    }
                }
                break;
            // A second segment is required. cart opens taskList and project opens projectList,
            // each clearing the stored link.
            case "dashboard":
                if (dataReplace[1].equals("cart")) {
                    PayTaxiCashFragment.link = "";
                    context.startActivity(new Intent(context, taskList.class));
                } else if (dataReplace[1].equals("project")) {
                    PayTaxiCashFragment.link = "";
                    context.startActivity(new Intent(context, projectList.class));
                }
                break;
            // login alone opens profile_info when already logged in and Login otherwise.
            // login/temporary/CODE opens the login scanner with that code.
            case "login":
                PayTaxiCashFragment.link = "";
                if (dataReplace.length == 1) {
                    if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                        context.startActivity(new Intent(context, profile_info.class));
                    } else {
                        context.startActivity(new Intent(context, Login.class));
                    }
                } else if (dataReplace[1].equals("temporary")) {
                    Intent intent1 = new Intent(context, SimpleScannerActivityLogin.class);
                    if (dataReplace.length > 2)
                        intent1.putExtra("code", dataReplace[2].replace("login/temporary/", ""));
                    context.startActivity(intent1);
                }
                break;
            // intent5 was declared in the category case. All cases share the switch block's scope,
            // so it is reassigned here without a declaration.
            case "node":
                intent5 = new Intent(context, Detail.class);
                if (dataReplace.length > 1)
                    intent5.putExtra("ID_D", dataReplace[1]);
                context.startActivity(intent5);
                break;
            // The constructor's title and icons go to each ticket screen as title and pic. scan
            // needs both login and camera permission; view needs a third segment, which becomes
            // ID_D.
            case "ticket":
                PayTaxiCashFragment.link = "";
                if (dataReplace.length > 1 && dataReplace[1].equals("scan")) {
                    if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                        if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 27), 27)) {
                            Intent intent222 = new Intent(context, enterWithScan.class);

                            intent222.putExtra("title", title);
                            intent222.putExtra("pic", icons);
                            context.startActivity(intent222);
                        }
                    } else {
                        new show_not_login(context, null, false, param);
                    }
                } else if (dataReplace.length > 1 && dataReplace[1].equals("invalid")) {
                    Intent intent222 = new Intent(context, userlist.class);
                    intent222.putExtra("title", title);
                    intent222.putExtra("pic", icons);
                    context.startActivity(intent222);
                } else if (dataReplace.length > 1 && dataReplace[1].equals("list")) {
                    Intent i = new Intent(context, ticket.class);
                    if (dataReplace.length > 2) {
                        i.putExtra("id", dataReplace[2]);
                    }
                    i.putExtra("title", title);
                    i.putExtra("pic", icons);
                    context.startActivity(i);
                } else if (dataReplace.length > 1 && dataReplace[1].equals("history")) {
                    if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                        Intent i = new Intent(context, boughtTicketList.class);
                        i.putExtra("title", title);
                        i.putExtra("pic", icons);
                        context.startActivity(i);

                    } else {
                        new show_not_login(context, null, false, param);
                    }
                }else if (dataReplace.length > 2 && dataReplace[1].equals("view")) {
                    Intent intent222 = new Intent(context, TicketView.class);
                    intent222.putExtra("ID_D", dataReplace[2]);
                    intent222.putExtra("title", title);
                    intent222.putExtra("pic", icons);
                    context.startActivity(intent222);
                } else {
                    Intent i = new Intent(context, ticket.class);
                    if (dataReplace.length > 1) {
                        i.putExtra("id", dataReplace[1]);
                    }
                    i.putExtra("title", title);
                    i.putExtra("pic", icons);
                    i.putExtra("tab", "1");
                    context.startActivity(i);
                }
                break;
            // A second segment is required. Each of the four screens starts with NEW_TASK.
            case "madad":
                PayTaxiCashFragment.link = "";
                if (dataReplace[1].equals("my_equipment")) {
                    PayTaxiCashFragment.link = "";
                    context.startActivity(new Intent(context, equipment.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if (dataReplace[1].equals("search")) {
                    context.startActivity(new Intent(context, search.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if (dataReplace[1].equals("request_add")) {
                    context.startActivity(new Intent(context, addRequest.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if (dataReplace[1].equals("request_list")) {
                    PayTaxiCashFragment.link = "";
                    context.startActivity(new Intent(context, myRequest.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            default:
                // Any first segment containing geo is read as coordinates. With a q= query,
                // geo:0,0?q=35.1,50.2(Home) gives latDestination 35.1 and lngDestination 50.2
                // after the parenthesised label is cut. Without one, geo:35.1,50.2 is split
                // straight on the comma.
                if (dataReplace[0].contains("geo")) {
                    PayTaxiCashFragment.link = "";
                    String[] points;
                    if (dataReplace[0].contains("q")) {
                        points = dataReplace[0].split("q=");
                        points = points[1].split(",");
                    } else {
                        points = dataReplace[0].replace("geo:", "").split(",");
                    }


                    Intent pin = new Intent(context, OsmActivityBus.class);
                    if (points != null && points.length > 0 && !points[0].equals("")) {
                        pin.putExtra("latDestination", points[0]);
                    }
                    if (points != null && points.length > 1 && !points[1].equals("")) {
                        pin.putExtra("lngDestination", points[1].split("\\(")[0]);
                    }
                    // The lat and lng saved in SharedPref travel with the destination so the map
                    // screen also gets a start point.
                    pin.putExtra("lat", SharedPref.getDefaults("lat", context));
                    pin.putExtra("lng", SharedPref.getDefaults("lng", context));
                    context.startActivity(pin);


                } else if (data1.contains("https://maps.cityportal.example")) {
                    // For example, a nosazi layer link ending in @35.1,50.2,15z yields lat 35.1,
                    // lng 50.2, zoom 15 and ren t. At least two comma-separated parts are needed,
                    // since index 1 is read unchecked.
                    if (data1.contains("nosazi")) {
                        data = data1.replace("https://maps.cityportal.example/@", "");
                        data = data.replace("https://maps.cityportal.example/layer/codenosazi/@", "");
                        data = data.replace("https://maps.cityportal.example/layer/nosazi/@", "");

                        String[] latLng = data.split(",");
                        Intent intent1 = new Intent(context, OsmActivityMap.class);
                        intent1.putExtra("lat", latLng[0]);
                        intent1.putExtra("lng", latLng[1]);
                        intent1.putExtra("ren", "t");
                        if (latLng.length > 2)
                            intent1.putExtra("zoom", latLng[2].replace("Z", "").replace("z", ""));
                        OsmActivityMap.type = 10;
                        ((Activity) context).startActivity(intent1);

                    } else {
                        data = data1.replace("https://maps.cityportal.example/@", "");
                        data = data.replace("https://maps.cityportal.example/layer/nosazi/@", "");
                        data = data.replace("https://maps.cityportal.example/layers/Country/@", "");
                        data = data.replace("https://maps.cityportal.example/", "");
                        String[] latLng = null;
                        // The stripped copy only decides whether any coordinates remain. The split
                        // repeats the same removals on data1 plus the bare host, and lat, lng and
                        // zoom are each added only if that part exists.
                        if (data.length() > 0) {
                            latLng = data1.replace("https://maps.cityportal.example/@", "").replace("https://maps.cityportal.example/layer/nosazi/@", "").replace("https://maps.cityportal.example/layers/Country/@", "").replace("https://maps.cityportal.example/", "").replace("https://maps.cityportal.example", "").split(",");
                        }

                        Intent intent1 = new Intent(context, OsmActivityMap.class);

                        if (latLng != null) {
                            if (latLng.length > 0)
                                intent1.putExtra("lat", latLng[0]);

                            if (latLng.length > 1)
                                intent1.putExtra("lng", latLng[1]);

                            if (latLng.length > 2)
                                intent1.putExtra("zoom", latLng[2].replace("Z", "").replace("z", ""));

                        }
                        OsmActivityMap.type = 12;
                        ((Activity) context).startActivity(intent1);
                    }
                } else if (dataReplace[0].contains("http")) {
                    GoTo.ShowBrowsersExceptMyApp(context, data1);
                } else if (!TextUtils.isEmpty(scheme) && !scheme.equals("https")) {

                    if (host != null && host.equals("open")) {
                        if (witch != 1) {
                            Intent intent6 = new Intent(context, newHome.class);
                            intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent6.putExtra("from_payment_website", 1);
                            context.startActivity(intent6);
                            ((Activity) context).finish();
                        }
                    }

                } else {
                    // Everything else is sent to the server to be resolved into a routable
                    // address.
                    getLink(context, !data1.contains("cityportal") ? "https://my.cityportal.example/" + data1 : data1
                    );
                }
                break;
        }
    }

    /**
     * Asks the server's short_link endpoint to resolve link; nothing happens when there is no
     * connection. Status 26 shows the server's message. Status 8 with a non-empty url
     * re-dispatches that url through a new Move_Intent. Any other status, a network error or a
     * malformed reply is dropped.
     */
    private void getLink(Context context, String link) {
        if (hasConnection.isConnected(context)) {
            Map<String, String> params = new HashMap<>();
            params.put("url", link);
            final JSONObject obj = new JSONObject(params);
            Log.e("shortLink", obj.toString());
            // The timestamp query makes each request URL unique. The body is {"url": link}, and
            // the reply is handled in Volley's response callback after the constructor has already
            // returned.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/short_link?t=" + System.currentTimeMillis(), obj, response -> {
                Log.e("shortResponse", response.toString());
                try {
                    int Status = response.getInt("status");
                    if (Status != 2 && Status != -2 && Status != -3) {

                        if (Status == 26) {
                            show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                        } else if (Status == 8) {
                            if (!response.getString("url").equals("")) {
                                // Arguments are read from the statics when the reply arrives, so
                                // they belong to the most recently constructed Move_Intent, which
                                // may not be the one that sent this request.
                                new Move_Intent(context, response.getString("url"), scheme1, host1,witch1,fromLink1,param1,title1,icons1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // a malformed response is ignored
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // The stored token is sent as a header on each request.
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            // The request is queued on the app-wide Volley queue under tag 126.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "126");
        }
    }


    @Override
    public void onClose() {

    }

    /**
     * For request codes 17 (location) and 27 (camera), the codes this class passes to
     * CheckPermission.permission, the last saved link is routed again with empty title and icons.
     * The permission checks can now pass on that second run. It returns false for every code.
     */
    @Override
    public boolean onGuarantee(String perName, int reqCode) {
        if(reqCode == 17 || reqCode == 27)
            new Move_Intent(context1, data1, scheme1, host1,witch1,fromLink1,param1,"","");
        return false;
    }

    /**
     * A denied permission triggers nothing and returns false.
     */
    @Override
    public boolean onDeny(String perName, int reqCode) {
        return false;
    }

    @Override
    public void onFinish() {

    }



    /**
     * Fetches the profile for the pending cas_id_temp. Status 8 saves the profile and promotes
     * cas_id_temp to cas_id, which the login checks above rely on; any other status clears cas_id.
     * In both cases, and also when offline, the caller Activity is finished and newHome is
     * started.
     */
    private void getProfile(Context context) {
        if (hasConnection.isConnected(context)) {
            Map<String, String> params = new HashMap<>();

            params.put("cas_id", SharedPref.getDefaults("cas_id_temp", context));

            final JSONObject obj = new JSONObject(params);
            Log.e("pCas_id", obj.toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._profile_view + "?t=" + System.currentTimeMillis(), obj, response -> {
                try {
                    int Status = response.getInt("status");

                    try {
                        response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("resCas_id", response.toString());
                    // getString throws JSONException on any missing field. The catch below then
                    // stops the handler, leaving earlier keys written, possibly cas_id already
                    // set, and no newHome restart.
                    if (Status == 8) {
                        SharedPref.setDefaults("sso", "t", context);
                        SharedPref.setDefaults("username", response.getString("username"), context);
                        SharedPref.setDefaults("level", response.getString("level"), context);
                        SharedPref.setDefaults("cas_id", SharedPref.getDefaults("cas_id_temp", context), context);
                        SharedPref.setDefaults("device", Devices.getDeviceName(), context);
                        SharedPref.setDefaults("mobile", response.getString("mobile"), context);
                        SharedPref.setDefaults("save_pic", response.getString("pic_personal"), context);
                        SharedPref.setDefaults("device", Devices.getDeviceName(), context);
                        SharedPref.setDefaults("mobile", response.getString("mobile"), context);
                        SharedPref.setDefaults("save_pic", response.getString("pic_personal"), context);
                        SharedPref.setDefaults("city", response.getString("city"), context);
                        SharedPref.setDefaults("email", response.getString("email"), context);
                        SharedPref.setDefaults("sharing_code", response.getString("sharing_code"), context);
                        SharedPref.setDefaults("gender_name", response.getString("gender_name"), context);
                        SharedPref.setDefaults("gender", response.getString("gender"), context);
                        SharedPref.setDefaults("userCash", response.getString("price"), context);
                        SharedPref.setDefaults("groups_title", response.getString("groups_title"), context);
                        SharedPref.setDefaults("groups_alias", response.getString("groups_alias"), context);
                        SharedPref.setDefaults("groups_all", response.getString("groups_all"), context);
                        SharedPref.setDefaults("charts_all", response.getString("charts_all"), context);
                        SharedPref.setDefaults("charts_id", response.getString("charts_id"), context);
                        SharedPref.setDefaults("users_id", response.getString("users_id"), context);
                        SharedPref.setDefaults("groups_id", response.getString("groups_id"), context);
                        SharedPref.setDefaults("tel", response.getString("tel"), context);
                        SharedPref.setDefaults("zipcode", response.getString("zipcode"), context);
                        SharedPref.setDefaults("user_type", response.getString("type"), context);
                        SharedPref.setDefaults("rating", response.getString("rating"), context);
                        SharedPref.setDefaults("address", response.getString("address"), context);

                        SharedPref.setDefaults("name", response.getString("name"), context);
                        SharedPref.setDefaults("family", response.getString("family"), context);
                        SharedPref.setDefaults("national_code", response.getString("national_code"), context);
                        SharedPref.setDefaults("birthdate", response.getString("birthdate"), context);
                        SharedPref.setDefaults("alias", response.getString("alias"), context);

                        // supervisor and geographic_coordinates come from the nested facilities
                        // object, which must be present for the restart below to run.
                        JSONObject facilitiesObject = response.getJSONObject("facilities");

                        SharedPref.setDefaults("supervisor", facilitiesObject.getString("supervisor"), context);
                        SharedPref.setDefaults("geographic_coordinates", facilitiesObject.getString("geographic_coordinates"),context);

                        Intent intent6 = new Intent(context, newHome.class);
                        ((Activity) context).finish();
                        ((Activity) context).startActivity(intent6);

                    } else {
                        // Any other status clears cas_id, so the login checks treat the user as
                        // logged out.
                        SharedPref.setDefaults("cas_id", "", context);
                        Intent intent6 = new Intent(context, newHome.class);
                        ((Activity) context).finish();
                        ((Activity) context).startActivity(intent6);
                    }

                } catch (JSONException e) {
                    // a malformed response is ignored
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            // The request is queued on the app-wide Volley queue under tag 108.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "108");
        } else {
            // Without a connection, no request is made and newHome is restarted at once.
            Intent intent6 = new Intent(context, newHome.class);
            ((Activity) context).finish();
            ((Activity) context).startActivity(intent6);
        }
    }

}
