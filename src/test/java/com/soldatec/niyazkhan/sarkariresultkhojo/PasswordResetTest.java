package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordResetTest extends AppTest {
    private LoginActivity login;
    private String email;

    @Before
    public void askForToken() throws Exception {
        newUser();
        email = app().getSharedPreferences("USER", 0).getString("email_address", "");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forget_pass).performClick();
        answerDialog(email);
        waitFor(() -> server.lastMailTo(email) != null && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).getHint()
                .toString().equals(login.getString(R.string.enter_otp)));
    }

    /** Types into the open alert dialog's field and presses its positive button. */
    private static void answerDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the mailed token and types a new password into the update dialog that opens. */
    private AlertDialog newPasswordTyped() {
        answerDialog(server.lastMailTo(email).replaceAll("\\D", ""));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_forget_pass_new_pass) != null);

        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) update.findViewById(R.id.et_forget_pass_new_pass)).setText("changed1");
        ((EditText) update.findViewById(R.id.et_forget_pass_confirm_pass)).setText("changed1");
        return update;
    }

    @Test
    public void tokenThenNewPasswordLetsTheUserLogIn() {
        newPasswordTyped().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.et_user_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_user_pass)).setText("changed1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedUpdateSaysSo() throws Exception {
        AlertDialog update = newPasswordTyped();
        whileServerDown(() -> {
            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> "Some error occured".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void wrongTokenShowsOtpError() {
        answerDialog("not-the-token");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(login.getString(R.string.otp_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTokenOrMalformedAddressLeavesNoDialogShowing() {
        answerDialog("");
        assertEquals(login.getString(R.string.enter_otp), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_forget_pass).performClick();
        answerDialog("asha@example");

        assertEquals(login.getString(R.string.wrong_email_address), ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
