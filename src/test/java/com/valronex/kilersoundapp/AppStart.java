/*
 * Launches whichever activity the manifest marks as the launcher under Robolectric, lets the main
 * looper run its queued work, then prints the title, each list row's number and name, the latest
 * toast and the latest dialog's message. Rows are built by calling the adapter directly rather
 * than through layout, so every item is printed, including those a screen would not show.
 */
package com.valronex.kilersoundapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here, as the launcher does, and prints its first
 * screen: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent carries the activity's class name, so the class is resolved by
        // reflection and the test never has to name it.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        // Runs tasks posted during setup, so any toast or dialog they show exists before printing
        // starts.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + activity.getTitle());
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 0 is passed for every row, so this expects the adapter to use a single row
            // layout.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            System.out.println(((TextView) row.itemView.findViewById(R.id.idTextView)).getText() + ". "
                    + ((TextView) row.itemView.findViewById(R.id.nameTextView)).getText());
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // Expects the start to have shown a dialog; with none, getLatestDialog gives nothing to
        // search and this line fails.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        System.out.println("Dialog: " + message.getText());
    }
}
