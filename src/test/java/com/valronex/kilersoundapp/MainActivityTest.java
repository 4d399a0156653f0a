/*
 * Robolectric tests that start MainActivity from the launcher intent and drive it by tapping rows,
 * drawer entries, dialog buttons and snackbar actions. They check titles, list contents, icons,
 * toasts and dialogs, plus the favorites table and the saved files. Before each test, setUpPhone
 * grants storage permission, mounts a card under target, removes the sound folder, sets the music
 * volume to 10 and registers a 500 ms clip for each Kiler sound. It also records each MediaPlayer
 * created into players. Row helpers scroll and idle the looper first, because a view holder exists
 * only for a position that has been laid out.
 */
package com.valronex.kilersoundapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app from MainActivity as a user does, on a phone set up here: storage permission,
 * a mounted card, the music volume and the clips the player knows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** One card for the whole run, since MainActivity and MyAdapter fix their folder once. */
    private static final File CARD = new File("target/sdcard").getAbsoluteFile();
    /**
     * Folder the saved sounds are expected in; saved() and the folder assertions build their paths
     * from it.
     */
    private static final File DIR = new File(CARD, "Kiler - dzwonki");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Players in creation order; playing() and several tests read the last or second-to-last one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUpPhone() {
        // Granted by default; the tests that need a refusal call denyPermissions themselves.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageDirectory(CARD.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CARD.mkdirs();
        // Clears files a previous test saved so every save icon starts as savable; the files go
        // first because File.delete does not remove a directory that still has entries.
        if (DIR.exists()) {
            for (File f : DIR.listFiles()) f.delete();
            DIR.delete();
        }
        // Volume 10 is the level at which no low-volume toast is expected; the warning test lowers
        // it to 3 itself.
        setVolume(10);
        for (Sound s : Sound.getKilerSounds()) {
            // ShadowMediaPlayer needs media info for each data source it is given; each Kiler clip
            // gets a 500 ms duration and no preparation delay, under an android.resource URI built
            // from the package and the raw resource id.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                    Uri.parse("android.resource://" + app.getPackageName() + "/" + s.getSound())),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        // Fires for each MediaPlayer the app creates, including those from later starts within the
        // same test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Flags 0 change the music stream level without showing any volume UI.
     */
    private void setVolume(int volume) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /** Starts MainActivity from the launcher intent that the manifest declares. */
    private void start() {
        // setup() takes the activity through create, start, post-create, resume and making it
        // visible.
        controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs only tasks already due; the clock is not moved, so a playing clip does not reach
        // its end here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void restart() {
        // Destroys the running activity and starts a fresh one, while the database and the files
        // on the card stay as they were.
        controller.pause().stop().destroy();
        start();
    }

    private void drawer(int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Flags 0 run the menu item's action as if it were tapped in the drawer.
        nav.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.my_recycler_view);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition finds only laid-out rows, so the list scrolls there and
        // the looper runs the layout first.
        list().scrollToPosition(position);
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.nameTextView)).getText().toString();
    }

    private void tap(int position, int viewId) {
        row(position).findViewById(viewId).performClick();
        idle();
    }

    private boolean shows(int position, int viewId, int drawable) {
        ImageView icon = row(position).findViewById(viewId);
        // Each getDrawable call returns a new Drawable, but drawables from one resource share a
        // ConstantState, so comparing those tells which icon is shown.
        return icon.getDrawable().getConstantState()
                .equals(app.getResources().getDrawable(drawable).getConstantState());
    }

    private void snackbarAction() {
        // The snackbar is attached to the window, so its action button is looked up from the decor
        // view rather than from the list.
        activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action)
                .performClick();
        idle();
    }

    /**
     * Reads the table directly, independent of the UI, and returns the names in the order the
     * cursor gives them.
     */
    private List<String> storedFavorites() {
        SoundDbAdapter db = new SoundDbAdapter(app).open();
        List<String> names = new ArrayList<>();
        Cursor c = db.getDzwieks();
        while (c.moveToNext()) names.add(db.getDzwiekFromCursor(c).getName());
        c.close();
        db.close();
        return names;
    }

    private File saved(int sound) {
        // Example: R.raw.amunicja_dum_dum maps to amunicja_dum_dum.mp3 inside DIR.
        return new File(DIR, app.getResources().getResourceEntryName(sound) + ".mp3");
    }

    private boolean playing() {
        // Expects at least one player to have been created; a released player counts as not
        // playing.
        MediaPlayer last = players.get(players.size() - 1);
        return shadowOf(last).getState() != ShadowMediaPlayer.State.END && last.isPlaying();
    }

    @Test
    public void startShowsKilerWithStoredFavoritesAndFiles() throws Exception {
        // Seeds a favorite row and a saved file before the first start, so the icons must come
        // from storage and not from taps.
        ContentValues values = new ContentValues();
        values.put("name", "Nazywam się Jerzy Kiler");
        values.put("sound", R.raw.nazywam_sie_jerzy_kiler);
        values.put("favorite", true);
        SoundDbAdapter db = new SoundDbAdapter(app).open();
        db.insertDzwiek(values);
        db.close();
        DIR.mkdir();
        assertTrue(saved(R.raw.amunicja_dum_dum).createNewFile());

        start();

        assertEquals("Kiler", activity.getTitle());
        List<Sound> kiler = Sound.getKilerSounds();
        // The Kiler category holds 15 sounds, numbered from 1 in the id column.
        assertEquals(15, list().getAdapter().getItemCount());
        for (int i = 0; i < 15; i++) {
            assertEquals(String.valueOf(i + 1),
                    ((TextView) row(i).findViewById(R.id.idTextView)).getText().toString());
            assertEquals(kiler.get(i).getName(), name(i));
        }
        // Row 2 is the seeded favorite; row 0 has its file saved, so its save icon shows it cannot
        // be saved again, while row 1 is still savable.
        assertTrue(shows(2, R.id.fav_image_view, R.drawable.ic_fav_on));
        assertTrue(shows(0, R.id.fav_image_view, R.drawable.ic_fav_off));
        assertTrue(shows(0, R.id.image_save, R.drawable.ic_can_not_be_saved));
        assertTrue(shows(1, R.id.image_save, R.drawable.ic_can_be_saved));
    }

    @Test
    public void onlyFirstStartShowsInfoAndLowVolumeIsWarned() {
        setVolume(3);
        start();
        // At volume 3 the first start both shows the info dialog and warns with a toast.
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Wykryto niski poziom głośności!", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        setVolume(10);
        restart();
        // The latest dialog is still the one from the first start, so the restart showed no new
        // dialog; at volume 10 it shows no toast either.
        assertSame(info, ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void drawerBrowsesEachCategoryKeepingFavorites() {
        start();
        // Stars row 1 in Kiler so the end of the test can check that the mark survives browsing
        // the other categories.
        tap(1, R.id.fav_image_view);
        int[] ids = {R.id.nav_siara, R.id.nav_ryba, R.id.nav_lipski, R.id.nav_ewa, R.id.naw_rozne};
        String[] titles = {"Siara", "Ryba", "Lipski", "Ewa", "Różne"};
        // Expected row counts for each category, paired by index with ids and titles.
        int[] sizes = {20, 10, 2, 3, 24};
        for (int i = 0; i < ids.length; i++) {
            drawer(ids[i]);
            assertEquals(titles[i], activity.getTitle());
            assertEquals(sizes[i], list().getAdapter().getItemCount());
        }
        // After the loop the list shows Różne, whose first row is checked here.
        assertEquals("A co to za miasto?", name(0));
        drawer(R.id.nav_kiler);
        assertEquals("Kiler", activity.getTitle());
        assertEquals(15, list().getAdapter().getItemCount());
        assertTrue(shows(1, R.id.fav_image_view, R.drawable.ic_fav_on));
        assertTrue(shows(0, R.id.fav_image_view, R.drawable.ic_fav_off));
    }

    @Test
    public void tapPlaysStopsAndPlaysAgainAfterCompletion() {
        start();
        // A tap on a row plays its clip; a second tap on that same row stops it.
        tap(0, R.id.cardView);
        assertTrue(playing());
        tap(0, R.id.cardView);
        assertFalse(playing());
        tap(1, R.id.cardView);
        assertTrue(playing());
        // Starting another row releases the previous player, which is left in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 2)).getState());
        // Moving the clock 600 ms past the 500 ms clip length lets playback complete, after which
        // the same row plays again on the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(playing());
        tap(1, R.id.cardView);
        assertTrue(playing());
    }

    @Test
    public void starTogglesFavoritesThatOutliveARestart() {
        start();
        tap(0, R.id.fav_image_view);
        assertEquals("Dodano do ulubionych", ShadowToast.getTextOfLatestToast());
        tap(3, R.id.fav_image_view);
        // Stars rows 0 and 3; the table holds exactly those two names and nothing else.
        assertEquals(List.of("Amunicja dum dum", "Tragiczne nieporozumienie"), storedFavorites());
        assertTrue(shows(0, R.id.fav_image_view, R.drawable.ic_fav_on));

        tap(0, R.id.fav_image_view);
        assertEquals("Usunięto z ulubionych", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Tragiczne nieporozumienie"), storedFavorites());
        assertTrue(shows(0, R.id.fav_image_view, R.drawable.ic_fav_off));

        // After the restart the icons are rebuilt from the table, so row 3 keeps its star and row
        // 0 stays unmarked.
        restart();
        assertTrue(shows(3, R.id.fav_image_view, R.drawable.ic_fav_on));
        assertTrue(shows(0, R.id.fav_image_view, R.drawable.ic_fav_off));
    }

    @Test
    public void favoritesScreenListsStoredAndDropsUnmarkedRows() {
        start();
        drawer(R.id.nav_ulubione);
        // With no favorites the screen shows an empty list and a hint toast.
        assertEquals("Nie masz ulubionych dźwięków! Dodaj coś!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getAdapter().getItemCount());

        drawer(R.id.nav_kiler);
        tap(0, R.id.fav_image_view);
        tap(1, R.id.fav_image_view);
        drawer(R.id.nav_ulubione);
        assertEquals("Ulubione", activity.getTitle());
        assertEquals(2, list().getAdapter().getItemCount());
        // Unstarring on the favorites screen drops the row at once and removes it from the table,
        // leaving only the second starred sound.
        tap(0, R.id.fav_image_view);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Bezpośredni kontakt", name(0));
        assertEquals(List.of("Bezpośredni kontakt"), storedFavorites());
    }

    @Test
    public void clearFavoritesEmptiesTableAndStars() {
        start();
        tap(0, R.id.fav_image_view);
        tap(1, R.id.fav_image_view);
        // Clearing takes effect only once the snackbar action is tapped.
        drawer(R.id.nav_clear_favorites);
        snackbarAction();
        assertEquals("Wyczyszczono!", ShadowToast.getTextOfLatestToast());
        assertTrue(storedFavorites().isEmpty());
        assertTrue(shows(0, R.id.fav_image_view, R.drawable.ic_fav_off));
        assertTrue(shows(1, R.id.fav_image_view, R.drawable.ic_fav_off));
    }

    @Test
    public void saveIconWritesAndDeletesFiles() {
        start();
        tap(0, R.id.image_save);
        assertEquals("Zapisano dźwięk!", ShadowToast.getTextOfLatestToast());
        tap(1, R.id.image_save);
        // The saved file has the same length as the raw clip, so the whole resource was copied.
        assertEquals(new File("src/main/res/raw/amunicja_dum_dum.mp3").length(),
                saved(R.raw.amunicja_dum_dum).length());
        assertTrue(saved(R.raw.bezposredni_kontakt_z_przeciwnikiem).exists());
        assertTrue(new FilesSaver(app, DIR).exists(R.raw.amunicja_dum_dum));
        assertTrue(shows(0, R.id.image_save, R.drawable.ic_can_not_be_saved));

        // Tapping the save icon of a saved sound deletes its file and makes it savable again.
        tap(0, R.id.image_save);
        assertEquals("Usunięto dźwięk!", ShadowToast.getTextOfLatestToast());
        assertFalse(saved(R.raw.amunicja_dum_dum).exists());
        assertTrue(shows(0, R.id.image_save, R.drawable.ic_can_be_saved));
    }

    @Test
    public void savingAsksPermissionAndNeedsACard() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        // Without permission the save tap shows a dialog; its positive button requests storage
        // permission and no folder is created.
        tap(0, R.id.image_save);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(DIR.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With permission but the card removed, saving only shows a toast and writes nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(0, R.id.image_save);
        assertTrue(ShadowToast.showedToast("Brak karty pamięci - nie można zapisać dźwięków. :("));
        assertFalse(saved(R.raw.amunicja_dum_dum).exists());
    }

    @Test
    public void removeFilesDeletesFolderOrSaysItIsMissing() {
        start();
        drawer(R.id.nav_remove_files);
        // With no folder on the card, the toast names the missing folder's full path.
        snackbarAction();
        assertEquals("Folder " + DIR + " nie istnieje!", ShadowToast.getTextOfLatestToast());

        tap(0, R.id.image_save);
        tap(1, R.id.image_save);
        drawer(R.id.nav_remove_files);
        snackbarAction();
        assertEquals("Pomyślnie usunięto pliki!", ShadowToast.getTextOfLatestToast());
        assertFalse(DIR.exists());
        assertTrue(shows(0, R.id.image_save, R.drawable.ic_can_be_saved));

        // With permission denied, confirming removal asks for the permission again.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawer(R.id.nav_remove_files);
        snackbarAction();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void infoShowsDialog() {
        start();
        // Dismisses the dialog from the start, so the one checked next is the info dialog opened
        // from the drawer.
        ShadowDialog.getLatestDialog().dismiss();
        drawer(R.id.nav_info);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Zamknij", info.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void backClosesDrawerThenHints() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press only closes the open drawer and shows no hint.
        activity.onBackPressed();
        // Robolectric draws no frames, so the drawer's slide is stepped here as drawing would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Lets the drawer's drag helper move to the position it reached after the clock advanced.
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.press_once_again)));
        // With the drawer closed, back shows the press-again hint.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.press_once_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseReleasesThePlayerAndResumePlaysAgain() {
        start();
        tap(0, R.id.cardView);
        MediaPlayer played = players.get(players.size() - 1);
        // Pausing releases the player that was playing; after resuming, a tap creates a new player
        // that plays.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
        controller.resume();
        idle();
        tap(0, R.id.cardView);
        assertTrue(playing());
    }

    @Test
    public void soundsMatchByNameAndClipAndTheTableKeepsOneRowAName() {
        Sound stored = new Sound("Jupijajej", R.raw.jupijajej);
        stored.setFavorite(true);
        // Equality compares name and clip only, so the favorite flag does not matter.
        assertTrue(stored.equals(new Sound("Jupijajej", R.raw.jupijajej)));
        assertFalse(stored.equals(new Sound("Jupijajej", R.raw.zawsze)));
        assertFalse(stored.equals(new Sound("Zawsze", R.raw.jupijajej)));

        SoundDbAdapter db = new SoundDbAdapter(app).open();
        ContentValues values = new ContentValues();
        values.put("name", "Jupijajej");
        values.put("sound", R.raw.jupijajej);
        values.put("favorite", false);
        assertTrue(db.insertDzwiek(values) > 0);
        // A second insert of the same values returns -1 and leaves one row, as the count below
        // shows.
        assertEquals(-1, db.insertDzwiek(values));
        Cursor c = db.getDzwieks();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        Sound read = db.getDzwiekFromCursor(c);
        c.close();
        assertEquals(stored, read);
        assertFalse(read.isFavorite());
        // Deleting by name succeeds once; a second delete finds no row and returns false.
        assertTrue(db.deleteDzwiek("Jupijajej"));
        assertFalse(db.deleteDzwiek("Jupijajej"));
        db.close();
    }
}
