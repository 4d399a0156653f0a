/*
 * Checks and requests storage write permission on behalf of an activity. check shows an
 * explanation dialog only when the permission is missing, and only the agree button goes on to the
 * system request, so refusing leaves things unchanged. It uses request code 200, the same value
 * MainActivity uses for its own requests.
 */
package com.valronex.kilersoundapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class PermissionsAsker {

    private static final int PERMISSION_REQUEST_CODE = 200;
    Activity activity;
    Context context;

    public PermissionsAsker(Activity activity, Context context){
        this.activity = activity;
        this.context = context;
    }

    /**
     * dir is placed in the message so the user sees where saved sounds will go.
     */
    public void check(String dir){
        if(!checkPermission()){
            showMessageOKCancel("By zapisywać i usuwać dźwięki, MUSISZ zezwolić aplikacji na dostęp do plików urządzenia." +
                            " Zapisane dźwięki ustawić możesz np. jako sygnał SMS.\n\nPliki będą zapisywane w folderze: " + dir,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int j) {
                            requestPermission();
                        }
                    });
        }
    }

    public boolean checkPermission(){
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    public void requestPermission(){
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Dialog with agree and refuse buttons; refusing only dismisses it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Zgadzam się", okListener)
                .setNegativeButton("Odmawiam", null)
                .create()
                .show();
    }


}
