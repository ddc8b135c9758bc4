/*
 * Shows and hides app-wide dialogs from any activity. The progress dialog is non-cancelable and
 * kept in one static field, so dismissProgressDialog closes whichever dialog createProgressDialog
 * made last. The internet error alert's reload button starts MainActivity from the context it was
 * given.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class MyDialog {
    private static ProgressDialog dialog;
    private static Context ctx;
    /**Show a Progress Dialog
     * @param ctx set the context
     */
    public static void createProgressDialog(Context ctx) {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage(ctx.getResources().getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
    }
    /**Dismiss the Progress Dialog
     */
    public static void dismissProgressDialog(){
        // Needs an earlier createProgressDialog call, because the static field starts out null.
        dialog.dismiss();
    }
    /**Create an Error Dialog to show error
     * @param ctx set the context
     */
    public static void createErrorDialog(final Context ctx){
        AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
        builder.setMessage(ctx.getResources().getString(R.string.internet_error_msg));
        builder.setTitle(ctx.getResources().getString(R.string.internet_error));
        builder.setCancelable(false);
        builder.setPositiveButton(ctx.getResources().getString(R.string.reload), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ctx.startActivity(new Intent(ctx,MainActivity.class));
            }
        });
        AlertDialog dialog=builder.create();
        // Cancelable is turned off on both the builder and the built dialog. Back presses and
        // outside touches therefore leave it open, and only the reload button closes it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
