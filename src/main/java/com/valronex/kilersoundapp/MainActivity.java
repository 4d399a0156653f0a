/*
 * Hosts the sound list: a navigation drawer picks a category, which replaces the shown list and
 * rebuilds the RecyclerView adapter, after favourites are read from the database and marked on
 * matching sounds. The shared EnhancedMediaPlayer is released in onPause and recreated in
 * onResume, so playback never outlives the visible activity. The activity also shows the info
 * dialog on first launch, exits on a second back press within two seconds, and guards clearing
 * favourites and deleting saved files behind Snackbar confirmations, asking for storage write
 * permission when it is missing.
 */
package com.valronex.kilersoundapp;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so it holds the time of the last back press across activity instances; it starts at
     * 0, so the first press only shows the toast.
     */
    private static long back_pressed;
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final int TIME_DELAY = 2000;

    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Shared-storage folder for saved sounds; MyAdapter builds the same path, so files saved there
     * are the ones removed here.
     */
    private static final File KILER_DIR = new File(Environment.getExternalStorageDirectory()
            + "/Kiler - dzwonki");

    /**
     * The list currently shown; in the favourites view it is the very same object as
     * favoriteSounds.
     */
    private ArrayList<Sound> sounds;
    private ArrayList<Sound> favoriteSounds;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private AlertMaster alertMaster;
    private EnhancedMediaPlayer enhancedMediaPlayer;
    /**
     * Passed to the adapter, which removes a row from the list when a sound is unmarked in the
     * favourites view.
     */
    private boolean favorites;
    private PermissionsAsker asker;
    private SoundDbAdapter sDbA;

    /**
     * Used both as the preferences file name and as the key inside it.
     */
    private static final String FIRST_USE = "com.valronex.kilersoundapp.firstuse";
    private SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        asker = new PermissionsAsker(MainActivity.this, getApplicationContext());

        // Warns when the music stream's volume index is below 7, since sounds play on that stream.
        AudioManager audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
        int audio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(audio < 7){
            Toast.makeText(getApplicationContext(), "Wykryto niski poziom głośności!", Toast.LENGTH_SHORT).show();
        }
        // Makes the hardware volume keys adjust the music stream while this activity is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        favorites = false;

        enhancedMediaPlayer = new EnhancedMediaPlayer(getApplicationContext());

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        sounds = new ArrayList<>();
        favoriteSounds = new ArrayList<>(); // lista ulubionych dźwięków
        // This connection stays open until onDestroy.
        sDbA = new SoundDbAdapter(this); // baza danych
        sDbA.open(); // otwarcie polaczenia z bd
        alertMaster = new AlertMaster(MainActivity.this, getWindow().getCurrentFocus());

        navigationView.setCheckedItem(R.id.nav_kiler);

        // Must run after the lists and the database are set up, because it loads favourites and
        // builds the adapter.
        selectDefaultSoundFragment();

        // Runs after alertMaster exists, because a first launch shows its info dialog.
        checkIfFirstUse();
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Example: a press at 10000 ms stores that time; a press at 11500 ms passes 10000 +
            // 2000 > 11500 and exits, while one at 12500 ms shows the toast again and restarts the
            // window.
            if(back_pressed + TIME_DELAY > System.currentTimeMillis()) {
                System.exit(0);
            } else {
                Toast.makeText(getBaseContext(), R.string.press_once_again, Toast.LENGTH_SHORT).show();
            }
            back_pressed = System.currentTimeMillis();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        SoundFragment soundFragment = new SoundFragment();

        // Reloaded on every item, so the favourites view and the marking below reflect the latest
        // database rows.
        loadFavorites();


        if (id == R.id.nav_kiler) {
            sounds = Sound.getKilerSounds();
            setTitle(item.toString());
        } else if (id == R.id.nav_siara) {
            sounds = Sound.getSiaraSounds();
            setTitle(item.toString());
        } else if (id == R.id.nav_ryba) {
            sounds = Sound.getRybaSounds();
            setTitle(item.toString());
        } else if (id == R.id.nav_lipski) {
            sounds = Sound.getLipskiSounds();
            setTitle(item.toString());
        } else if (id == R.id.nav_ewa) {
            sounds = Sound.getEwaSounds();
            setTitle(item.toString());
        } else if (id == R.id.naw_rozne) {
            sounds = Sound.getRozneSounds();
            setTitle(item.toString());
        } else if (id == R.id.nav_clear_favorites) {
            // Clearing happens only if the Snackbar action is tapped while the Snackbar is shown.
            Snackbar.make(getWindow().getDecorView(), "Usunąć ulubione dźwięki?", Snackbar.LENGTH_LONG).setAction("Wyczyść", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearFavorites();
                }
            }).show();

        } else if (id == R.id.nav_remove_files) {
            Snackbar.make(getWindow().getDecorView(), "Usunąć wszystkie dźwięki z pamięci?", Snackbar.LENGTH_LONG).setAction("Usuń", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilesSaver fs = new FilesSaver(getApplicationContext(), KILER_DIR);

                    // Without write permission, the request is made and nothing is deleted, so the
                    // user has to choose the item again.
                    if (checkPermission()) {
                        fs.deleteAllFiles();
                        // Redraws rows so each save icon re-checks whether its file still exists.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        requestPermission();
                    }
                }
            }).show();
        } else if (id == R.id.nav_info) {
            alertMaster.showAppInfo();
        } else if (id == R.id.nav_exit) {
            System.exit(0);
        }

        // Kept apart from the chain above so that every other item, including clear, remove, info
        // and exit, resets favorites to false; those items leave sounds unchanged, so the current
        // list is rebuilt with favorites off.
        if (id == R.id.nav_ulubione) {
            favorites = true;
            // The list is shared, not copied, so rows the adapter removes also leave
            // favoriteSounds.
            sounds = favoriteSounds;
            setTitle(item.toString());
            if(favoriteSounds.size() == 0){
                Toast.makeText(this, "Nie masz ulubionych dźwięków! Dodaj coś!", Toast.LENGTH_SHORT).show();
            }
        } else {
            favorites = false;
        }

        // Only sets flags to true, so marks already on sounds are never cleared here.
        assignFavorites(sounds);
        setAdapter(favorites);

        // A new SoundFragment replaces the content frame, while the list itself lives on the
        // activity's RecyclerView set up by setAdapter.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, soundFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void checkIfFirstUse() {
        preferences = getSharedPreferences(FIRST_USE, MODE_PRIVATE);
        // The flag defaults to true when absent, so only the very first launch takes this branch.
        if (preferences.getBoolean(FIRST_USE, true)) { //true = default value
            // the app is being launched for first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(FIRST_USE, false);
            // commit writes synchronously, so the flag is stored before the dialog appears.
            editor.commit();

            alertMaster.showAppInfo();


        }
    }

    public void selectDefaultSoundFragment(){
        SoundFragment soundFragment = new SoundFragment();
        assignFavorites(sounds);
        sounds = Sound.getKilerSounds();
        setTitle("Kiler");
        favorites = false;
        // Loaded after sounds is replaced, so the next assignFavorites can match against the new
        // category.
        loadFavorites();
        assignFavorites(sounds);
        setAdapter(favorites);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, soundFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Each call creates a new layout manager and adapter; replacing the adapter detaches the old
     * one, which closes its own database connection.
     */
    public void setAdapter(boolean favorites){
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyAdapter(sounds, this, favorites, enhancedMediaPlayer, MainActivity.this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Empties favoriteSounds first so repeated calls don't add duplicates; moveToFirst returns
     * false on an empty cursor, leaving the list empty.
     */
    public void loadFavorites(){
        Cursor c = sDbA.getDzwieks();
        favoriteSounds.clear();
        if (c.moveToFirst()) {
           do {
                Sound sound = sDbA.getDzwiekFromCursor(c);
                favoriteSounds.add(sound);
           } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * For each stored favourite, marks the first equal sound in the list and stops scanning for
     * that favourite; matching rests on Sound.equals.
     */
    public void assignFavorites(ArrayList<Sound> sounds){
        for(Sound dbSound: favoriteSounds){
            for(Sound s: sounds){
                if(s.equals(dbSound)){
                    s.setFavorite(true);
                    break;
                }
            }
        }
    }

    /**
     * Runs upgrade on a separate, short-lived connection, then makes the in-memory state match by
     * emptying favoriteSounds and unmarking every shown sound.
     */
    public void clearFavorites(){
        SoundDbAdapter sDbA = new SoundDbAdapter(MainActivity.this);
        sDbA.open();
        sDbA.upgrade();
        sDbA.close();

        alertMaster.showToast("Wyczyszczono!");
        favoriteSounds.clear();

        for(Sound s: sounds){
            s.setFavorite(false);
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases the player; onResume creates a fresh one before any tap can play
        // again.
        enhancedMediaPlayer.stopSound();
        enhancedMediaPlayer.relase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enhancedMediaPlayer.prepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter closes its connection.
        mRecyclerView.setAdapter(null);
        sDbA.close();
    }

    /**
     * Dialog with agree and refuse buttons; refusing only dismisses it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("Zgadzam się", okListener)
                .setNegativeButton("Odmawiam", null)
                .create()
                .show();
    }


    public void requestPermission(){
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }

    /**
     * True only when storage write permission is currently granted.
     */
    public boolean checkPermission(){
        int result = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }


}
