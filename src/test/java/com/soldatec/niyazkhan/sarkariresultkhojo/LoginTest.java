/*
 * Runs LoginActivity against the in-process server. A known account's details are saved to the
 * USER preferences and the main screen opens. A wrong password gives a toast and no navigation.
 * Invalid input is caught on the device with field errors, before any request or progress dialog.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    private LoginActivity login;

    @Before
    public void openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String email, String pass) {
        ((EditText) login.findViewById(R.id.et_user_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_user_pass)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void registeredUserIsStoredAndMainScreenOpens() {
        logIn("asha@example.com", "secret1");
        // Peeking leaves the intent in place, so the last assertion below can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        SharedPreferences prefs = app().getSharedPreferences("USER", Context.MODE_PRIVATE);
        assertEquals("Asha Verma", prefs.getString("user_name", ""));
        assertEquals("asha@example.com", prefs.getString("email_address", ""));
        // The id is the seeded account's, the same one NotificationServiceTest stores by hand.
        assertEquals("1", prefs.getString("user_id", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() {
        logIn("asha@example.com", "wrong-password");
        // Waits for any toast to appear, then checks that it carries the wrong-credentials
        // message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(login.getString(R.string.wrong_email_pass), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void malformedAddressAndShortPasswordSendNothing() {
        logIn("asha.example.com", "abc");

        assertEquals(login.getString(R.string.wrong_email_address),
                ((TextInputLayout) login.findViewById(R.id.til_user_email)).getError().toString());
        assertEquals(login.getString(R.string.wrong_password),
                ((TextInputLayout) login.findViewById(R.id.til_user_pass)).getError().toString());
        // No dialog at all shows that validation stopped the click before any progress dialog or
        // request.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
