/*
 * Login screen that also drives the forgotten-password flow. Logging in validates the fields
 * locally and posts the email with the md5Encryption output of the password. It parses the reply
 * with ParseJson and, on success, saves the profile in the USER preferences and opens
 * MainActivity. The reset flow chains dialogs through network replies: the email dialog posts the
 * address, a SERVER_OK status opens an OTP dialog, that dialog posts the token with the email kept
 * in tempEmailAddress, and a further SERVER_OK shows ForgetPasswordUpdateDialog. Each request
 * shows MyDialog's progress dialog before queuing and dismisses it in both the response and the
 * error callback.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soldatec.niyazkhan.sarkariresultkhojo.JSONParser.ParseJson;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerOperations.ServerCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private EditText et_email, et_pass;
    private TextInputLayout til_email, til_pass;
    private String email, pass, encryptedPass;
    /**
     * Raw list filled by ParseJson. checkLoginStatus reads index 0 as the status and, on success,
     * indexes 1 to 3 as name, email and user id.
     */
    ArrayList userProfileData = null;
    String currentLangauge;

    private static final String PREF_NAME = "USER";
    private static final String TEMP_PREF = "TEMP_EMAIL";
    /**
     * Email entered in the first reset dialog. getParams reads it when Volley builds each reset
     * request, so both steps send it.
     */
    private String tempEmailAddress;
    private static final String TAG = "LOGIN_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        currentLangauge = LocaleManager.getLanguage(this);
        // The && short-circuits, so isFirstTimeCalled, which also clears the flag, runs only when
        // the stored language is Hindi. On that first run the activity restarts and the process
        // exits before the views below are looked up.
        if (LocaleManager.getLanguage(this).equals("hi") && isFirstTimeCalled())
            setNewLocale("hi", true);
        til_email = (TextInputLayout) findViewById(R.id.til_user_email);
        til_pass = (TextInputLayout) findViewById(R.id.til_user_pass);
        et_email = (EditText) findViewById(R.id.et_user_email);
        et_pass = (EditText) findViewById(R.id.et_user_pass);
    }

    public void onBtnClick(View view) {
        DataValidator validation = new DataValidator();
        switch (view.getId()) {
            case R.id.btn_login:
                email = et_email.getText().toString().trim();
                pass = et_pass.getText().toString().trim();
                // Goes on when at least one field has text; only when both are empty does it set
                // the fill-all-fields error on both.
                if (!(email.isEmpty()) || !(pass.isEmpty())) {
                    boolean checkEmail = validation.emailValidation(email);
                    // A request is sent only if the email validates and the trimmed password has
                    // at least five characters. For example, a valid email with "abcd" sends
                    // nothing and sets only the password error. The two error checks below run
                    // independently, so both errors can be set together.
                    if (checkEmail && pass.length() >= 5) {
                        encryptedPass = validation.md5Encryption(pass);
                        loginHandlingUsingStuedntAlways();
                    }
                    if (!checkEmail)
                        til_email.setError(getResources().getString(R.string.wrong_email_address));
                    if (pass.length() < 5)
                        til_pass.setError(getResources().getString(R.string.wrong_password));
                } else {
                    til_email.setError(getResources().getString(R.string.fill_all_fields));
                    til_pass.setError(getResources().getString(R.string.fill_all_fields));
                }
                break;
            // This is the last case, so no break is needed; the second switch then finds no match
            // for this id.
            case R.id.btn_signup:
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
        }
        // Separate switch for the forgot-password button; it starts the reset flow with
        // isCalledFirstTime true, so the dialog asks for the email.
        switch (view.getId()) {
            case R.id.btn_forget_pass:
                createAlertDialog(getResources().getString(R.string.forget_password),
                        getResources().getString(R.string.OTP_send_msg), getResources().getString(R.string.email), true);
                break;
        }
    }


    public void loginHandlingUsingStuedntAlways() {
        // The progress dialog stays up until checkLoginStatus or the error listener dismisses it;
        // a network error shows nothing else.
        MyDialog.createProgressDialog(this);
        final ParseJson parser = new ParseJson();
        String url = getResources().getString(R.string.url_login);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                userProfileData = parser.jsonParsingForProfile(response);
                checkLoginStatus();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyDialog.dismissProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("email_address", email);
                map.put("pass", encryptedPass);
                return map;
            }
        };
        ServerCommunication.addToNewQueue(this, request);
    }

    /**
     * Called only from the response listener. It expects userProfileData to be non-null with the
     * status at index 0, and four entries when the status is SERVER_OK.
     */
    public void checkLoginStatus() {
        String status = userProfileData.get(0).toString();
        MyDialog.dismissProgressDialog();
        if (status.equals("SERVER_OK")) {
            String name = userProfileData.get(1).toString();
            String emailAddress = userProfileData.get(2).toString();
            String userId = userProfileData.get(3).toString();
            storeDataToPref(name, emailAddress, userId);
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        } else
            Toast.makeText(this, getResources().getString(R.string.wrong_email_pass), Toast.LENGTH_LONG).show();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    private void storeDataToPref(String userName, String emailAddress, String userId) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        prefs = getApplicationContext().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("user_name", userName);
        editor.putString("email_address", emailAddress);
        editor.putString("user_id", userId);
        editor.commit();
    }

    /**
     * Read-and-clear: returns the stored first_time value (true if it was never stored) and writes
     * false. So it yields true once after LanguageSelectActivity sets the flag, and false on later
     * calls.
     */
    private boolean isFirstTimeCalled() {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        prefs = getApplicationContext().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        boolean check = prefs.getBoolean("first_time", true);
        editor = prefs.edit();
        editor.putBoolean("first_time", false);
        editor.commit();
        return check;
    }


    /**
     * Builds a dialog with a single text field, used for both reset steps. With isCalledFirstTime
     * true it collects the email and posts it to the script URL; with false it collects the OTP
     * and posts it to the token URL. SuppressLint covers setView with padding, a restricted
     * support-library overload.
     */
    @SuppressLint("RestrictedApi")
    public void createAlertDialog(String title, String desc, String hintForEditText, final boolean isCalledFirstTime) {
        final EditText et_alert_field = new EditText(this);
        et_alert_field.setHint(hintForEditText);
        AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
        alert.setTitle(title);
        alert.setMessage(desc);
        // Converts 16 density-independent pixels to pixels with the system display density; for
        // example, density 2.0 gives 32 px on each side.
        int leftPadding = (int) (16 * Resources.getSystem().getDisplayMetrics().density);
        int rightPadding = (int) (16 * Resources.getSystem().getDisplayMetrics().density);
        alert.setView(et_alert_field, leftPadding, 0, rightPadding, 0);
        alert.setCancelable(false);
        alert.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isCalledFirstTime) {
                    tempEmailAddress = et_alert_field.getText().toString().trim();
                    // The email is written to TEMP_EMAIL before it is validated;
                    // ForgetPasswordUpdateDialog later reads this stored value.
                    SharedPreferences prefs = LoginActivity.this.getSharedPreferences(TEMP_PREF, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("email_address", tempEmailAddress);
                    editor.commit();
                    String url = getResources().getString(R.string.url_forget_password_script);
                    DataValidator emailValidation = new DataValidator();
                    boolean checkEmail = emailValidation.emailValidation(tempEmailAddress);
                    if (!tempEmailAddress.isEmpty()) {
                        if (checkEmail)
                            networkOperationsForgetPass(isCalledFirstTime, url, tempEmailAddress);
                        else
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.wrong_email_address), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_email), Toast.LENGTH_LONG).show();
                } else {
                    // Unlike the email, the token is not trimmed before it is checked and sent.
                    String token = et_alert_field.getText().toString();
                    String url = getResources().getString(R.string.url_forget_password_token);
                    if (!token.isEmpty())
                        networkOperationsForgetPass(isCalledFirstTime, url, token);
                    else
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_otp), Toast.LENGTH_LONG).show();
                }
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Shared by both reset steps: isFirstTime selects both the form fields that are sent and what
     * a SERVER_OK reply opens next.
     */
    public void networkOperationsForgetPass(final boolean isFirstTime, String server_url, final String data) {
        MyDialog.createProgressDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, server_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyDialog.dismissProgressDialog();
                try {
                    // The reply must be a JSON object with a status string. Any other status shows
                    // nothing, and text that does not parse is only printed by printStackTrace.
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("SERVER_OK")) {
                        if (isFirstTime) {
                            // On this path data is the email, so this repeats the value the dialog
                            // already stored.
                            tempEmailAddress = data;
                            createAlertDialog(getResources().getString(R.string.otp_title),
                                    getResources().getString(R.string.otp_msg), getResources().getString(R.string.enter_otp), false);
                        } else {
                            ForgetPasswordUpdateDialog updateDialog = new ForgetPasswordUpdateDialog();
                            updateDialog.setCancelable(false);
                            updateDialog.show(getSupportFragmentManager(), "Change Password");
                        }
                    } else if (object.getString("status").equals("SERVER_CANCLE"))
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.otp_error), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyDialog.dismissProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The first step sends only email_address; the OTP step adds token, which is data
                // on that path.
                if (isFirstTime == false)
                    map.put("token", data);
                map.put("email_address", tempEmailAddress);
                return map;
            }
        };
        ServerCommunication.addToNewQueue(this, request);
    }


    /**
     * Stores the language through LocaleManager and relaunches LoginActivity as the root of a new,
     * cleared task. With restartProcess true it ends the process with System.exit(0) right after
     * queuing that start. It always returns true.
     */
    private boolean setNewLocale(String language, boolean restartProcess) {
        LocaleManager.setNewLocale(this.getApplicationContext(), language);
        Intent i = new Intent(LoginActivity.this, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        if (restartProcess)
            System.exit(0);
        else
            Toast.makeText(this, "Activity restarted", Toast.LENGTH_SHORT).show();
        return true;
    }


    @Override
    public void onBackPressed() {
        // Finishes this activity and every activity below it in the task that shares its affinity,
        // so back leaves the app instead of returning to the language screen.
        finishAffinity();
    }
}
