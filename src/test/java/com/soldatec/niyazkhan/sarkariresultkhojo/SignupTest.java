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
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends AppTest {
    private SignupActivity signup;

    @Before
    public void openSignup() {
        signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
    }

    private void submit(String name, String email, String pass, String confirmPass) {
        ((EditText) signup.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) signup.findViewById(R.id.et_user_email)).setText(email);
        ((EditText) signup.findViewById(R.id.et_user_pass)).setText(pass);
        ((EditText) signup.findViewById(R.id.et_confirm_pass)).setText(confirmPass);
        signup.findViewById(R.id.btn_submit).performClick();
    }

    private String error(int fieldId) {
        CharSequence error = ((TextInputLayout) signup.findViewById(fieldId)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void newAccountIsStoredAndMainScreenOpens() throws Exception {
        String email = "new." + System.nanoTime() + "@example.com";
        submit("Ravi Kumar", email, "secret1", "secret1");
        waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);

        SharedPreferences prefs = app().getSharedPreferences("USER", Context.MODE_PRIVATE);
        assertEquals("Ravi Kumar", prefs.getString("user_name", ""));
        assertEquals(email, prefs.getString("email_address", ""));
        String login = post("/login", "email_address", email, "pass", new DataValidator().md5Encryption("secret1"));
        assertEquals("{\"status\":\"SERVER_OK\",\"user_name\":\"Ravi Kumar\",\"user_email\":\"" + email
                + "\",\"user_id\":\"" + prefs.getString("user_id", "") + "\"}", login);
        assertEquals(MainActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takenAddressIsRefused() {
        submit("Another Asha", "asha@example.com", "secret1", "secret1");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("ALREADY_EXISTS", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void shortNameAndMismatchedOrShortPasswordsSetFieldErrors() {
        submit("Ravi", "ravi@example.com", "secret1", "secret2");
        assertEquals(signup.getString(R.string.five_char_msg), error(R.id.til_user_name));
        assertEquals(signup.getString(R.string.field_not_match), error(R.id.til_user_confirm_pass));
        assertNull(error(R.id.til_user_email));

        submit("Ravi Kumar", "ravi@example", "abc", "abc");
        assertEquals(signup.getString(R.string.eight_char_msg), error(R.id.til_user_pass));
        assertEquals(signup.getString(R.string.wrong_email_address), error(R.id.til_user_email));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
