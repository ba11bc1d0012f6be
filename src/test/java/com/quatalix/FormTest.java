/*
 * Robolectric tests of formView forms defined on the server: each test logs in through AppHost,
 * follows a form's link with open, finds fields by tag through field or text, fills or taps them
 * and submits. Each test then checks server.submissions, the toasts and snackbars shown, or the
 * next activity started. field waits until a tag exists, so tests can act right after open while
 * the form is still being built. assertValues, sent, all, open, text, field and toasted are
 * package-level and shared with FormFilesTest. Two tests edit the server's seed JSON by
 * reflection, and that change must come before the form is opened.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatalix.activity.Login;
import com.quatalix.activity.formView;
import com.quatalix.activity.newHome;
import com.quatalix.activity.profileInquiry;
import com.quatalix.adapter.RecyAdapter;
import com.quatalix.custom_view.Custom_EditText;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.show_not_login;
import com.quatalix.server.PortalServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

// Server-defined forms (formView → formFragment → FormBuilder): opening one, filling its fields, sending it.
public class FormTest extends AppTest {

    /**
     * The contact link leads to the about screen, whose support button opens form 1. The subject
     * and description are typed, the mobile arrives filled from the user, and the stored
     * submission's tracking code must then appear in a toast.
     */
    @Test
    public void supportFormFromTheAboutScreenIsSentAndShowsItsTrackingCode() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        new Move_Intent(home, "contact", "", "", 0, false, null, null, null);
        Activity about = AppHost.next(home);
        about.findViewById(R.id.support).performClick();
        formView form = (formView) AppHost.next(about);

        text(form, "101").setText("ورود به حساب");
        text(form, "102").setText("پیامک کد ورود نمی رسد.");
        // The mobile field is expected to be filled already with citizen's number.
        assertEquals("09121234567", text(form, "103").getText().toString());
        field(form, "104").performClick();

        // Sending happens in the background, so the submission is awaited before it is read.
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        PortalServer.Submission sent = server.submissions.get(0);
        // The support request is stored as form 1 under the logged-in user.
        assertEquals("1", sent.form_id);
        assertEquals("citizen", sent.username);
        assertValues(sent, "subject", "ورود به حساب", "description", "پیامک کد ورود نمی رسد.", "mobile", "09121234567");
        assertTrue(AppHost.idleUntil(() -> toasted("درخواست پشتیبانی شما با کد پیگیری " + sent.tracking_code + " ثبت شد.")));
    }

    /**
     * Form 10: look-ups fill fields from a national code, a postal code and a company id, and a
     * mobile number is checked. The rest is typed, and the sent values then include the looked-up
     * ones, a grouped area, the prefilled tel and the channel.
     */
    @Test
    public void textFieldsAreFilledFromTheRegistriesAndSentAsTyped() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/10");
        text(form, "1001").setText("0012345679");
        // The birth date is already filled and goes with the national code in the look-up below.
        assertEquals("1365/04/12", text(form, "1002").getText().toString());
        // inquiry taps the look-up button beside field 1001. The names arrive later, so 1003 is
        // awaited and the other fields are read after it.
        inquiry(form, "1001");
        assertTrue(AppHost.idleUntil(() -> text(form, "1003").getText().toString().equals("علی")));
        assertEquals("رضایی", text(form, "1004").getText().toString());
        assertEquals("محمد", text(form, "1005").getText().toString());
        assertEquals("آقا", text(form, "1030").getText().toString());

        text(form, "1006").setText("09121234567");
        inquiry(form, "1006");
        // The mobile look-up answers only with a toast; no field changes.
        assertTrue(AppHost.idleUntil(() -> toasted("شماره همراه وارد شده معتبر است.")));
        text(form, "1010").setText("3715611111");
        inquiry(form, "1010");
        assertTrue(AppHost.idleUntil(() -> text(form, "1011").getText().toString().equals("قم صفائیه کوچه ۱۲، پلاک ۸")));
        text(form, "1018").setText("10101234567");
        inquiry(form, "1018");
        assertTrue(AppHost.idleUntil(() -> text(form, "1019").getText().toString().equals("شرکت نمونه سازان قم")));
        // The tax number is filled by the same company look-up, without waiting, since 1019 was
        // already awaited.
        assertEquals("411111111111", text(form, "1031").getText().toString());

        text(form, "1007").setText("ali@example.com");
        text(form, "1013").setText("120");
        text(form, "1015").setText("2.5");
        text(form, "1014").setText("5000000");
        // Area is typed as 12500 and is expected to be sent grouped as 12,500.
        text(form, "1038").setText("12500");
        text(form, "1016").setText("www.namoone.ir");
        text(form, "1017").setText("192.168.1.20");
        // Tag 1040 is the submit button.
        field(form, "1040").performClick();

        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        PortalServer.Submission sent = server.submissions.get(0);
        // tel and channel were never typed; their expected values come from the form itself.
        assertValues(sent, "national_code", "0012345679", "birthdate", "1365/04/12", "first_name", "علی", "last_name", "رضایی",
                "father_name", "محمد", "gender", "آقا", "mobile", "09121234567", "email", "ali@example.com", "postal_code", "3715611111",
                "address", "قم صفائیه کوچه ۱۲، پلاک ۸", "length", "120", "depth", "2.5", "deposit", "5000000", "area", "12,500",
                "company", "شرکت نمونه سازان قم", "tax_number", "411111111111", "tel", "02532900000",
                "website", "www.namoone.ir", "device_ip", "192.168.1.20", "channel", "android");
        assertTrue(AppHost.idleUntil(() -> toasted("درخواست مجوز با کد پیگیری " + sent.tracking_code + " ثبت شد.")));
        // After sending, the WebView at 1036 is loaded with text holding the tracking code;
        // getLastLoadDataWithBaseURL reads the data it was given.
        assertTrue(shadowOf((WebView) field(form, "1036")).getLastLoadDataWithBaseURL().data.contains("کد پیگیری شما: " + sent.tracking_code));
    }

    /**
     * Form 11 covers chained spinners, where each list loads after the previous pick, a popup
     * street list, and an autocomplete whose picks become chips. It also covers radio groups with
     * and without icons, check boxes, a switch, a region spinner and a grid of radio rows; all the
     * sent values are checked together.
     */
    @Test
    public void optionFieldsOfferTheirChoicesAndSendThePickedOnes() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/11");
        ((Spinner) field(form, "1101")).setSelection(1);
        // The city and district adapters are filled only after their parent is picked, so each
        // count of 3 is awaited before selecting.
        Spinner city = (Spinner) field(form, "1102");
        Spinner district = (Spinner) field(form, "1103");
        assertTrue(AppHost.idleUntil(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3));
        // setSelection(1, false) selects without animating.
        city.setSelection(1, false);
        assertTrue(AppHost.idleUntil(() -> district.getAdapter() != null && district.getAdapter().getCount() == 3));
        district.setSelection(2);

        field(form, "1104").performClick();
        // Tapping 1104 opens a dialog whose popuplist holds the streets; position 1 is picked.
        ListView streets = ShadowDialog.getLatestDialog().findViewById(R.id.popuplist);
        assertTrue(AppHost.idleUntil(() -> streets.getAdapter() != null && streets.getAdapter().getCount() == 3));
        streets.performItemClick(null, 1, 1);

        AutoCompleteTextView services = all(field(form, "1105"), AutoCompleteTextView.class).get(0);
        services.getText().insert(0, "آ");   // typed at the cursor
        assertTrue(AppHost.idleUntil(services::isPopupShowing));
        services.getText().insert(1, "س");   // the suggestions of "آ" narrowed, then those of "آس" fetched
        assertTrue(AppHost.idleUntil(() -> services.isPopupShowing() && services.getAdapter().getCount() == 1));
        services.getOnItemClickListener().onItemClick(null, null, 0, 0);   // a tap on the first suggestion
        for (String second : new String[]{"ب", "ت"}) {   // two services more, the field having no limit
            services.getText().insert(0, "آ");
            assertTrue(AppHost.idleUntil(services::isPopupShowing));
            services.getText().insert(1, second);
            assertTrue(AppHost.idleUntil(() -> services.isPopupShowing() && services.getAdapter().getCount() == 1));
            services.getOnItemClickListener().onItemClick(null, null, 0, 0);
        }
        // Three chips are picked, and the one at position 2, the last, is deleted, so services
        // goes out as the first two joined by a comma.
        RecyclerView picked = all(field(form, "1105"), RecyclerView.class).get(0);
        assertTrue(AppHost.idleUntil(() -> picked.findViewHolderForAdapterPosition(2) != null));
        picked.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete).performClick();   // the last one taken back

        ((RadioGroup) field(form, "1106")).check(11062);
        RadioGroup documents = (RadioGroup) field(form, "1107");
        // The options of 1107 are added after loading, with ids 101 and 102, so they are awaited
        // before being read.
        assertTrue(AppHost.idleUntil(() -> documents.findViewById(102) != null));
        assertFalse(((RadioButton) documents.findViewById(101)).isChecked());   // the field's default marks no option
        assertFalse(((RadioButton) documents.findViewById(102)).isChecked());
        documents.check(102);
        assertTrue(AppHost.texts(field(form, "1108")).contains("شوفاژ"));   // icons with their titles, images alone
        assertFalse(AppHost.texts(field(form, "1109")).contains("سنگ"));
        ((RadioGroup) field(form, "1108")).check(11081);
        ((RadioGroup) field(form, "1109")).check(11092);   // each option redrawn with its own icon, or the blank one
        assertTrue(field(form, "1109").findViewById(11091).getBackground() instanceof LayerDrawable);
        // The three check boxes of 1110 are added after loading; boxes 0 and 2 are ticked and sent
        // in that order.
        assertTrue(AppHost.idleUntil(() -> all(field(form, "1110"), CheckBox.class).size() == 3));
        all(field(form, "1110"), CheckBox.class).get(0).performClick();
        all(field(form, "1110"), CheckBox.class).get(2).performClick();
        // The first CompoundButton of 1111 is switched on, and it is expected to be sent as t.
        all(field(form, "1111"), CompoundButton.class).get(0).performClick();
        all(field(form, "1112"), Spinner.class).get(0).setSelection(1);
        all(field(form, "1113"), CheckBox.class).get(1).performClick();
        all(field(form, "1114"), RadioButton.class).get(3).performClick();   // the first row left at its default
        field(form, "1120").performClick();

        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        PortalServer.Submission sent = server.submissions.get(0);
        // Expected values as name, value pairs; a name missing from the sent values fails with
        // that name as the message.
        assertValues(sent, "use", "residential", "city", "qom", "district", "d2", "street", "amin", "services", "asphalt,water", "owner_type", "rent",
                "document", "102", "heating", "radiator", "view", "brick", "facilities", "parking,elevator", "sms", "t", "region", "20",
                "hours", "sun", "opinion", ":smile:,:pensive:");
        // sent finds the region field as the app posted it: value1 carries 201, next to the value
        // 20 kept in values.
        assertEquals("201", sent("region", sent).get("value1").getAsString());
    }

    /**
     * On number fields a lone decimal point stays as typed, and a third decimal place is cut off:
     * 2.555 becomes 2.55, not 2.56.
     */
    @Test
    public void numberFieldsTakeADecimalPointFirstAndKeepTheirDecimalPlaces() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/10");
        text(form, "1014").setText(".");
        assertEquals(".", text(form, "1014").getText().toString());
        text(form, "1015").setText("2.555");   // two decimal places at most
        assertEquals("2.55", text(form, "1015").getText().toString());
    }

    /**
     * Form 12 is sent in two steps. Step one takes dates from three calendars, a time and a plate,
     * and is sent at 1219. Step two then shows, and its button 1220 adds to the same submission
     * instead of creating a second one.
     */
    @Test
    public void surveyIsSentStepByStep() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/12");
        field(form, "1201").performClick();
        // pick takes year, month and day; the month picker counts from zero, so 6 is set as 5.
        pick(1403, 6, 15);
        field(form, "1202").performClick();
        pick(1446, 2, 10);
        field(form, "1203").performClick();
        pick(2024, 9, 6);
        field(form, "1204").performClick();
        // Two values make a time, and both are set as given.
        pick(9, 30);
        // The plate's EditTexts: parts 0, 1 and 3 are typed, and part 2 keeps its default.
        List<EditText> plate = all(field(form, "1208"), EditText.class);
        plate.get(0).setText("10");
        plate.get(1).setText("345");
        plate.get(3).setText("12");
        field(form, "1219").performClick();
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        PortalServer.Submission sent = server.submissions.get(0);
        // The plate is expected as 12 in values, with its other parts in value1 to value3 of the
        // posted field.
        assertValues(sent, "visit_date", "1403/06/15", "visit_time", "09:30", "plate", "12");
        JsonObject plateSent = sent("plate", sent);
        assertEquals("ب 345 10", plateSent.get("value1").getAsString() + " " + plateSent.get("value2").getAsString() + " " + plateSent.get("value3").getAsString());

        assertTrue(AppHost.idleUntil(() -> field(form, "1205").isShown()));
        // A rating of 4 is expected to be sent as score 8.0.
        all(field(form, "1205"), RatingBar.class).get(0).setRating(4);
        all(field(form, "1206"), ImageView.class).get(0).performClick();
        all(field(form, "1207"), ImageView.class).get(3).performClick();
        ((RecyAdapter) all(field(form, "1214"), RecyclerView.class).get(0).getAdapter()).onItemMove(2, 0);
        all(field(form, "1215"), EditText.class).get(0).setText("4321");
        field(form, "1220").performClick();
        // The same Submission object gains score, and the count stays at 1.
        assertTrue(AppHost.idleUntil(() -> sent.values.has("score")));
        assertEquals(1, server.submissions.size());
        // priority follows the order after item 2 is moved to the top, and visit_date from step
        // one is still there.
        assertValues(sent, "score", "8.0", "liked", "t", "mood", "cast_m1_i2", "priority", "green,light,asphalt", "code", "4321", "visit_date", "1403/06/15");
        assertTrue(AppHost.idleUntil(() -> toasted("درخواست شما با کد پیگیری " + sent.tracking_code + " ثبت شد.")));
    }

    /**
     * Form 13's scripts: the city is filled on open, and the kind radio shows or hides 1302. A
     * look-up by national code fills the owner's names, and the step buttons 1305 and 1316 lead on
     * to the last step, whose submit sends every step's fields.
     */
    @Test
    public void scriptsLeadThroughTheStepsAndTheWholeFormIsSent() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/13");
        assertTrue(AppHost.idleUntil(() -> text(form, "1303").getText().toString().equals("قم")));
        ((RadioGroup) field(form, "1301")).check(13012);
        // Option 13012 hides field 1302, and 13011 then shows it again.
        assertEquals(View.GONE, field(form, "1302").getVisibility());
        ((RadioGroup) field(form, "1301")).check(13011);
        assertEquals(View.VISIBLE, field(form, "1302").getVisibility());
        text(form, "1302").setText("6");
        field(form, "1305").performClick();
        assertTrue(AppHost.idleUntil(() -> field(form, "1311").isShown()));
        // Before the look-up, the family field shows a dash.
        assertEquals("-", text(form, "1314").getText().toString());
        text(form, "1311").setText("0023456787");
        ((ViewGroup) field(form, "1313")).getChildAt(0).performClick();
        assertTrue(AppHost.idleUntil(() -> text(form, "1312").getText().toString().equals("مریم")));
        assertEquals("احمدی", text(form, "1314").getText().toString());
        field(form, "1316").performClick();
        ((RadioGroup) field(form, "1321")).check(13211);
        field(form, "1322").performClick();
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        assertValues(server.submissions.get(0), "kind", "building", "volume", "6", "city", "قم", "owner_code", "0023456787",
                "owner_name", "مریم", "owner_family", "احمدی", "finish", "submit");
    }

    /**
     * Button 1306 opens the support form with this form's city copied into its field 101. On the
     * last step, the other option of 1321 goes to newHome without sending anything.
     */
    @Test
    public void scriptsOpenAnotherFormWithAValueOfThisOneAndLeaveTheForm() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/13");
        assertTrue(AppHost.idleUntil(() -> text(form, "1303").getText().toString().equals("قم")));
        text(form, "1303").setText("کاشان");
        field(form, "1306").performClick();
        formView support = (formView) AppHost.next(form);
        assertEquals("کاشان", text(support, "101").getText().toString());

        field(form, "1305").performClick();
        field(form, "1316").performClick();
        ((RadioGroup) field(form, "1321")).check(13212);
        assertEquals(newHome.class, AppHost.next(form).getClass());
        assertTrue(server.submissions.isEmpty());
    }

    /**
     * Form 1 is submitted three times: with the subject empty, with a short mobile, and with a
     * two-letter subject. Each attempt gets an error on the offending field, and nothing is sent.
     */
    @Test
    public void requiredEmptyOrMalformedFieldsAreRefusedBeforeSending() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/1");
        field(form, "104").performClick();
        assertEquals(form.getString(R.string.error_field_required), text(form, "101").getError().toString());

        text(form, "101").setText("ورود به حساب");
        text(form, "103").setText("0912123");
        field(form, "104").performClick();
        // A seven-digit mobile is invalid, and the error starts with the field's title.
        assertEquals("تلفن همراه " + form.getString(R.string.invalid), text(form, "103").getError().toString());

        // Two letters are refused as a subject even though the field is not empty.
        text(form, "101").setText("ور");
        text(form, "103").setText("09121234567");
        field(form, "104").performClick();
        assertEquals("موضوع " + form.getString(R.string.invalid), text(form, "101").getError().toString());
        assertTrue(server.submissions.isEmpty());
    }

    /**
     * Form 11's element at index 11 is made required in the server's seed. Once the use and the
     * region spinner's item 1 are picked, the form is still sent.
     */
    @Test
    public void requiredRegionIsSentOncePicked() throws Exception {
        // form 11's region made required, in the stand-in's copy of the form
        JsonArray data = ReflectionHelpers.<JsonObject>getField(server, "seed").getAsJsonObject("forms").getAsJsonObject("11").getAsJsonArray("data");
        // This must happen before open, because the form's definition is fetched when it opens.
        data.get(11).getAsJsonObject().addProperty("is_required", "t");
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/11");
        ((Spinner) field(form, "1101")).setSelection(1);
        all(field(form, "1112"), Spinner.class).get(0).setSelection(1);
        field(form, "1120").performClick();
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
    }

    /**
     * Refusals from the server reach the user. A national code with a birth date that does not
     * match gives a toast and leaves the name empty. The survey's second step without its code
     * gets a snackbar, and nothing is stored.
     */
    @Test
    public void refusalsOfTheStandInAreShown() throws Exception {
        formView inquiry = open(AppHost.logIn("citizen", "Citizen#1403"), "form/10");
        text(inquiry, "1001").setText("0012345679");
        text(inquiry, "1002").setText("1365/04/13");
        inquiry(inquiry, "1001");
        assertTrue(AppHost.idleUntil(() -> toasted("شخصی با این کد ملی و تاریخ تولد یافت نشد.")));
        assertEquals("", text(inquiry, "1003").getText().toString());

        formView survey = open(inquiry, "form/12");   // a required field the app doesn't check, the stand-in does
        field(survey, "1219").performClick();
        assertTrue(AppHost.idleUntil(() -> field(survey, "1220").isShown()));
        all(field(survey, "1206"), ImageView.class).get(0).performClick();
        field(survey, "1220").performClick();
        assertEquals("فیلد «کد بازدید» الزامی است.", AppHost.snackbar(survey));
        assertTrue(server.submissions.isEmpty());
    }

    /**
     * Citizen's seeded support request is opened through form/edit/1 with rec_id 1, shown filled
     * in, edited and sent. The same record is updated in place and keeps its tracking code, and
     * the form closes.
     */
    @Test
    public void storedRequestIsEditedThroughItsLink() throws Exception {
        PortalServer.Submission earlier = request("citizen");
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        // The JSON array passes rec_id to the edit link.
        new Move_Intent(home, "form/edit/1", "", "", 0, false, new JSONArray("[{\"rec_id\":\"1\"}]"), null, null);
        formView form = (formView) AppHost.next(home);
        assertEquals("ورود به حساب", text(form, "101").getText().toString());

        text(form, "102").setText("پیامک کد ورود پس از ده دقیقه می رسد.");
        field(form, "104").performClick();
        // A successful edit finishes the form.
        assertTrue(AppHost.idleUntil(form::isFinishing));
        assertEquals(1, server.submissions.size());
        assertValues(earlier, "description", "پیامک کد ورود پس از ده دقیقه می رسد.", "subject", "ورود به حساب");
        assertEquals("1400001", earlier.tracking_code);
    }

    /**
     * The same link, for a request stored under officer, shows a snackbar and builds no fields.
     */
    @Test
    public void anotherUsersRequestIsNotOpenedForEditing() throws Exception {
        request("officer");
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        new Move_Intent(home, "form/edit/1", "", "", 0, false, new JSONArray("[{\"rec_id\":\"1\"}]"), null, null);
        formView form = (formView) AppHost.next(home);
        assertEquals("درخواست یافت نشد.", AppHost.snackbar(form));
        assertEquals(null, form.getWindow().getDecorView().findViewWithTag("101"));
    }

    /**
     * A guest opening form 20 gets the not-logged-in dialog on that form, and confirming it opens
     * Login with the form's link. A level-2 user opening the form is sent on to profileInquiry
     * with level 3, and the form finishes.
     */
    @Test
    public void formForUsersAsksAGuestToLogInAndALowerLevelToCheckTheirIdentity() throws Exception {
        Activity guestHome = AppHost.home();
        formView form = open(guestHome, "form/20");
        // The dialog's base context must be this form, so a dialog left over from another screen
        // does not count.
        assertTrue(AppHost.idleUntil(() -> show_not_login.d != null && show_not_login.d.isShowing()
                && ((ContextWrapper) show_not_login.d.getContext()).getBaseContext() == form));
        show_not_login.ok.performClick();
        Activity login = AppHost.next(form);
        assertEquals(Login.class, login.getClass());
        assertEquals("https://portal.example/form/view/20", login.getIntent().getStringExtra("link"));

        AppHost.typeLogin(login, "citizen", "Citizen#1403");   // level 2: the form sends on to the identity check
        formView levelTwo = open(AppHost.next(login), "form/20");
        Activity inquiry = AppHost.next(levelTwo);
        assertEquals(profileInquiry.class, inquiry.getClass());
        assertTrue(levelTwo.isFinishing());
        assertEquals("3", inquiry.getIntent().getStringExtra("level"));
    }

    /**
     * Forms 21, 22 and 23 are exams that are open, not yet started and ended. Only the open one
     * builds its fields; the early one shows text in easy_layout and the closed one shows
     * endLayout.
     */
    @Test
    public void examShowsOnlyBetweenItsStartAndEnd() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        formView open = open(home, "form/21");
        assertTrue(field(open, "2101").isShown());
        assertTrue(open.findViewById(R.id.easy_layout).isShown());

        formView early = open(home, "form/22");
        assertTrue(AppHost.idleUntil(() -> early.findViewById(R.id.easy_layout).isShown()));
        assertTrue(((TextView) early.findViewById(R.id.easy)).getText().length() > 0);
        assertEquals(null, early.getWindow().getDecorView().findViewWithTag("2201"));

        formView closed = open(home, "form/23");
        assertTrue(AppHost.idleUntil(() -> closed.findViewById(R.id.endLayout).isShown()));
        assertEquals(null, closed.getWindow().getDecorView().findViewWithTag("2301"));
    }

    /**
     * With a duration added to form 21's seed settings, the exam still opens with its first field
     * and easy_layout shown.
     */
    @Test
    public void examWithADurationOpensWithItsCountdownWhileItsWindowIsOpen() throws Exception {
        // the open exam (form 21) given an hour to answer in, in the stand-in's copy of its settings
        JsonObject setting = ReflectionHelpers.<JsonObject>getField(server, "seed").getAsJsonObject("forms").getAsJsonObject("21").getAsJsonObject("setting");
        // Set before open, since the settings are read when the form loads.
        setting.addProperty("duration", "01:00");
        formView open = open(AppHost.logIn("citizen", "Citizen#1403"), "form/21");
        assertTrue(field(open, "2101").isShown());
        assertTrue(open.findViewById(R.id.easy_layout).isShown());
    }

    /**
     * Form 14's button 1403 opens form 15 as a dialog-style formView with 1501 filled from 1401.
     * The popup is sent first as form 15; after going back, form 14 is sent with its own values.
     */
    @Test
    public void popupFormGetsAValueOfTheFirstAndBothAreSent() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/14");
        text(form, "1401").setText("سارا کریمی");
        text(form, "1402").setText("صدای کارگاه ساختمانی پس از ساعت ۲۲");
        ((ViewGroup) field(form, "1403")).getChildAt(0).performClick();
        formView popup = (formView) AppHost.next(form);
        assertEquals("dialog", popup.getIntent().getStringExtra("style"));
        assertEquals("سارا کریمی", text(popup, "1501").getText().toString());
        text(popup, "1502").setText("قم، خیابان ساحلی، پلاک ۴");
        field(popup, "1510").performClick();
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        assertValues(server.submissions.get(0), "name", "سارا کریمی", "address", "قم، خیابان ساحلی، پلاک ۴");
        assertEquals("15", server.submissions.get(0).form_id);

        popup.onBackPressed();
        field(form, "1410").performClick();
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 2));
        assertEquals("14", server.submissions.get(1).form_id);
        assertValues(server.submissions.get(1), "name", "سارا کریمی", "complaint", "صدای کارگاه ساختمانی پس از ساعت ۲۲");
    }

    /**
     * Form 16 shows form 15's fields inside its own page. Sending from 1510 stores a form 15
     * submission and shows its toast.
     */
    @Test
    public void embeddedFormIsFilledAndSentInsideItsPage() throws Exception {
        formView page = open(AppHost.logIn("citizen", "Citizen#1403"), "form/16");
        text(page, "1502").setText("قم، بلوار امین، کوچه ۵");
        field(page, "1510").performClick();
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        assertEquals("15", server.submissions.get(0).form_id);
        assertValues(server.submissions.get(0), "address", "قم، بلوار امین، کوچه ۵");
        assertTrue(AppHost.idleUntil(() -> toasted("نشانی با کد پیگیری " + server.submissions.get(0).tracking_code + " ثبت شد.")));
    }

    // the values the stand-in holds for these names (name, value, name, value ...)
    static void assertValues(PortalServer.Submission sent, String... pairs) {
        // Steps through the name, value pairs. A name missing from values is compared as null, and
        // the name is the failure message.
        for (int i = 0; i < pairs.length; i += 2)
            assertEquals(pairs[i], pairs[i + 1], sent.values.has(pairs[i]) ? sent.values.get(pairs[i]).getAsString() : null);
    }

    // the field of this name as the app sent it
    static JsonObject sent(String name, PortalServer.Submission sent) {
        // Searches the posted form array by name_send and returns null when nothing matches, so a
        // caller's get then throws.
        for (JsonElement e : sent.form)
            if (e.getAsJsonObject().get("name_send").getAsString().equals(name)) return e.getAsJsonObject();
        return null;
    }

    // picks the values (a date: year, month 1-based, day; a time: hour, minute) in the picker dialog the form shows
    private static void pick(int... values) {
        // The picker dialog appears after the tap; idleUntil waits for it without its result being
        // checked.
        AppHost.idleUntil(() -> picker() != null);
        AlertDialog dialog = picker();
        List<NumberPicker> pickers = all(dialog.getWindow().getDecorView(), NumberPicker.class);
        // With three values, a date, the month picker counts from zero, so month 6 is set as 5;
        // time values are set unchanged.
        for (int i = 0; i < values.length; i++) pickers.get(i).setValue(values.length == 3 && i == 1 ? values[i] - 1 : values[i]);
        // The positive button confirms, and waiting for the dialog to close keeps the next tap
        // from meeting it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> !dialog.isShowing());
    }

    // the picker dialog that shows, if any (not a progress dialog, also an AlertDialog, that may show too)
    private static AlertDialog picker() {
        // getShownDialogs also holds earlier dialogs, so only one still showing that contains a
        // NumberPicker counts.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && !all(d.getWindow().getDecorView(), NumberPicker.class).isEmpty())
                return (AlertDialog) d;
        return null;
    }

    // the views of a class within a view, in layout order
    static <T extends View> List<T> all(View view, Class<T> type) {
        // Depth-first: a view comes before its children, and children follow in index order, so
        // get(0) is the outermost match.
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }

    // a support request of the user's, stored earlier
    private PortalServer.Submission request(String username) {
        // The id is always 1 and the tracking code 1400001, matching the rec_id the edit tests
        // pass.
        PortalServer.Submission r = new PortalServer.Submission();
        r.id = "1";
        r.form_id = "1";
        r.username = username;
        r.tracking_code = "1400001";
        r.date = "1403/05/01 10:30";
        r.values.addProperty("subject", "ورود به حساب");
        r.values.addProperty("description", "پیامک کد ورود نمی رسد.");
        r.values.addProperty("mobile", server.user(username).p("mobile"));
        server.submissions.add(r);
        return r;
    }

    // the form a link opens from the home screen, as a home tile's tap does
    static formView open(Activity home, String link) throws ClassNotFoundException {
        // Move_Intent starts the screen for the link, with empty extras, from home. AppHost.next
        // returns it cast to formView, so a link that opens another kind of screen throws
        // ClassCastException.
        new Move_Intent(home, link, "", "", 0, false, null, null, null);
        return (formView) AppHost.next(home);
    }

    // taps the look-up button beside a text field
    private static void inquiry(Activity form, String id) {
        ((ViewGroup) ((ViewGroup) field(form, id)).getChildAt(0)).getChildAt(1).performClick();
    }

    // the text box of a text field, once the form has built it
    static EditText text(Activity form, String id) {
        // Returns the Custom_EditText's inner EditText; a field of another type throws
        // ClassCastException.
        return ((Custom_EditText) field(form, id)).getEditText();
    }

    // the view of a form's element (tagged with its id), once the form has built it
    static View field(Activity form, String id) {
        View root = form.getWindow().getDecorView();
        // Forms are built after loading, so the tag is awaited; if it never appears, null is
        // returned.
        AppHost.idleUntil(() -> root.findViewWithTag(id) != null);
        return root.findViewWithTag(id);
    }

    // whether a toast dialog (function.show_toast, which closes itself after a while) has shown this message
    static boolean toasted(String message) {
        // getShownDialogs keeps dialogs that have already closed, so a toast that dismissed itself
        // is still found. Only a dialog whose R.id.message TextView holds exactly this text
        // matches.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.message) instanceof TextView
                && ((TextView) d.findViewById(R.id.message)).getText().toString().equals(message));
    }
}
