/*
 * Wraps three ways of showing messages: a long toast on the stored context, a long Snackbar
 * anchored to the stored view, and an information dialog with fixed text whose one button only
 * closes it. MainActivity calls showAppInfo on first launch and from the drawer's info item, and
 * showToast after clearing favourites.
 */
package com.valronex.kilersoundapp;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

public class AlertMaster {

    private Context context;
    private View view;

    public AlertMaster(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void showToast(String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showAppInfo() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("Obrazki wykonane przez Smashicons z https://www.flaticon.com/.\n\nDzięki za pobranie aplikacji, zgłaszajcie wszelkie sugestie.\n\nKiler! - Sound App.");
        alertDialog.setPositiveButton("Zamknij", null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    public void showSnackBar(String msg){
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
    }
}
