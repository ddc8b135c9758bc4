/*
 * Registers a new account. onSubmitBtnClick reads and trims the four inputs, and checkFields
 * validates them and marks the failing inputs with error text. If they are valid, the password is
 * MD5-hashed through DataValidator and POSTed with the name and email through Volley. A plain-text
 * reply other than "ALREADY_EXISTS" or "ERROR" counts as the new user id, which is saved with the
 * name and email into the "USER" preferences before MainActivity starts. The name, email and
 * hashed password live in fields because the request's getParams reads them later, after the click
 * handler has returned.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerOperations.ServerCommunication;

import java.util.HashMap;
import java.util.Map;

public class SignupActivity extends AppCompatActivity {

    /**
     * StartActivity reads the same "USER" preference file to decide whether a user exists.
     */
    private static final String PREF_NAME = "USER";
    private static final String TAG = "SIGNUP_ACTIVTY";
    private Toolbar toolbar;
    private EditText et_signup_name, et_signup_email, et_signup_pass, et_signup_confirmPass;
    /**
     * Assigned in onSubmitBtnClick and read later by getParams when Volley builds the request
     * body.
     */
    private String errorMsg, name, email, pass, encryptedPass, confirmPass;
    private TextInputLayout til_userName, til_userEmail, til_userPass, til_userConfirmPass;

    private boolean isValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        setupUI();
    }

    private void setupUI() {

        /*
        Setting the Labels
         */
        til_userName = findViewById(R.id.til_user_name);
        til_userEmail = findViewById(R.id.til_user_email);
        til_userPass = findViewById(R.id.til_user_pass);
        til_userConfirmPass = findViewById(R.id.til_user_confirm_pass);

        /*
        Inputs
         */
        et_signup_name = findViewById(R.id.et_user_name);
        et_signup_email = findViewById(R.id.et_user_email);
        et_signup_pass = findViewById(R.id.et_user_pass);
        et_signup_confirmPass = findViewById(R.id.et_confirm_pass);

    }

    /**
     * Validation runs on trimmed values, and the progress dialog appears only after validation
     * passes.
     */
    public void onSubmitBtnClick(View view) {

        final DataValidator validator = new DataValidator();
        errorMsg = "";

        name = et_signup_name.getText().toString().trim();
        email = et_signup_email.getText().toString().trim();
        pass = et_signup_pass.getText().toString().trim();
        confirmPass = et_signup_confirmPass.getText().toString().trim();

        // checkFields reads the four fields assigned just above, so those assignments must come
        // first.
        isValid = checkFields();

        if (isValid) {

            String url = getResources().getString(R.string.url_sign_up);
            MyDialog.createProgressDialog(this);

            // The hash is computed before the request is built, so getParams sends only the hashed
            // password and never the raw one.
            encryptedPass = validator.md5Encryption(pass);

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    MyDialog.dismissProgressDialog();
                    // The server answers in plain text: the two markers mean failure, and anything
                    // else, once trimmed, is the new user id.
                    if (!response.trim().equals("ALREADY_EXISTS") & !response.trim().equals("ERROR")) {

                        // The name and email are read again from the EditTexts without trimming,
                        // so the stored values can carry spaces that the submitted values did not.
                        String userName = et_signup_name.getText().toString();
                        String emailAddress = et_signup_email.getText().toString();
                        String userId = response.trim();

                        storeDataToPref(userName, emailAddress, userId);


                        Toast.makeText(SignupActivity.this,
                                getResources().getString(R.string.account_created), Toast.LENGTH_LONG).show();
                        startActivity(new Intent(SignupActivity.this, MainActivity.class));

                    } else {
                        isValid = false;
                        // The server's reply text itself is shown to the user.
                        Toast.makeText(SignupActivity.this, response, Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MyDialog.dismissProgressDialog();
                    Toast.makeText(SignupActivity.this, "Some Error Occured", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> map = new HashMap<>();
                    map.put("email_address", email);
                    map.put("user_name", name);
                    map.put("pass", encryptedPass);

                    return map;
                }
            };

            ServerCommunication.addToNewQueue(this, request);
        }

    }


    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so this activity's resources resolve in the saved language.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    /**
     * Writes the keys that StartActivity.isUserPresent reads; commit writes synchronously, so the
     * data is stored before MainActivity is started.
     */
    private void storeDataToPref(String userName, String emailAddress, String userId) {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("user_name", userName);
        editor.putString("email_address", emailAddress);
        editor.putString("user_id", userId);
        editor.commit();
    }


    /**
     * Returns true only if all four fields are non-empty, the name and password each have at least
     * 5 characters, the password equals the confirmation, and DataValidator accepts the email; a
     * 4-character name such as "Ravi" fails.
     */
    private boolean checkFields() {

        boolean isValid = false;
        DataValidator emailValidation = new DataValidator();
        boolean isValidEmail = emailValidation.emailValidation(email);
        // Errors of an earlier submit are cleared, so only the fields still wrong show one.
        til_userName.setError(null);
        til_userEmail.setError(null);
        til_userPass.setError(null);
        til_userConfirmPass.setError(null);

        // If any field is empty, all four inputs get the same message, not only the empty ones.
        if (!name.equals("") && !email.equals("") && !pass.equals("") && !confirmPass.equals("")) {
            if (name.length() >= 5 && pass.length() >= 5 && pass.equals(confirmPass) && isValidEmail) {
                errorMsg = "Registration Successful";
                isValid = true;
            } else {
                if (!isValidEmail) {
                    til_userEmail.setError(getResources().getString(R.string.wrong_email_address));
                }

                // The length check below runs after this one and, for passwords under 5
                // characters, replaces these messages, because setError overwrites the earlier
                // text; for example, "abc" against "abd" shows the length messages.
                if (!pass.equals(confirmPass)) {
                    til_userPass.setError(getResources().getString(R.string.field_not_match));
                    til_userConfirmPass.setError(getResources().getString(R.string.field_not_match));
                }

                if (pass.length() < 5) {
                    til_userPass.setError(getResources().getString(R.string.eight_char_msg));
                    til_userConfirmPass.setError(getResources().getString(R.string.five_char_msg));
                }

                // The name error is set only in this branch, after the email and password checks.
                if (name.length() < 5) {
                    errorMsg = getResources().getString(R.string.five_eight_char_msg);
                    til_userName.setError(getResources().getString(R.string.five_char_msg));
                }
            }
        } else {
            errorMsg = "All fields are required";
            til_userName.setError(getResources().getString(R.string.fill_all_fields));
            til_userEmail.setError(getResources().getString(R.string.fill_all_fields));
            til_userPass.setError(getResources().getString(R.string.fill_all_fields));
            til_userConfirmPass.setError(getResources().getString(R.string.fill_all_fields));
        }
        return isValid;
    }
}
