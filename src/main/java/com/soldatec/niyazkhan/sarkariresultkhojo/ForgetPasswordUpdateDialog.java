/*
 * Final step of the password reset: a dialog that the user cannot cancel collects the new password
 * twice, checks it locally and posts it with the stored email address to the server.
 * onCreateDialog reads the email that LoginActivity saved in the TEMP_EMAIL preferences and builds
 * the dialog with a positive button that has no listener. onResume then attaches the real
 * listener, so invalid input keeps the dialog open. sendDataToServer queues a Volley form POST and
 * reports the reply with a toast, using the context captured in onCreateDialog.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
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

public class ForgetPasswordUpdateDialog extends DialogFragment {
    /**
     * Same preference file name that LoginActivity writes the email into before it requests the
     * one-time code.
     */
    private static final String TEMP_PREF = "TEMP_EMAIL";
    String emailAddress, newPass, confirmPass;
    View view;
    Context context;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferences prefs = getActivity().getSharedPreferences(TEMP_PREF, Context.MODE_PRIVATE);
        // Falls back to the literal "No email Address" when nothing was stored; in that case that
        // text is what sendDataToServer posts as the email.
        emailAddress = prefs.getString("email_address", "No email Address");
        view = getActivity().getLayoutInflater().inflate(R.layout.forget_password_update_pass, null);
        context=getActivity();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getResources().getString(R.string.change_password));
        dialogBuilder.setMessage(getResources().getString(R.string.password_msg));
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        // A null listener still creates the button, which onResume needs to find and take over.
        dialogBuilder.setPositiveButton("Ok", null);
        return dialogBuilder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replacing the button's listener after the dialog is shown bypasses AlertDialog's
        // automatic dismiss on click, so the dialog closes only through the explicit dismiss()
        // after validation passes.
        final AlertDialog dialog = (AlertDialog) getDialog();
        final Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText et_new_pass, et_confirm_pass;
                et_new_pass = (EditText) view.findViewById(R.id.et_forget_pass_new_pass);
                et_confirm_pass = (EditText) view.findViewById(R.id.et_forget_pass_confirm_pass);
                newPass = et_new_pass.getText().toString();
                confirmPass = et_confirm_pass.getText().toString();
                // Checks run in the order empty, match, length. For example, "abcd" typed twice
                // passes the first two and fails the five-character minimum. Only the new password
                // is tested for emptiness; an empty confirmation fails the equality check instead.
                if (!newPass.isEmpty()) {
                    if (newPass.equals(confirmPass)) {
                        if (newPass.length() >= 5) {
                            DataValidator validation = new DataValidator();
                            // The value sent is the md5Encryption output, not the typed text. The
                            // dialog dismisses right after the request is queued, before any
                            // server reply arrives.
                            newPass = validation.md5Encryption(newPass);
                            sendDataToServer(emailAddress, newPass);
                            dialog.dismiss();
                        } else
                            Toast.makeText(getActivity(), "Passwords must be five character long", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(), "Passwords are not equal", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), "Fill all the details", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void sendDataToServer(final String emailAddress, final String newPassword) {
        String url = getResources().getString(R.string.url_forget_password_update_pass);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Replies are trimmed before comparison; any reply other than these two tokens
                // shows no message.
                if (response.trim().equals("SERVER_OK"))
                    Toast.makeText(context, "Password changed successfully", Toast.LENGTH_LONG).show();
                else if (response.trim().equals("SERVER_CANCLE"))
                    Toast.makeText(context, "Some error occured", Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Some error occured", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("email_address", emailAddress);
                map.put("new_pass", newPassword);
                return map;
            }
        };
        ServerCommunication.addToNewQueue(getActivity(), request);

    }
}
