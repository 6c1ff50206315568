/*
 * Tests the password-reset form, which is reached from the main screen's login step. The email
 * goes into the editPassword field. A valid known address sends one reset mail and clears the
 * field; a malformed address gets a field error, and an unknown one gets the failure toast and no
 * mail.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.MainActivity;

public class ForgotPasswordTest extends AppTest {

    private static MainActivity openForm() {
        // Started with a null intent, as when the app opens; the login button comes first because
        // the reset link sits on the login form.
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.btnMasuk);
        click(main, R.id.txtLupaPassword);
        return main;
    }

    @Test
    public void resetSendsTheMail() {
        MainActivity main = openForm();
        type(main, R.id.editPassword, "siti@norvira.example");
        click(main, R.id.btnResetPwd);
        String sent = main.getString(R.string.reset_password_mail_sent);
        waitUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));

        // The field is cleared once the mail is sent.
        assertEquals("", ((EditText) main.findViewById(R.id.editPassword)).getText().toString());
        assertEquals(1, store.mailsTo("siti@norvira.example", "PasswordReset").size());
    }

    @Test
    public void invalidOrUnknownEmailSendsNoMail() {
        MainActivity main = openForm();
        type(main, R.id.editPassword, "siti@");
        click(main, R.id.btnResetPwd);
        // A malformed address is caught on the field itself, so this click sends nothing.
        assertEquals(main.getString(R.string.email_invalid_alert),
                String.valueOf(((EditText) main.findViewById(R.id.editPassword)).getError()));

        type(main, R.id.editPassword, "nobody@norvira.example");
        click(main, R.id.btnResetPwd);
        String failed = main.getString(R.string.reset_password_failed);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The store holds no mail at all, so neither the malformed address nor the unknown one
        // sent anything.
        assertTrue(store.mails().isEmpty());
    }
}
