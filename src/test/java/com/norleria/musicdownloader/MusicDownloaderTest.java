/*
 * Checks the app's jobs inside Robolectric against a local CcMixterServer serving its uploads
 * file: the home tag list, loading a tag and a search, the failure toast, playback, pausing and
 * the seek bar, downloads, navigation, the ad banner and trackers, and the parser. A fresh server
 * starts before each test and stops after it, so port 80 is free between tests. Flows reuse
 * Launcher's static helpers, and the expected names, artists and URLs follow from the served data
 * sorted by name.
 */
package com.norleria.musicdownloader;

import android.app.ActionBar;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norleria.musicdownloader.model.Track;
import com.norleria.musicdownloader.parser.TrackParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ccmixter.CcMixterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs, through its activities as Robolectric builds them, against the ccMixter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MusicDownloaderTest {
    /**
     * A test that stops the server itself sets this to null, so stopServer doesn't stop it a
     * second time.
     */
    private CcMixterServer server;

    @Before
    public void startServer() throws Exception {
        server = new CcMixterServer();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens "jazz" through the home list the way a tap does and waits until its uploads have
     * loaded.
     */
    private static ActivityController<MusicActivity> jazz() throws InterruptedException {
        return Launcher.openTag(home(), "jazz");
    }

    /**
     * Track names in list order joined with ", ", which checks filtering and sorting in one
     * comparison.
     */
    private static String names(MusicActivity music) {
        ListView list = music.findViewById(R.id.list);
        StringBuilder names = new StringBuilder();
        for (int position = 0; position < list.getCount(); position++) {
            names.append(position > 0 ? ", " : "").append(((Track) list.getItemAtPosition(position)).getName());
        }
        return names.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(MusicActivity music) {
        // The resource id the play button's drawable was made from, which tells the play icon from
        // the pause icon.
        return shadowOf(((ImageButton) music.findViewById(R.id.button_play)).getDrawable()).getCreatedFromResId();
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock without real waiting; the shadow media player's
        // position moves on with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int expectedProgress(MyApplication app) {
        // Progress on a 0 to 1000 scale: 30000 ms of a 60000 ms track gives 30000 / 60000 * 1000 =
        // 500; dividing as float keeps the fraction before scaling.
        return (int) (app.getCurrentPosition() / (float) app.getDuration() * 1000);
    }

    @Test
    public void homeListsTheTagsAndTappingOneOpensIt() {
        MainActivity main = home();
        ListView list = main.findViewById(R.id.list);
        // Tags run alphabetically from "#acoustic" to "#vocals"; each row shows the tag with a "#"
        // in front.
        assertEquals(24, list.getCount());
        assertEquals("#acoustic", text(Launcher.row(main, 0), R.id.tag));
        assertEquals("#vocals", text(Launcher.row(main, 23), R.id.tag));

        // Position 14 holds "jazz", which the started intent carries as its "tag" extra.
        list.performItemClick(null, 14, 14);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("jazz", intent.getStringExtra("tag"));
    }

    @Test
    public void tagListsItsPlayableUploadsInNameOrder() throws Exception {
        MusicActivity music = jazz().get();
        // The screen's title is the tag with a "#" in front.
        assertEquals("#jazz", music.getTitle());
        // "Stems of Autumn" holds only a zip of stems.
        assertEquals("Blue Harbor, Cool Steps, Night Train", names(music));
        assertEquals("By: Duke Avenue", text(Launcher.row(music, 0), R.id.author));
        // Once loaded, the loading bar is GONE, not merely invisible.
        assertEquals(View.GONE, music.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void searchListsResultsAndANewSearchReplacesThem() throws Exception {
        MainActivity main = home();
        // A PopupMenu gives a real Menu for onCreateOptionsMenu to inflate into.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.list)).getMenu();
        main.onCreateOptionsMenu(menu);
        // The search item's action view must be the support SearchView class, built through its
        // (Context) constructor.
        assertTrue(menu.findItem(R.id.search).getActionView() instanceof SearchView);

        MusicActivity music = Launcher.search("ella moss").get();
        assertEquals("Search: ella moss", music.getTitle());
        // "ella moss" matches an upload's name or its artist without regard to case, and the
        // results come sorted by name.
        assertEquals("Moon Piano, Night Train", names(music));

        // A second search on an open screen arrives through onNewIntent; the old results stay
        // until the new answer lands, so the wait is for the first name to change.
        music.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "north"));
        Launcher.await(() -> names(music).startsWith("Aurora"));
        assertEquals("Search: north", music.getTitle());
        assertEquals("Aurora Drift, Cool Steps", names(music));
    }

    @Test
    public void unreachableApiShowsTheFailureToast() throws Exception {
        // Stopping the server before loading makes the request fail; the null keeps stopServer
        // from stopping it again.
        server.stop();
        server = null;
        jazz();
        assertEquals("Cannot load data! Please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingATrackPlaysIt() throws Exception {
        MusicActivity music = jazz().get();
        MyApplication app = (MyApplication) music.getApplication();
        // Row 2 of the name-sorted jazz list is Night Train.
        Launcher.play(music, 2);
        assertTrue(app.isPlaying());
        // Row 2's media lasts three minutes, so this is the tapped track's URL.
        assertEquals(180000, app.getDuration());
        assertEquals(View.VISIBLE, music.findViewById(R.id.layout_playing).getVisibility());
        assertEquals("Current Playing: Night Train", text(music.findViewById(R.id.layout_playing), R.id.text_current_playing));
        assertEquals(R.mipmap.icon_pause, icon(music));
    }

    @Test
    public void playButtonPausesAndResumes() throws Exception {
        MusicActivity music = jazz().get();
        MyApplication app = (MyApplication) music.getApplication();
        Launcher.play(music, 0);
        View playButton = music.findViewById(R.id.button_play);

        // Each click toggles playback, and the icon follows: play when paused, pause when playing.
        playButton.performClick();
        assertFalse(app.isPlaying());
        assertEquals(R.mipmap.icon_play, icon(music));

        playButton.performClick();
        assertTrue(app.isPlaying());
        assertEquals(R.mipmap.icon_pause, icon(music));
    }

    @Test
    public void seekBarFollowsThePlayerAndTouchSeeks() throws Exception {
        MusicActivity music = jazz().get();
        MyApplication app = (MyApplication) music.getApplication();
        SeekBar seekBar = music.findViewById(R.id.seekbar);
        Launcher.play(music, 0);

        // Thirty seconds into row 0's 60000 ms track puts progress at 500, and the seek bar must
        // show the same value.
        idleFor(30);
        assertEquals(500, expectedProgress(app));
        assertEquals(expectedProgress(app), seekBar.getProgress());

        View playButton = music.findViewById(R.id.button_play);
        playButton.performClick();
        // The five paused seconds don't count: 30 + 15 = 45 of 60 seconds gives 750.
        idleFor(5);
        playButton.performClick();
        idleFor(15);
        assertEquals(750, expectedProgress(app));
        assertEquals(expectedProgress(app), seekBar.getProgress());

        // Setting the progress alone is not expected to seek; after the touch down the player must
        // sit at 60000 / 1000 * 250 = 15000 ms.
        seekBar.setProgress(250);
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((60000 / 1000) * 250, app.getCurrentPosition());
    }

    @Test
    public void downloadButtonEnqueuesTheTrackWithNotification() throws Exception {
        MusicActivity music = jazz().get();
        // Row 1 is Cool Steps, whose URL comes from the first MP3 file of its upload.
        Launcher.row(music, 1).findViewById(R.id.button_download).performClick();
        assertEquals("Downloading...Cool Steps", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) music.getSystemService(MusicActivity.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://ccmixter.org/content/northwind/cool_steps.mp3", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
                shadowOf(downloads.getRequest(0)).getNotificationVisibility());
    }

    @Test
    public void leavingTheMusicScreenPausesThePlayer() throws Exception {
        ActivityController<MusicActivity> music = jazz();
        MyApplication app = (MyApplication) music.get().getApplication();
        Launcher.play(music.get(), 0);

        // pause() takes the activity through onPause, which must pause the player and bring back
        // the play icon.
        music.pause();
        assertFalse(app.isPlaying());
        assertEquals(R.mipmap.icon_play, icon(music.get()));
    }

    @Test
    public void upArrowClosesTheMusicScreenAndBackClosesHome() throws Exception {
        MainActivity main = home();
        MusicActivity music = Launcher.openTag(main, "jazz").get();
        // The up arrow must be enabled through the support ActionBar, and selecting the item with
        // android.R.id.home must finish the screen.
        assertTrue((music.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        music.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(music.isFinishing());

        // Back on the home screen finishes it.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerShowsOnceLoadedAndTrackersAreCachedPerName() {
        MainActivity main = home();
        RelativeLayout adLayout = main.findViewById(R.id.layout_ad);
        // Visible with exactly one child means the banner was added to the layout and its loaded
        // callback has run.
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertEquals(1, adLayout.getChildCount());

        MyApplication app = (MyApplication) main.getApplication();
        assertNotNull(app.getTracker(MyApplication.TrackerName.APP_TRACKER));
        // Repeated requests for a name return the same tracker, and ECOMMERCE_TRACKER gives null.
        assertSame(app.getTracker(MyApplication.TrackerName.APP_TRACKER), app.getTracker(MyApplication.TrackerName.APP_TRACKER));
        assertNull(app.getTracker(MyApplication.TrackerName.ECOMMERCE_TRACKER));
    }

    @Test
    public void parserSkipsUploadsWithoutAnMp3AndRejectsIncompleteRecords() throws JSONException {
        // The only file is a zip, so no MP3 is found and parse returns null; the second record
        // lacks user_name, so getString throws JSONException.
        assertNull(TrackParser.parse(new JSONObject("{upload_name: 'Stems', user_name: 'A', files: "
                + "[{download_url: 'http://h/s.zip', file_format_info: {mime_type: 'application/zip'}}]}")));
        assertThrows(JSONException.class, () -> TrackParser.parse(new JSONObject("{upload_name: 'No artist', files: []}")));
    }
}
