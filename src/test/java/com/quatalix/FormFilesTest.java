/*
 * Robolectric tests drive formView screens whose fields take files: each test logs in through
 * AppHost, opens a form by its link, taps field tiles found by tag, and walks the chooser, picker,
 * camera, pad or recorder the field starts. Each test then checks what reached server.uploads and
 * server.submissions, and what the server serves back. Picking runs in two steps: picker taps a
 * kind in the chooser and keeps the started intent in request, and choose answers that same
 * intent, so picker must come first and no other pick may start between them. DecodedMedia swaps
 * MediaStore's bitmap loader for a real decode, and native graphics mode lets uploaded pictures be
 * decoded and measured. The list-table tests seed household members straight into
 * server.submissions and read the rows back from the table's RecyclerView.
 */
package com.quatalix;

import static com.quatalix.FormTest.assertValues;
import static com.quatalix.FormTest.field;
import static com.quatalix.FormTest.open;
import static com.quatalix.FormTest.toasted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.quatalix.activity.Clip;
import com.quatalix.activity.formView;
import com.quatalix.activity.gallery;
import com.quatalix.custom_view.Custom_AudioButton;
import com.quatalix.custom_view.Custom_Label;
import com.quatalix.custom_view.Custom_Listtable;
import com.quatalix.custom_view.Custom_Signture;
import com.quatalix.custom_view.Custom_video;
import com.quatalix.custom_view.Custom_Voice;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.show_archive;
import com.quatalix.function.show_choose_from_gallery_camera;
import com.quatalix.server.PortalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Forms' files: file, multifile and listfile fields (the picker, the user's archive, uploads taken back), photos,
// signatures and voice notes, list tables filled through a popup form, the picture and clip viewers.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FormFilesTest.DecodedMedia.class)
public class FormFilesTest extends AppTest {

    /**
     * Set by picker, and by the camera test, from the form's next activity started for result;
     * choose answers the form against this same intent, so the field only ever holds the latest
     * request.
     */
    private Intent request;   // the picker's, whose answer goes back to the form

    /**
     * Field 3001 gets plan.pdf and field 3002 gets two photos through the device picker. A submit
     * before 3003 is filled is refused. Field 3003 is then filled once from the archive and once
     * from the device. Uploads are awaited after each pick, so name(n) follows the pick order: 0
     * plan, 1 front, 2 back, 3 deed.
     */
    @Test
    public void filesPickedOnTheDeviceOrFromTheArchiveAreUploadedAndTheirNamesSent() throws Exception {
        File plan = file("Documents/plan.pdf", "%PDF-1.4 plan of the building");
        File deed = file("Documents/deed.pdf", "%PDF-1.4 deed of the house");
        photo("DCIM/front.jpg", 64, 48);
        photo("DCIM/back.png", 40, 30);
        // open follows the form's link from the logged-in home screen and returns the formView it
        // starts.
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/30");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // Position 0 is the field's first tile, and tapping it opens the chooser; R.id.pdf then
        // selects the document picker.
        tap(form, "3001", 0);
        pick(form, R.id.pdf, "plan.pdf");
        // Each pick is awaited until the server has counted the upload, which keeps the upload
        // order equal to the pick order that name(n) relies on.
        assertTrue(AppHost.idleUntil(() -> server.uploads.size() == 1));
        tap(form, "3002", 0);
        pick(form, R.id.gallery, "front.jpg");
        assertTrue(AppHost.idleUntil(() -> server.uploads.size() == 2));
        tap(form, "3002", 0);
        pick(form, R.id.gallery, "back.png");
        assertTrue(AppHost.idleUntil(() -> server.uploads.size() == 3));
        // Tag 3010 is the submit button; with 3003 still empty the latest toast must be the
        // required-file message, and nothing has been submitted yet.
        field(form, "3010").performClick();   // the identity document is required
        assertEquals(" انتخاب فایل \"مدرک هویتی\" الزامی است ", ShadowToast.getTextOfLatestToast());

        tap(form, "3003", 0);   // the identity document, from the archive: its identity files only
        // The archive option opens show_archive's list instead of a device picker, so no intent is
        // started for result and request is not replied to here.
        show_choose_from_gallery_camera.d.findViewById(R.id.archive).performClick();
        RecyclerView archive = show_archive.d.findViewById(R.id.archiveRecycler);
        // Two rows are expected; row 0 is the file that later goes out as national_card.svg in the
        // documents value.
        assertTrue(AppHost.idleUntil(() -> archive.getAdapter().getItemCount() == 2));
        row(archive, 0).performClick();
        // Choosing a row closes the archive on its own; the next tap waits for that so it does not
        // land while the archive is still up.
        assertTrue(AppHost.idleUntil(() -> !show_archive.d.isShowing()));
        // Position 1 is tapped after the archive file took a tile, and the chooser must open again
        // for the device pick, which becomes the fourth upload.
        tap(form, "3003", 1);
        pick(form, R.id.pdf, "deed.pdf");
        assertTrue(AppHost.idleUntil(() -> server.uploads.size() == 4));

        field(form, "3010").performClick();
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        PortalServer.Submission sent = server.submissions.get(0);
        // plan holds the first upload's name. photos lists the later pick first, each name
        // followed by a comma: name(2) (back) and then name(1) (front). documents joins the
        // archive file and the deed's upload with a comma.
        assertValues(sent, "plan", name(0), "photos", name(2) + "," + name(1) + ",", "documents", "national_card.svg," + name(3));
        // The tracking code in the success toast is read from the stored submission, so the toast
        // can only be checked after the submission exists.
        assertTrue(AppHost.idleUntil(() -> toasted("مدارک شما با کد پیگیری " + sent.tracking_code + " ثبت شد.")));
        // Each upload is served under upload/form_30/ by the name the server gave it; documents
        // must come back byte for byte.
        assertArrayEquals(Files.readAllBytes(plan.toPath()), served("upload/form_30/" + name(0)));
        assertArrayEquals(Files.readAllBytes(deed.toPath()), served("upload/form_30/" + name(3)));
        // Only the pixel count is compared, not the bytes, so a re-encoded picture still passes:
        // 64 × 48 = 3072 either way round.
        Bitmap front = picture("upload/form_30/" + name(1));
        assertEquals(64 * 48, front.getWidth() * front.getHeight());
    }

    /**
     * Refusals on form 30: a submit with the required plan empty fails. The photo field's chooser
     * hides the document option, and its picker offers only the .jpg and the .png, not the .gif or
     * the .pdf. A third tap once two photos fill the field is refused, and deleting one upload
     * frees its place.
     */
    @Test
    public void filesOfAnotherKindBeyondTheFieldsSizeOrMissingAreRefusedAndOneTakenBackFreesItsPlace() throws Exception {
        photo("DCIM/front.jpg", 64, 48);
        photo("DCIM/back.png", 40, 30);
        // The GIF and the PDF exist only to be left out of the photo picker's list.
        file("DCIM/animation.gif", "GIF89a");
        file("Documents/plan.pdf", "%PDF-1.4 plan of the building");
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/30");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        field(form, "3010").performClick();   // the plan is required
        assertEquals(" انتخاب فایل \"نقشه ساختمان\" الزامی است ", ShadowToast.getTextOfLatestToast());

        tap(form, "3002", 0);   // a field of photos offers neither documents nor other kinds of pictures
        Dialog chooser = show_choose_from_gallery_camera.d;
        assertEquals(View.GONE, chooser.findViewById(R.id.pdf).getVisibility());
        // picker is called apart from pick so the offered names can be read before anything is
        // chosen.
        Activity picker = picker(form, R.id.gallery);
        assertEquals(Set.of("back.png", "front.jpg"), new HashSet<>(offered(picker)));
        // choose answers the form for the first photo; both photo uploads are awaited together
        // below.
        choose(form, picker, "front.jpg");
        tap(form, "3002", 0);
        pick(form, R.id.gallery, "back.png");
        assertTrue(AppHost.idleUntil(() -> server.uploads.size() == 2));
        tap(form, "3002", 0);   // two at most
        // At the limit the toast shows, and the chooser is expected not to be showing.
        assertTrue(AppHost.idleUntil(() -> toasted("سقف آپلود پر شد.")));
        assertFalse(show_choose_from_gallery_camera.d.isShowing());

        // The name is read before the delete, because server.uploads then shrinks to one entry and
        // get(1) would be out of range.
        String back = name(1);
        // Tile position 2 holds back.png, the second upload; its delete button takes the file back
        // from the server.
        row((RecyclerView) field(form, "3002"), 2).findViewById(R.id.delete).performClick();
        assertTrue(AppHost.idleUntil(() -> server.uploads.size() == 1));
        // status is used rather than served, because a 404 makes openStream throw while
        // getResponseCode just returns the code.
        assertEquals(404, status("upload/form_30/" + back));
        // With one photo left, the same tap opens the chooser again instead of the limit toast.
        tap(form, "3002", 0);
        assertTrue(show_choose_from_gallery_camera.d.isShowing());
        // None of the refusals or the deletion sends the form.
        assertTrue(server.submissions.isEmpty());
    }

    /**
     * Form 31 has a photo field (3101), a signature pad (3102) and a voice note (3103). Each is
     * uploaded on its own, and the submit at 3110 then sends only what names them.
     */
    @Test
    public void photoSignatureAndVoiceNoteAreUploadedAndTheReportSent() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/31");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        field(form, "3101").findViewById(R.id.add).performClick();   // the picker's camera: what the lens sees is
        request = shadowOf(form).getNextStartedActivityForResult().intent;   // written where it was told to
        // AppHost.start runs the picker activity for the captured intent; the picker in turn
        // starts its own image-capture intent, read next.
        Activity camera = AppHost.start(request);
        Intent shot = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The picker's captureFile is read by reflection. An 80 × 60 picture is written there,
        // encoded as PNG only if the file name ends with .png, and this does the camera's writing.
        File taken = ReflectionHelpers.getField(camera, "captureFile");
        write(taken, 80, 60);
        // The camera's OK reaches the picker first; the picker's result code and intent are then
        // forwarded to the form, matching the two hops a device makes.
        shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null);
        shadowOf(form).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertTrue(AppHost.idleUntil(() -> server.uploads.size() == 1));
        Bitmap photo = picture("upload/form_31/" + name(0));
        // 80 × 60 = 4800 pixels, compared as a count as in the file tests.
        assertEquals(80 * 60, photo.getWidth() * photo.getHeight());
        // The field's first RecyclerView lists the taken photos, and one item is expected once the
        // upload is shown.
        RecyclerView shown = FormTest.all(field(form, "3101"), RecyclerView.class).get(0);
        assertTrue(AppHost.idleUntil(() -> shown.getAdapter().getItemCount() == 1));

        Custom_Signture sign = (Custom_Signture) field(form, "3102");   // strokes on the pad
        View pad = sign(sign);
        // skip(1) leaves out the photo, which was the first upload, so only a later upload named
        // as the signature's file counts.
        assertTrue(AppHost.idleUntil(() -> server.uploads.stream().skip(1).anyMatch(u -> u.get("name").getAsString().equals(sign.getFileName()))));
        // The uploaded signature picture is as wide as the pad it was drawn on.
        assertEquals(pad.getWidth(), picture("upload/form_31/" + sign.getFileName()).getWidth());

        Custom_Voice voice = (Custom_Voice) field(form, "3103");   // recorded, stopped, uploaded
        Custom_AudioButton record = FormTest.all(voice, Custom_AudioButton.class).get(0);
        // The first click starts recording and the second stops it, after which the file is
        // uploaded.
        record.performClick();
        // The test writes known bytes into the recorder's file between the two clicks, so the
        // served upload can be compared byte for byte.
        byte[] note = "....ftypM4A  the voice of the reporter".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(new File(record.getmFileName()).toPath(), note);
        record.performClick();
        // getName stays null until the upload has answered.
        assertTrue(AppHost.idleUntil(() -> voice.getName() != null));
        assertArrayEquals(note, served("upload/form_31/" + voice.getName()));
        assertTrue(toasted("با موفقیت ارسال شد."));

        field(form, "3110").performClick();
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        // The signature is sent as ok rather than as its file name; the voice note is sent as its
        // upload name.
        assertValues(server.submissions.get(0), "sign", "ok", "voice", voice.getName());
    }

    /**
     * Submitting form 31 with no strokes is refused. Signing and then clicking the pad's first
     * TextView, which clears it, leaves the submit refused again, and nothing is sent.
     */
    @Test
    public void aRequiredSignatureLeftEmptyOrClearedIsRefused() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/31");
        field(form, "3110").performClick();
        assertEquals("امضا کردن الزامی است", ShadowToast.getTextOfLatestToast());

        Custom_Signture sign = (Custom_Signture) field(form, "3102");
        sign(sign);
        FormTest.all(sign, TextView.class).get(0).performClick();   // "پاک کردن امضا"
        // The reset makes the next assertion read a toast shown after the clear, not the earlier
        // one with the same text.
        ShadowToast.reset();
        field(form, "3110").performClick();
        assertEquals("امضا کردن الزامی است", ShadowToast.getTextOfLatestToast());
        assertTrue(server.submissions.isEmpty());
    }

    /**
     * One household member is seeded for citizen and one for officer. Form 32 is opened through an
     * ActivityController, a member is added through the popup form behind button 3203, and then
     * the first row is deleted.
     */
    @Test
    public void listTableShowsTheUsersRowsOneAddedThroughItsPopupFormAndLosesTheDeletedOne() throws Exception {
        // member appends with id size + 1, so this one is id 1 and officer's is id 2; the popup's
        // member becomes the third submission.
        PortalServer.Submission head = member("citizen", "0012345679", "علی رضایی", "سرپرست");
        member("officer", "0012345679", "مریم احمدی", "همسر");   // another user's
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        new Move_Intent(home, "form/32", "", "", 0, false, null, null, null);
        // Move_Intent only starts the form; building it with Robolectric.buildActivity keeps a
        // controller so the page can be paused and resumed around the popup.
        ActivityController<formView> page = Robolectric.buildActivity(formView.class, shadowOf(home).getNextStartedActivity()).setup();
        formView form = page.get();
        Custom_Listtable table = (Custom_Listtable) field(form, "3202");
        // Only citizen's own member is listed; rows drops the title labels, leaving code, name and
        // relation.
        assertTrue(AppHost.idleUntil(() -> rows(table).equals(List.of(List.of("0012345679", "علی رضایی", "سرپرست")))));

        ((ViewGroup) field(form, "3203")).getChildAt(0).performClick();   // a member added in the popup form
        formView popup = (formView) AppHost.next(form);
        // The page is paused while the popup works and resumed after it closes, and the new row is
        // expected only after that resume.
        page.pause();
        // The popup arrives with the head's code already filled in.
        assertEquals("0012345679", FormTest.text(popup, "3301").getText().toString());
        FormTest.text(popup, "3302").setText("زهرا رضایی");
        FormTest.text(popup, "3303").setText("همسر");
        field(popup, "3310").performClick();
        // There are three submissions: the two seeded members and the one the popup sent. The
        // toast carries the third one's tracking code.
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 3));
        assertTrue(AppHost.idleUntil(() -> toasted("عضو خانوار با کد پیگیری " + server.submissions.get(2).tracking_code + " افزوده شد.")));
        popup.onBackPressed();
        page.resume();
        assertTrue(AppHost.idleUntil(() -> rows(table).size() == 2));
        assertEquals(List.of("0012345679", "زهرا رضایی", "همسر"), rows(table).get(1));

        // Deleting row 0 removes the head's submission from the server, leaving officer's and the
        // new one, 2 in all, and the table shows only the new member.
        delete(table, 0);
        assertTrue(AppHost.idleUntil(() -> rows(table).size() == 1));
        assertEquals(List.of("0012345679", "زهرا رضایی", "همسر"), rows(table).get(0));
        assertFalse(server.submissions.contains(head));
        assertEquals(2, server.submissions.size());
    }

    /**
     * The row's submission is removed from server.submissions after the table is shown. A delete
     * then gets the not-found toast, and the row stays listed.
     */
    @Test
    public void rowGoneFromTheStandInIsNotDeletedAgain() throws Exception {
        PortalServer.Submission head = member("citizen", "0012345679", "علی رضایی", "سرپرست");
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/32");
        Custom_Listtable table = (Custom_Listtable) field(form, "3202");
        assertTrue(AppHost.idleUntil(() -> rows(table).size() == 1));
        server.submissions.remove(head);   // deleted elsewhere meanwhile
        delete(table, 0);
        assertTrue(AppHost.idleUntil(() -> toasted("این ردیف یافت نشد.")));
        assertEquals(1, rows(table).size());
    }

    /**
     * Form 34 has an images field and a video field. The images field opens gallery, where the
     * counter follows the tapped thumbnail and the slider caption shows the picture's URL. The
     * video field opens Clip: its next button stops playback, and its download saves nothing while
     * the folder cannot be made and one copy once it can.
     */
    @Test
    public void imagesFieldOpensItsPicturesInTheGalleryAndAVideoFieldItsClipWhichIsDownloaded() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/34");
        field(form, "3401").performClick();
        gallery pictures = (gallery) AppHost.next(form);
        // The counter text is compared as given, before any tap and then after row 2 is tapped,
        // when it is expected in Persian digits.
        assertEquals("3/1", ((TextView) pictures.findViewById(R.id.counter)).getText().toString());
        row(pictures.findViewById(R.id.recycler), 2).performClick();   // a thumbnail tapped
        assertEquals("۳/۳", ((TextView) pictures.findViewById(R.id.counter)).getText().toString());
        // After play, moveNextPosition swipes the slider, and its caption must become the next
        // picture's full URL on the server.
        pictures.findViewById(R.id.play).performClick();   // the slide show, swiped on
        ((SliderLayout) pictures.findViewById(R.id.slider)).moveNextPosition();
        assertTrue(AppHost.idleUntil(() -> ((TextView) pictures.findViewById(R.id.sliderText)).getText().toString()
                .equals(server.url() + "upload/form_34/desk.svg")));

        // The first ImageView inside the form's first Custom_video is tapped, and Clip is expected
        // to start.
        List<ImageView> play = FormTest.all(FormTest.all(form.getWindow().getDecorView(), Custom_video.class).get(0), ImageView.class);
        play.get(0).performClick();
        Clip clip = (Clip) AppHost.next(form);
        assertEquals("فیلم راهنمای مراجعه", ((TextView) clip.findViewById(R.id.title)).getText().toString());
        VideoView video = clip.findViewById(R.id.videoView);
        clip.findViewById(R.id.play).performClick();
        assertTrue(video.isPlaying());
        clip.findViewById(R.id.next).performClick();   // the clip played is stopped, not only hidden
        assertFalse(video.isPlaying());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File blocked = new File(downloads, "quatalix");   // the folder can't be made: the file isn't either
        downloads.mkdirs();
        // A plain file named quatalix takes the folder's place, so creating the folder fails.
        assertTrue(blocked.createNewFile());
        clip.findViewById(R.id.download).performClick();
        // The progress bar stays hidden because no download started.
        assertEquals(View.GONE, clip.findViewById(R.id.progressBar).getVisibility());
        // With the blocking file gone, the second download goes through.
        assertTrue(blocked.delete());
        clip.findViewById(R.id.download).performClick();
        assertTrue(AppHost.idleUntil(() -> toasted("بارگزاری با موفقیت انجام شد.")));
        // Exactly one file is expected in the new folder, byte for byte equal to the served
        // guide.mp4.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "quatalix").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(served("upload/form_34/guide.mp4"), Files.readAllBytes(saved[0].toPath()));
    }

    // ---- helpers ----

    // MediaStore's picture of a file as a device decodes it (none for a document): Robolectric's makes one up
    @Implements(MediaStore.Images.Media.class)
    public static class DecodedMedia {
        /**
         * The bytes behind the uri are decoded with BitmapFactory, which yields null for data that
         * is not an image, such as a PDF.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed once it has been decoded.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    // taps the tile at this position of a file field (its "add" tile or a file's)
    private static void tap(Activity form, String id, int position) {
        // field waits until the form has built the field with this tag.
        RecyclerView files = (RecyclerView) field(form, id);
        // Waits for the holder to be laid out; the wait's result is not checked, so if it never
        // appears the next line fails with a NullPointerException.
        AppHost.idleUntil(() -> files.findViewHolderForAdapterPosition(position) != null);
        // The tap goes to the tile's R.id.img view, not to the item view itself.
        files.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img).performClick();
    }

    // in the chooser the file field shows: the kind (gallery, pdf ...), then the file of that name in the picker
    private void pick(Activity form, int kind, String name) throws ClassNotFoundException {
        // Runs picker and then choose on the same form, so request holds the intent being
        // answered.
        choose(form, picker(form, kind), name);
    }

    // the picker of the kind (gallery, pdf ...) tapped in the chooser the file field shows
    private Activity picker(Activity form, int kind) throws ClassNotFoundException {
        // The chooser appears after the tile tap; waiting keeps the kind's view lookup from
        // running before it is up.
        AppHost.idleUntil(() -> show_choose_from_gallery_camera.d != null && show_choose_from_gallery_camera.d.isShowing());
        // kind is a view id inside the chooser: R.id.gallery or R.id.pdf in these tests.
        show_choose_from_gallery_camera.d.findViewById(kind).performClick();
        // The form starts the picker for result, and the intent is kept in request so that choose
        // can answer it.
        request = shadowOf(form).getNextStartedActivityForResult().intent;
        // AppHost.start returns the running picker activity built from that intent.
        return AppHost.start(request);
    }

    // the file of that name tapped in the picker, and the picker's answer handed to the form
    private void choose(Activity form, Activity picker, String name) {
        // The picker's first ListView holds the files. The click goes to name's index in offered,
        // which is -1 if the name is not offered.
        ListView files = FormTest.all(picker.getWindow().getDecorView(), ListView.class).get(0);
        files.performItemClick(null, offered(picker).indexOf(name), 0);
        // Choosing must finish the picker, which sets its result.
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are forwarded to the form as the answer to request.
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    // the names of the files the picker offers
    private static List<String> offered(Activity picker) {
        // The adapter is read directly, so items scrolled off screen are counted too, each turned
        // into text with String.valueOf.
        ListView files = FormTest.all(picker.getWindow().getDecorView(), ListView.class).get(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) names.add(String.valueOf(files.getAdapter().getItem(i)));
        return names;
    }

    // the texts of a list table's rows
    private static List<List<String>> rows(Custom_Listtable table) {
        // The table's first RecyclerView holds the rows.
        RecyclerView list = FormTest.all(table, RecyclerView.class).get(0);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<String> cells = new ArrayList<>();
            // Each row's Custom_Labels come in layout order. A label whose tag ends with _lbl is a
            // title and is skipped. An untagged label gives "null" through String.valueOf, so it
            // counts as a value.
            for (Custom_Label cell : FormTest.all(row(list, i), Custom_Label.class))
                if (!String.valueOf(cell.getTag()).endsWith("_lbl")) cells.add(cell.getText().toString());   // values, not titles
            rows.add(cells);
        }
        return rows;
    }

    // the delete icon of a list table's row tapped
    private static void delete(Custom_Listtable table, int position) {
        // The row's last ImageView in layout order is taken as its delete icon.
        List<ImageView> icons = FormTest.all(row(FormTest.all(table, RecyclerView.class).get(0), position), ImageView.class);
        icons.get(icons.size() - 1).performClick();
    }

    // a member of a household the user added earlier (form 33)
    private PortalServer.Submission member(String username, String head, String name, String relation) {
        // The member is stored straight into server.submissions as a form 33 record belonging to
        // username.
        PortalServer.Submission r = new PortalServer.Submission();
        // Ids follow the list size: on an empty list this gives id 1 and tracking code 140001, and
        // the next call gives id 2.
        r.id = String.valueOf(server.submissions.size() + 1);
        r.form_id = "33";
        r.username = username;
        r.tracking_code = "14000" + r.id;
        r.date = "1403/05/01 10:30";
        // These three values are what the list table shows as a row's cells.
        r.values.addProperty("head_code", head);
        r.values.addProperty("name", name);
        r.values.addProperty("relation", relation);
        server.submissions.add(r);
        return r;
    }

    // strokes drawn on a signature field's pad, which is returned
    private static View sign(Custom_Signture sign) {
        // The pad is the signature view's first child.
        View pad = sign.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (20, 30), two moves, up at (160, 90), 40 ms apart, each event
        // carrying t as the gesture's down time.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 60, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 120, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 160, 90, 0));
        return pad;
    }

    /**
     * Returns the item view at position once it is laid out, waiting as tap does.
     */
    private static View row(RecyclerView list, int position) {
        AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // the name the stand-in gave the n-th upload
    private String name(int n) {
        // Each entry of server.uploads has a name field, in upload order.
        return server.uploads.get(n).get("name").getAsString();
    }

    // the HTTP status of the stand-in's answer for this path
    private int status(String path) throws IOException {
        // getResponseCode returns the status even for an error response, where openStream would
        // throw.
        return ((HttpURLConnection) new URL(server.url() + path).openConnection()).getResponseCode();
    }

    // what the stand-in serves at this path
    private byte[] served(String path) throws IOException {
        // A missing upload makes openStream throw here, which fails the test.
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    // the picture the stand-in serves at this path
    private Bitmap picture(String path) throws IOException {
        byte[] bytes = served(path);
        // decodeByteArray returns null if the served bytes are not a picture, and the caller's
        // getWidth then throws.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // a file on the device's storage
    private static File file(String path, String content) throws IOException {
        // Paths are taken relative to external storage.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders such as Documents or DCIM are created first; mkdirs does nothing if they
        // already exist.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    // a photo on the device's storage
    private static File photo(String path, int width, int height) throws IOException {
        return write(new File(Environment.getExternalStorageDirectory(), path), width, height);
    }

    // a picture of this size written into the file
    private static File write(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        // The bitmap is ARGB_8888, filled with one opaque colour, so only its size matters to the
        // tests.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is used only for names ending in .png and JPEG at quality 90 otherwise; PNG
            // ignores the quality setting.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
