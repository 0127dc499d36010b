/*
 * Drives the app the way a user would, inside Robolectric, from system properties given to the
 * run. It builds the home screen, then opens a tag or a search, then can tap a row to play and a
 * download button; after each step show prints the rows, player state, latest toast and first
 * download request, and draws the window to a PNG. openTag and search both end in load, which
 * polls the main looper through await until the network answer has landed. The test class reuses
 * openTag, search, load, await, play and row, which is why they are static and visible in the
 * package.
 */
package com.norleria.musicdownloader;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norleria.musicdownloader.model.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ccmixter.CcMixterServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, with Robolectric as the device: opens MainActivity, then does the taps asked
 * for with -Dtag=T (or -Dquery=Q), -Dplay=N and -Ddownload=N, printing the screen after each step
 * and drawing it into target/screen-N.png. Starts the ccMixter stand-in for the run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Counts the screens drawn so far; show increments it before naming the file, so the first
     * picture is target/screen-1.png.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        CcMixterServer server = new CcMixterServer();
        try {
            // setup() takes the activity through create, start and resume and makes it visible, so
            // its views are ready to read.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            show(main);
            String tag = System.getProperty("tag");
            String query = System.getProperty("query");
            // With neither property set, only the home screen is printed and drawn.
            if (tag == null && query == null) return;
            // When both properties are given, the tag wins and the query is ignored.
            MusicActivity music = (tag != null ? openTag(main, tag) : search(query)).get();
            show(music);
            if (System.getProperty("play") != null) {
                play(music, Integer.parseInt(System.getProperty("play")));
                // Moves the main looper's clock on by 30 seconds without real waiting, so playback
                // progress shows in the next print.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                show(music);
            }
            if (System.getProperty("download") != null) {
                // The position counts from 0, as in the printed list; the button belongs to a
                // freshly bound row from row.
                row(music, Integer.parseInt(System.getProperty("download"))).findViewById(R.id.button_download).performClick();
                show(music);
            }
        } finally {
            server.stop();
        }
    }

    /** Taps the tag on the home screen and starts the intent that the app sends. */
    static ActivityController<MusicActivity> openTag(MainActivity main, String tag) throws InterruptedException {
        // Matches the raw adapter item, such as "jazz", not the "#jazz" text the row shows; every
        // matching position is clicked, with null accepted as the clicked view.
        ListView list = main.findViewById(R.id.list);
        for (int position = 0; position < list.getCount(); position++) {
            if (tag.equals(list.getItemAtPosition(position))) list.performItemClick(null, position, position);
        }
        // The click only records the intent in the shadow, so the MusicActivity is built here from
        // that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return load(Robolectric.buildActivity(MusicActivity.class, intent).setup());
    }

    /** Delivers a submitted search as the system does: ACTION_SEARCH to the searchable activity. */
    static ActivityController<MusicActivity> search(String query) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        return load(Robolectric.buildActivity(MusicActivity.class, intent).setup());
    }

    /** Runs the main looper until the answer is shown: the loading bar hides or a toast shows. */
    static ActivityController<MusicActivity> load(ActivityController<MusicActivity> music) throws InterruptedException {
        View loading = music.get().findViewById(R.id.loading);
        // Either sign ends the wait: a hidden loading bar means the list arrived, and a toast
        // means the request failed, as when the server has been stopped.
        await(() -> loading.getVisibility() != View.VISIBLE || ShadowToast.getLatestToast() != null);
        return music;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 tries of 50 ms, about 20 seconds; the sleep gives real time to work off the
        // main looper, such as the HTTP request, and idle then runs what it posted back. On
        // timeout the loop just ends, leaving the caller's assertions to fail.
        for (int tries = 0; tries < 400 && !done.getAsBoolean(); tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Makes the tracks' media known to the host, as a device knows its media (row N lasts N + 1
     * minutes), and taps the row.
     */
    static void play(MusicActivity music, int position) {
        ListView list = music.findViewById(R.id.list);
        for (int index = 0; index < list.getCount(); index++) {
            String url = ((Track) list.getItemAtPosition(index)).getUrl();
            // Durations in milliseconds grow with the row: row 0 gets 60000 and row 2 gets 180000,
            // which lets a test tell from the player's duration which URL was set; the 0 is the
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000 * (index + 1), 0));
        }
        list.performItemClick(row(music, position), position, position);
        // Runs whatever the click posted to the main looper before the caller checks the player.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row as the list's adapter binds it. */
    static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private void show(Activity activity) throws Exception {
        // Runs pending main-looper work first so the print reflects every posted update.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle());
        ListView list = activity.findViewById(R.id.list);
        for (int position = 0; position < list.getCount(); position++) {
            System.out.println(position + ": " + texts(row(activity, position)));
        }
        View playing = activity.findViewById(R.id.layout_playing);
        // Home has no playing bar, and on the music screen it stays hidden until a track is
        // tapped.
        if (playing != null && playing.getVisibility() == View.VISIBLE) {
            SeekBar seekBar = activity.findViewById(R.id.seekbar);
            MyApplication app = (MyApplication) activity.getApplication();
            System.out.println(texts(playing) + ", playing: " + app.isPlaying() + " at " + app.getCurrentPosition()
                    + " ms; seek bar " + seekBar.getProgress() + "/" + seekBar.getMax());
        }
        // The latest toast of the whole run, so a toast from an earlier step is printed again by
        // later steps.
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the first request is printed, even if more have been queued.
        if (shadowOf(downloads).getRequestCount() > 0) {
            System.out.println("download requested: " + shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        }
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The decor view is measured and laid out to the display size by hand so the drawing
        // covers the full screen; with NATIVE graphics the draw gives real pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist.
        String file = "target/screen-" + (++screens) + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(drawn into " + file + ")");
    }

    /** The texts that a view shows, joined with " | ". */
    private static String texts(View view) {
        // A TextView gives its text even when empty; a group joins its children's non-empty texts
        // depth first, so a row holding "Night Train" and "By: X" gives "Night Train | By: X". Any
        // other view, such as an ImageButton, gives "".
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        for (int index = 0; view instanceof ViewGroup && index < ((ViewGroup) view).getChildCount(); index++) {
            String text = texts(((ViewGroup) view).getChildAt(index));
            if (!text.isEmpty()) texts.append(texts.length() > 0 ? " | " : "").append(text);
        }
        return texts.toString();
    }
}
