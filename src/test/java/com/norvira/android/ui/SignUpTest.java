/*
 * Robolectric tests of the sign-up form on MainActivity. A filled, agreed form stores an
 * unverified user, sends one verification mail and shows LoginVerificationFragment, and resending
 * sends a second mail. Each invalid field is reported before anything is stored. The fillForm
 * helper fills every field, picks the birth date through the date picker dialog and ticks the
 * agree box, leaving the submit to each test.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.ui.fragments.login.LoginVerificationFragment;

public class SignUpTest extends AppTest {

    /**
     * This address is not in the seeded store, so userByEmail returns null until sign-up succeeds.
     */
    private static final String EMAIL = "tono@norvira.example";

    /** Startup → "Daftar", the form filled in (birth date through the picker) and agreed; "Daftar" not yet tapped. */
    private static MainActivity fillForm(String firstName, String password, String confirm) {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.btnRegister);
        type(main, R.id.txtNamaDepan, firstName);
        type(main, R.id.txtNamaBelakang, "Sugiarto");
        type(main, R.id.txtEmail, EMAIL);
        type(main, R.id.txtPassword, password);
        type(main, R.id.txtKonfirmPassword, confirm);
        click(main, R.id.btnTanggal);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        // DatePicker months count from 0, so 4 is May and the stored Dob starts with 1995-05-17.
        picker.updateDate(1995, 4, 17);
        // Confirms the picker. Idling lets the date-set callback fill the form before returning.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The box toggles on each click, so fillForm leaves it ticked, and a second click unticks
        // it.
        click(main, R.id.chkAgree);
        return main;
    }

    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpStoresTheUserAndShowsTheVerificationScreen() {
        MainActivity main = fillForm("Tono", "tono12345", "tono12345");
        click(main, R.id.btnDaftar);
        waitForToast(main.getString(R.string.registration_success_msg));
        // The success toast comes before the fragment change, so one more idle lets that
        // transaction finish.
        idle();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerBody)
                instanceof LoginVerificationFragment);
        JsonObject u = store.userByEmail(EMAIL);
        assertEquals("Tono", u.get("FirstName").getAsString());
        // Gender is stored as "1" although the form never sets one.
        assertEquals("1", u.get("Gender").getAsString());
        assertTrue(u.get("Dob").getAsString().startsWith("1995-05-17T"));
        assertFalse(u.get("Verified").getAsBoolean());
        // One verification mail after sign-up. A resend makes it two.
        assertEquals(1, store.mailsTo(EMAIL, "Verification").size());
    }

    @Test
    public void resendAfterSignUpSendsTheMailAgain() {
        MainActivity main = fillForm("Tono", "tono12345", "tono12345");
        click(main, R.id.btnDaftar);
        waitForToast(main.getString(R.string.registration_success_msg));
        idle();

        click(main, R.id.txtResend);
        waitForToast(main.getString(R.string.verification_mail_sent));
        assertEquals(2, store.mailsTo(EMAIL, "Verification").size());
    }

    @Test
    public void signUpChecksTheFormBeforeSending() {
        // A first name of "Al" is rejected with an error on the field, and nothing is sent.
        MainActivity main = fillForm("Al", "tono12345", "tono12345");
        click(main, R.id.btnDaftar);
        assertEquals(main.getString(R.string.invalid_first_name_alert),
                String.valueOf(((EditText) main.findViewById(R.id.txtNamaDepan)).getError()));

        type(main, R.id.txtNamaDepan, "Tono");
        // "tono1" has 5 characters, so the error is min_char_alert formatted with 6.
        type(main, R.id.txtPassword, "tono1");
        type(main, R.id.txtKonfirmPassword, "tono1");
        click(main, R.id.btnDaftar);
        assertEquals(String.format(main.getString(R.string.min_char_alert), 6),
                String.valueOf(((EditText) main.findViewById(R.id.txtPassword)).getError()));

        type(main, R.id.txtPassword, "tono12345");
        // Passwords that differ put the error on the confirmation field.
        type(main, R.id.txtKonfirmPassword, "tono54321");
        click(main, R.id.btnDaftar);
        assertEquals(main.getString(R.string.confpwd_diff_alert),
                String.valueOf(((EditText) main.findViewById(R.id.txtKonfirmPassword)).getError()));

        type(main, R.id.txtKonfirmPassword, "tono12345");
        // Unticks the agree box, so the form gives this toast and no user is stored.
        click(main, R.id.chkAgree);
        click(main, R.id.btnDaftar);
        assertEquals("Anda belum menyetujui syarat & ketentuan dan kebijakan data pribadi", ShadowToast.getTextOfLatestToast());
        assertNull(store.userByEmail(EMAIL));

        // An email already registered: the server answers code 2.
        type(main, R.id.txtEmail, "siti@norvira.example");
        // Ticks the box again, so the only failure left is the server's answer.
        click(main, R.id.chkAgree);
        click(main, R.id.btnDaftar);
        waitForToast(main.getString(R.string.already_registered_msg));

        // A new form does not keep the date picked on the last one.
        MainActivity again = start(MainActivity.class, null);
        click(again, R.id.btnRegister);
        type(again, R.id.txtNamaDepan, "Tono");
        type(again, R.id.txtNamaBelakang, "Sugiarto");
        type(again, R.id.txtEmail, EMAIL);
        type(again, R.id.txtPassword, "tono12345");
        type(again, R.id.txtKonfirmPassword, "tono12345");
        // The date was never picked on this form, so birth_date_req_alert is shown and nothing is
        // stored.
        click(again, R.id.chkAgree);
        click(again, R.id.btnDaftar);
        assertEquals(again.getString(R.string.birth_date_req_alert), ShadowToast.getTextOfLatestToast());
        assertNull(store.userByEmail(EMAIL));
    }
}
