/*
 * Checks every element of a form built at runtime before it is sent, and reports the first one
 * that fails. Check goes through the form's TASK list in order and finds each element's widget in
 * the main layout by its form element id tag. It then applies a rule chosen by the element's type
 * string, such as a required check, a minimum length from rang_min, a numeric range, a text
 * pattern or the state of an attached file. At the first visible element that fails, it shows an
 * error or a toast, dismisses the form's progress dialog, scrolls the lockable scroll view to the
 * widget and returns false; if nothing fails it returns true. validateMelliCode supplies the
 * checksum test for national_code elements.
 */
package com.quatalix.function;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.custom_view.Custom_EditText;
import com.quatalix.custom_view.Custom_Spinner;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.custom_view.MultiRowsRadioGroup;
import com.quatalix.custom_view.RecycelerViewForEmbeddingInScrollView;
import com.quatalix.engin.FormBuilder;
import com.quatalix.item.ATTACH;
import com.quatalix.item.TASK;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.williamww.silkysignature.views.SignaturePad;

import java.util.Arrays;
import java.util.Objects;

/**
 * Holds only static helpers and no state; every call works from the FormBuilder and Context passed
 * in.
 */
public class CheckRequiredField {
    /**
     * Returns true when no shown element fails its rule, false once one does. As a side effect it
     * sets or clears error text on the widgets it inspects, may request focus, shows toasts,
     * dismisses the progress dialog and scrolls the form. It touches views, so it has to run on
     * the UI thread.
     */
    public static boolean Check(Context context, FormBuilder form) {
        // Despite its name this is the failure flag: it becomes true when an element fails, and
        // the method returns its negation.
        boolean focusView = false;
        ProgressDialog pDialog = null;
        LockableScrollView scrollView = null;

        // The scroll view and dialog stay null when no form is given; the failure handling below
        // skips each of them when null.
        if (form != null) {
            scrollView = form.getScrollView();
            pDialog = form.getProgressDialog();
        }

        // Elements are checked in data order, so when several fail, the one earliest in the list
        // is the one reported and scrolled to.
        for (int i = 0; i < form.getData().size(); i++) {
            TASK currentItem = form.getData().get(i);

            // The widget is looked up by tag, using the element id. Elements with no matching view
            // get null and are skipped entirely, so they always pass.
            View view = form.getMainLayout().findViewWithTag(currentItem.getForm_element_id());
            // A Custom_EditText wraps the real input, so it is unwrapped to its EditText before
            // the text branches cast the view.
            if (view instanceof Custom_EditText)
                view = ((Custom_EditText) view).getEditText();

            if (view != null) {

                // Per-element result: cancel2 marks failure, and focusView2 is the widget to
                // scroll to. It stays null for the toast-only types signature, file, multifile and
                // listfile.
                boolean cancel2 = false;
                View focusView2 = null;

                // Any exception inside a branch ends in the catch below and moves to the next
                // element, so that element counts as passing. Examples are a cast to the wrong
                // widget class, a NumberFormatException from parsing rang_min or rang_max, or the
                // requireNonNull on a missing adapter.
                try {
                    // For web, an empty required field gets the required message. A non-empty
                    // value must match Patterns.WEB_URL, otherwise it gets the title plus the
                    // invalid message.
                    if (currentItem.getType().equals("web")) {
                        EditText mEtGroupName = (EditText) view;
                        // A widget that is not shown, for example inside a gone parent, is not
                        // checked at all, and its previous error state is left untouched.
                        if (mEtGroupName.isShown() == true) {
                            // The required flag is the string "t". Whitespace-only text counts as
                            // empty because the value is trimmed before measuring.
                            if (currentItem.getIs_required().equals("t") && mEtGroupName.getText().toString().trim().length() == 0) {
                                cancel2 = true;
                                mEtGroupName.setError(context.getResources().getString(R.string.error_field_required));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else if (mEtGroupName.getText().toString().trim().length() > 0 && !Patterns.WEB_URL.matcher(mEtGroupName.getText().toString()).matches()) {
                                cancel2 = true;
                                mEtGroupName.setError(currentItem.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else {
                                // On success the old error and focus are cleared, so a corrected
                                // field loses the message from an earlier failed check.
                                mEtGroupName.setError(null);
                                mEtGroupName.clearFocus();
                            }
                        }
                    } else if (currentItem.getType().equals("email")) {
                        EditText mEtGroupName = (EditText) view;
                        if (mEtGroupName.isShown() == true) {
                            if (currentItem.getIs_required().equals("t") && mEtGroupName.getText().toString().trim().length() == 0) {
                                cancel2 = true;
                                mEtGroupName.setError(context.getResources().getString(R.string.error_field_required));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else if (mEtGroupName.getText().toString().trim().length() > 0 && (mEtGroupName.getText().toString().trim().length() < Long.parseLong(currentItem.getRang_min()) || !mEtGroupName.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+"))) {
                                cancel2 = true;
                                mEtGroupName.setError(currentItem.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else {
                                mEtGroupName.setError(null);
                                mEtGroupName.clearFocus();
                            }
                        }
                    } else if (currentItem.getType().equals("mobile")) {
                        EditText mEtGroupName = (EditText) view;
                        if (mEtGroupName.isShown() == true) {
                            if (currentItem.getIs_required().equals("t") && mEtGroupName.getText().toString().trim().length() == 0) {
                                cancel2 = true;
                                mEtGroupName.setError(context.getResources().getString(R.string.error_field_required));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else if (mEtGroupName.getText().toString().trim().length() > 0 && (mEtGroupName.getText().toString().trim().length() < Long.parseLong(currentItem.getRang_min()) || !FormatHelperEn.toEnNumber(mEtGroupName.getText().toString()).startsWith("0") || mEtGroupName.getText().toString().length() != 11)) {
                                cancel2 = true;
                                mEtGroupName.setError(currentItem.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else {
                                mEtGroupName.setError(null);
                                mEtGroupName.clearFocus();
                            }
                        }
                    } else if (currentItem.getType().equals("postal_code")) {
                        EditText mEtGroupName = (EditText) view;
                        if (mEtGroupName.isShown() == true) {
                            if (currentItem.getIs_required().equals("t") && mEtGroupName.getText().toString().trim().length() == 0) {
                                cancel2 = true;
                                mEtGroupName.setError(context.getResources().getString(R.string.error_field_required));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else if (mEtGroupName.getText().toString().trim().length() > 0 && (mEtGroupName.getText().toString().trim().length() < Long.parseLong(currentItem.getRang_min()) || mEtGroupName.getText().toString().length() != 10)) {
                                cancel2 = true;
                                mEtGroupName.setError(currentItem.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else {
                                mEtGroupName.setError(null);
                                mEtGroupName.clearFocus();
                            }
                        }
                    } else if (currentItem.getType().equals("national_code")) {
                        EditText mEtGroupName = (EditText) view;
                        if (mEtGroupName.isShown() == true) {
                            if (currentItem.getIs_required().equals("t") && mEtGroupName.getText().toString().trim().length() == 0) {
                                cancel2 = true;
                                mEtGroupName.setError(context.getResources().getString(R.string.error_field_required));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else if (mEtGroupName.getText().toString().trim().length() > 0 && (mEtGroupName.getText().toString().trim().length() < Long.parseLong(currentItem.getRang_min()) || !validateMelliCode(mEtGroupName.getText().toString()))) {
                                cancel2 = true;
                                mEtGroupName.setError(currentItem.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else {
                                mEtGroupName.setError(null);
                                mEtGroupName.clearFocus();
                            }
                        }
                    } else if (currentItem.getType().equals("text") || currentItem.getType().equals("multiline")) {
                        EditText mEtGroupName = (EditText) view;
                        if (mEtGroupName.isShown() == true) {
                            if (currentItem.getIs_required().equals("t") && mEtGroupName.getText().toString().trim().length() == 0) {
                                cancel2 = true;
                                mEtGroupName.setError(context.getResources().getString(R.string.error_field_required));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else if (mEtGroupName.getText().toString().trim().length() >= Long.parseLong(currentItem.getRang_min()) || mEtGroupName.getText().toString().trim().length() <= 0) {
                                mEtGroupName.setError(null);
                                mEtGroupName.clearFocus();
                            } else {
                                cancel2 = true;
                                mEtGroupName.setError(currentItem.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            }
                        }
                    } else if (currentItem.getType().equals("ip")) {
                        EditText mEtGroupName = (EditText) view;
                        if (mEtGroupName.isShown() == true) {
                            if (currentItem.getIs_required().equals("t") && mEtGroupName.getText().toString().trim().length() == 0) {
                                cancel2 = true;
                                mEtGroupName.setError(context.getResources().getString(R.string.error_field_required));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else if (mEtGroupName.getText().toString().trim().length() >= Long.parseLong(currentItem.getRang_min()) || mEtGroupName.getText().toString().trim().length() <= 0) {
                                mEtGroupName.setError(null);
                                mEtGroupName.clearFocus();
                            } else {
                                cancel2 = true;
                                mEtGroupName.setError(currentItem.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            }
                        }
                    } else if (currentItem.getType().equals("number") || currentItem.getType().equals("price") || currentItem.getType().equals("decimal")) {
                        EditText mEtGroupName = (EditText) view;
                        if (mEtGroupName.isShown() == true) {
                            if (currentItem.getIs_required().equals("t") && mEtGroupName.getText().toString().trim().length() == 0) {
                                cancel2 = true;
                                mEtGroupName.setError(context.getResources().getString(R.string.error_field_required));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            } else if ((!(Double.parseDouble(mEtGroupName.getText().toString()) < Double.parseDouble(currentItem.getRang_min())) && !(Double.parseDouble(mEtGroupName.getText().toString()) > Double.parseDouble(currentItem.getRang_max())))
                                    || mEtGroupName.getText().toString().trim().length() <= 0) {
                                mEtGroupName.setError(null);
                                mEtGroupName.clearFocus();
                            } else {
                                cancel2 = true;
                                mEtGroupName.setError(currentItem.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                focusView2 = mEtGroupName;
                                focusView2.requestFocus();
                            }
                        }
                    } else if (currentItem.getType().equals("plate_car")) {
                        // The plate widget is a LinearLayout whose children 0, 2 and 6 are read as
                        // EditTexts and child 4 as a Spinner; the other children are not read.
                        LinearLayout pelak_edittext = (LinearLayout) view;

                        EditText pelak_Number = (EditText) pelak_edittext.getChildAt(0);
                        EditText pelak_number2 = (EditText) pelak_edittext.getChildAt(2);
                        Spinner pelak_sharStr = (Spinner) pelak_edittext.getChildAt(4);
                        EditText pelak_Harf = (EditText) pelak_edittext.getChildAt(6);

                        // The last spinner position is treated as "nothing selected" in the
                        // required check below.
                        int select_item = pelak_sharStr.getSelectedItemPosition();
                        // The four parts are checked in order: first number, second number,
                        // spinner, letter field. Only the first empty part gets an error, and the
                        // others keep whatever error they had until every part passes.
                        if (currentItem.getIs_required().equals("t") && pelak_Number.getText().toString().trim().length() == 0 && pelak_Number.isShown() == true) {
                            cancel2 = true;
                            pelak_Number.setError(context.getResources().getString(R.string.error_field_required));
                            focusView2 = pelak_Number;
                            focusView2.requestFocus();
                        } else if (currentItem.getIs_required().equals("t") && pelak_number2.getText().toString().trim().length() == 0 && pelak_number2.isShown() == true) {
                            cancel2 = true;
                            pelak_number2.setError(context.getResources().getString(R.string.error_field_required));
                            focusView2 = pelak_number2;
                            focusView2.requestFocus();
                        } else if (currentItem.getIs_required().equals("t") && select_item == pelak_sharStr.getAdapter().getCount() - 1) {
                            cancel2 = true;
                            TextView selectedTextView = (TextView) pelak_sharStr.getSelectedView();
                            selectedTextView.setError(context.getResources().getString(R.string.error_field_required));
                            focusView2 = pelak_sharStr;
                            focusView2.requestFocus();
                        } else if (currentItem.getIs_required().equals("t") && pelak_Harf.getText().toString().trim().length() == 0 && pelak_Harf.isShown() == true) {
                            cancel2 = true;
                            pelak_Harf.setError(context.getResources().getString(R.string.error_field_required));
                            focusView2 = pelak_Harf;
                            focusView2.requestFocus();
                        } else {
                            // Only when every part passes are all four errors cleared together,
                            // including the one on the spinner's selected view.
                            pelak_Number.setError(null);
                            TextView selectedTextView = (TextView) pelak_sharStr.getSelectedView();
                            selectedTextView.setError(null);
                            pelak_number2.setError(null);
                            pelak_Harf.setError(null);
                        }

                    } else if (currentItem.getType().equals("autocomplete")) {
                        AutoCompleteTextView mAutocomplete = (AutoCompleteTextView) view;
                        // For autocomplete, the only rule is that a required, shown field must
                        // have non-blank text; no format is checked.
                        if (currentItem.getIs_required().equals("t") && mAutocomplete.getText().toString().trim().length() == 0 && mAutocomplete.isShown() == true) {
                            cancel2 = true;
                            mAutocomplete.setError(context.getResources().getString(R.string.error_field_required));
                            focusView2 = mAutocomplete;
                            focusView2.requestFocus();
                        } else {
                            mAutocomplete.setError(null);
                        }
                    } else if (currentItem.getType().equals("listbox")) {
                        Custom_Spinner mSpinner = (Custom_Spinner) view;
                        // Emptiness comes from the Custom_Spinner's fill value, where null and ""
                        // both count as unset, rather than from the displayed text.
                        if (currentItem.getIs_required().equals("t") && (mSpinner.getFill_value() == null || mSpinner.getFill_value().isEmpty()) && mSpinner.isShown() == true) {
                            cancel2 = true;
                            // The error is shown on the spinner's first child, read as a text
                            // view.
                            AppCompatTextView textView = (AppCompatTextView) mSpinner.getChildAt(0);
                            textView.setError(context.getResources().getString(R.string.error_field_required));
                            focusView2 = mSpinner;
                            focusView2.requestFocus();
                        } else {

                            // Clearing reads the same first child as a Spinner and clears the
                            // error on its selected view.
                            TextView selectedTextView = (TextView) ((Spinner) mSpinner.getChildAt(0)).getSelectedView();
                            selectedTextView.setError(null);

                        }
                    } else if (currentItem.getType().equals("listbox_popup")) {
                        TextView tv_listbox = (TextView) view;
                        // For listbox_popup, an empty required field only fails, with no error
                        // text set; the failure handling still scrolls to the field.
                        if (currentItem.getIs_required().equals("t") && tv_listbox.getText().toString().isEmpty() && tv_listbox.isShown() == true) {
                            cancel2 = true;
                            focusView2 = tv_listbox;
                            focusView2.requestFocus();
                        }

                    } else if (currentItem.getType().equals("related")) {
                        LinearLayout spinable_layout = (LinearLayout) view;
                        Spinner mSpinner = (Spinner) spinable_layout.getChildAt(0);
                        // For related, position 0 counts as unselected along with no selection
                        // (-1), so a required field needs a position of at least 1.
                        if (currentItem.getIs_required().equals("t") && mSpinner.getSelectedItemPosition() <= 0 && mSpinner.isShown() == true) {
                            cancel2 = true;
                            TextView selectedTextView = (TextView) mSpinner.getSelectedView();
                            selectedTextView.setError(context.getResources().getString(R.string.error_field_required));
                            focusView2 = mSpinner;
                            focusView2.requestFocus();
                        } else {
                            TextView selectedTextView = (TextView) mSpinner.getSelectedView();
                            selectedTextView.setError(null);
                        }
                    } else if (currentItem.getType().equals("datepicker_fa")) {
                        TextView mDatePickerFA = (TextView) view;
                        // For datepicker_fa, a required field fails only when the text is exactly
                        // empty; it is not trimmed here.
                        if (currentItem.getIs_required().equals("t") && mDatePickerFA.getText().toString().equals("") && mDatePickerFA.isShown() == true) {
                            cancel2 = true;
                            mDatePickerFA.setError(context.getResources().getString(R.string.error_field_required));
                            focusView2 = mDatePickerFA;
                            focusView2.requestFocus();
                        } else {
                            mDatePickerFA.setError(null);
                        }

                    } else if (currentItem.getType().equals("location_external") || currentItem.getType().equals("codesharsazi")) {
                        // These fields are not validated
                    } else if (currentItem.getType().equals("voice")) {

                        // The voice widget's fourth child, at index 3, is the chronometer whose
                        // display text is compared.
                        LinearLayout Layout = (LinearLayout) view;
                        Chronometer mChronometer = (Chronometer) Layout.getChildAt(3);

                        // A chronometer still showing "00:00" is treated as empty for a required
                        // voice field.
                        if (currentItem.getIs_required().equals("t") && mChronometer.getText().equals("00:00") && mChronometer.isShown() == true) {
                            cancel2 = true;
                            mChronometer.setError(context.getResources().getString(R.string.error_field_required));
                            focusView2 = mChronometer;
                            focusView2.requestFocus();
                        } else {
                            mChronometer.setError(null);
                        }
                    } else if (currentItem.getType().equals("timepicker")) {

                        TextView mTimePicker = (TextView) view;
                        // For timepicker, the field fails when its text still equals the element's
                        // default path value, meaning it was not changed from that value.
                        if (currentItem.getIs_required().equals("t") && mTimePicker.getText().toString().equals(currentItem.getDefaultpath()) && mTimePicker.isShown() == true) {
                            cancel2 = true;
                            mTimePicker.setError(context.getResources().getString(R.string.error_field_required));
                            focusView2 = mTimePicker;
                            focusView2.requestFocus();
                        } else {
                            mTimePicker.setError(null);
                        }
                    } else if (currentItem.getType().equals("signature")) {

                        LinearLayout signLayout = (LinearLayout) view;
                        // The signature pad is the first child of the element's layout.
                        SignaturePad mSignaturePad = (SignaturePad) signLayout.getChildAt(0);

                        // A failed signature shows a toast and leaves focusView2 null, so the
                        // method still stops here but does not scroll.
                        if (currentItem.getIs_required().equals("t") && mSignaturePad.isEmpty() && mSignaturePad.isShown() == true) {
                            cancel2 = true;
                            Toast.makeText(context, "امضا کردن الزامی است", Toast.LENGTH_LONG).show();
                        }
                    } else if (currentItem.getType().equals("file") || currentItem.getType().equals("multifile")) {
                        // For file and multifile, each adapter row is inflated through getView. A
                        // row counts only if the ImageView at child 0 of the RelativeLayout at
                        // child 1 is shown.
                        RecycelerViewForEmbeddingInScrollView mRecyclerView = (RecycelerViewForEmbeddingInScrollView) view;
                        LazyAdapterFile mImageLongAdapterFile = (LazyAdapterFile) mRecyclerView.getAdapter();

                        // requireNonNull throws when the recycler has no adapter; the catch then
                        // skips this element.
                        for (int j = 0; j < Objects.requireNonNull(mImageLongAdapterFile).getCount(); j++) {
                            LinearLayout child = (LinearLayout) mImageLongAdapterFile.getView(j);
                            RelativeLayout rl = (RelativeLayout) child.getChildAt(1);

                            if (((ImageView) rl.getChildAt(0)).isShown() == true) {
                                ATTACH mAttach = mImageLongAdapterFile.getItem(j);
                                if (mAttach != null) {
                                    // A row whose status is false fails only when the element is
                                    // required. A row whose status is true but has no filename yet
                                    // fails whatever the required flag is.
                                    if (!mAttach.getStatus()) {
                                        if (currentItem.getIs_required().equals("t")) {
                                            cancel2 = true;
                                            Toast.makeText(context, " انتخاب فایل \"" + currentItem.getTitle() + "\" الزامی است ", Toast.LENGTH_LONG).show();
                                            // The break leaves only the row loop; cancel2 is
                                            // already set, so the failure handling below still
                                            // runs.
                                            break;
                                        }
                                    } else {
                                        if (mAttach.getFilename() == null) {
                                            cancel2 = true;
                                            Toast.makeText(context, "لطفا تا تکمیل بارگذاری \"" + currentItem.getTitle() + "\" منتظر بمانید", Toast.LENGTH_LONG).show();
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    } else if (currentItem.getType().equals("listfile")) {
                        // listfile reads rows the same way as file, but each row's required flag
                        // comes from the option at the same index. The options list therefore has
                        // to line up with adapter rows; a shorter list throws and the element is
                        // skipped.
                        RecycelerViewForEmbeddingInScrollView mRecyclerView = (RecycelerViewForEmbeddingInScrollView) view;
                        LazyAdapterFile mImageLongAdapterFile = (LazyAdapterFile) mRecyclerView.getAdapter();

                        for (int j = 0; j < Objects.requireNonNull(mImageLongAdapterFile).getCount(); j++) {
                            LinearLayout child = (LinearLayout) mImageLongAdapterFile.getView(j);
                            RelativeLayout rl = (RelativeLayout) child.getChildAt(1);
                            if (((ImageView) rl.getChildAt(0)).isShown() == true) {
                                ATTACH mAttach = mImageLongAdapterFile.getItem(j);

                                if (mAttach != null) {
                                    if (!mAttach.getStatus()) {
                                        // The per-row required flag is that option's default path
                                        // value being "t", not the element's is_required.
                                        if (currentItem.getOptions().get(j).getDefaultpath().equals("t")) {
                                            cancel2 = true;
                                            Toast.makeText(context, " انتخاب فایل \"" + currentItem.getOptions().get(j).getTitle() + "\" الزامی است ", Toast.LENGTH_LONG).show();
                                            break;
                                        }
                                    } else {
                                        if (mAttach.getFilename() == null) {
                                            cancel2 = true;
                                            Toast.makeText(context, "لطفا تا تکمیل بارگذاری \"" + currentItem.getOptions().get(j).getTitle() + "\" منتظر بمانید", Toast.LENGTH_LONG).show();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (currentItem.getType().equals("rating")) {

                        LinearLayout ratingLayout = (LinearLayout) view;
                        RatingBar mRatingBar = (RatingBar) ratingLayout.getChildAt(0);

                        // A zero rating fails a required, shown field. focusView2 is set without
                        // requesting focus, so the form scrolls to the bar anyway.
                        if (currentItem.getIs_required().equals("t") && mRatingBar.getRating() == 0 && mRatingBar.isShown() == true) {
                            cancel2 = true;
                            Toast.makeText(context, "امتیاز دادن الزامی است", Toast.LENGTH_LONG).show();
                            focusView2 = mRatingBar;
                        }
                    } else if (currentItem.getType().equals("switch")) {
                        LinearLayout linearLayout = (LinearLayout) view;
                        SwitchCompat switchManualUpMap = (SwitchCompat) linearLayout.getChildAt(0);

                        // A required switch must be turned on to pass; switching it off while
                        // required is the failure case.
                        if (currentItem.getIs_required().equals("t") && switchManualUpMap.isChecked() == false && switchManualUpMap.isShown() == true) {
                            cancel2 = true;
                            switchManualUpMap.setError(context.getResources().getString(R.string.error_field_required));
                            focusView2 = switchManualUpMap;
                            focusView2.requestFocus();
                        } else {
                            switchManualUpMap.setError(null);
                        }
                    } else if (currentItem.getType().contains("radiobutton")) {

                        // Any type whose name contains "radiobutton" reaches this branch. A
                        // checked id of -1 means no button is selected.
                        MultiRowsRadioGroup mRadioGroup = (MultiRowsRadioGroup) view;
                        if (currentItem.getIs_required().equals("t") && mRadioGroup.getCheckedRadioButtonId() == -1 && mRadioGroup.isShown() == true) {
                            cancel2 = true;
                            Toast.makeText(context, "پر کردن فیلد \"" + currentItem.getTitle() + "\" اجباری است", Toast.LENGTH_LONG).show();
                            focusView2 = mRadioGroup;
                            focusView2.requestFocus();
                        }
                    } else if (currentItem.getType().equals("checkbox")) {
                        // For a required checkbox element, at least one shown box must be checked.
                        // The boxes are the first child of each row inside the first child of the
                        // element layout.
                        boolean isChecked = false;
                        LinearLayout Layout = (LinearLayout) view;
                        LinearLayout subLayout = (LinearLayout) Layout.getChildAt(0);
                        for (int j = 0; j < subLayout.getChildCount(); j++) {
                            LinearLayout mLinearLayout = (LinearLayout) subLayout.getChildAt(j);
                            CheckBox mCheckBox = (CheckBox) mLinearLayout.getChildAt(0);
                            // The search stops at the first checked, shown box. Because isChecked
                            // is only set for required elements, the test after the loop can fail
                            // only required ones.
                            if (currentItem.getIs_required().equals("t") && mCheckBox.isChecked() && mCheckBox.isShown() == true) {
                                isChecked = true;
                                break;
                            }
                        }
                        if (!isChecked && currentItem.getIs_required().equals("t") && Layout.isShown() == true) {
                            cancel2 = true;
                            Toast.makeText(context, "پر کردن فیلد \"" + currentItem.getTitle() + "\" اجباری است", Toast.LENGTH_LONG).show();
                            focusView2 = Layout;
                            focusView2.requestFocus();
                        }

                    } else {
                        // Any type not handled above is read as a TextView, and it fails when its
                        // text still equals the element's placeholder.
                        TextView mTextView = (TextView) view;
                        if (currentItem.getIs_required().equals("t") && mTextView.getText().toString().equals(currentItem.getPlaceholder()) && mTextView.isShown() == true) {
                            cancel2 = true;
                            mTextView.setError(context.getResources().getString(R.string.error_field_required));
                            focusView2 = mTextView;
                            focusView2.requestFocus();
                        } else {
                            mTextView.setError(null);
                        }
                    }
                } catch (Exception ignored) {
                    // The element is skipped and the loop goes on to the next one, so a branch
                    // that throws never blocks the submission.
                    continue;
                }

                // Only a failure reaches this point. The dialog is dismissed before scrolling so
                // the user can see the marked field.
                if (cancel2) {
                    // Hide the progress dialog and scroll to the invalid field
                    try {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }

                        if (focusView2 != null) {
                            if (currentItem.getType().contains("radiobutton") || currentItem.getType().equals("checkbox")) {
                                focusView2.getLocationOnScreen(new int[]{0, 0});
                            }

                            if (scrollView != null) {
                                // Scrolls vertically to the widget's top offset, which is measured
                                // within its direct parent.
                                scrollView.scrollTo(0, focusView2.getTop());
                            }
                        }
                    } catch (Exception ignored) {
                        // If dismissing or scrolling throws, the failure is still recorded, but
                        // the loop goes on to later elements instead of stopping here.
                        focusView = true;
                        continue;
                    }

                    // Stops at the first failure, so elements after it are not rechecked and keep
                    // their earlier error state.
                    focusView = true;
                    break;
                }
            }

        }

        // Returns true only when no element set the failure flag.
        return !focusView;
    }



    /**
     * Accepts a 10-character code that is not all the same digit and whose last digit matches a
     * weighted checksum of the first nine. Each of the first nine digits is multiplied by a weight
     * from 10 down to 2, and the sum is taken modulo 11. A remainder below 2 must equal the last
     * digit; otherwise the last digit must equal 11 minus the remainder. For example, for
     * "1234567891" the sum is 10+18+24+28+30+30+28+24+18=210, and 210 mod 11 = 1, which is below 2
     * and matches the last digit 1, so the code is accepted.
     */
    public static boolean validateMelliCode(String str) {
        int i = 0;
        // These ten all-same-digit codes are turned down before the checksum is computed.
        String[] invalidCode = {"0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555", "6666666666", "7777777777", "8888888888", "9999999999"};
        // Blank input is turned down first; the length test after it uses the untrimmed string, so
        // padding with spaces changes the length.
        if (str.trim().isEmpty()) {
            return false;
        }
        if (str.length() != 10) {
            return false;
        }
        if (Arrays.asList(invalidCode).contains(str)) {
            return false;
        }
        int num = 0;
        // Only indices 0 to 8 are weighted; index 9 is the check digit compared at the end.
        while (i < 9) {
            num += Character.getNumericValue(str.charAt(i)) * (10 - i);
            i++;
        }
        int z = num % 11;
        // Remainders 0 and 1 are used as the check digit directly; remainders 2 to 10 become 11
        // minus the remainder, giving 9 down to 1.
        if (z >= 2) {
            z = 11 - z;
        }
        // The code is valid only when the tenth character's numeric value equals the computed
        // check digit.
        return Character.getNumericValue(str.charAt(9)) == z;
    }

}
