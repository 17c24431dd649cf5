/*
 * Exercises App and MainActivity under Robolectric against a JSON database file named by the
 * firebase.database system property. The database helper writes a temp file, points the property
 * at it and re-runs App.onCreate so App reads it afresh. tearDown destroys every activity built
 * through start and puts the property back to the sample path. Most tests go through main, which
 * also drops the activity starts recorded so far, such as the launch ad, so later
 * getNextStartedActivity checks see only what the test caused. Delayed work on the main looper is
 * reached through idle, which advances its clock.
 */
package com.elsalin.test;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsalin.test.activity.LaunchAdActivity;
import com.elsalin.test.activity.MainActivity;
import com.elsalin.test.ad.AdManager;
import com.elsalin.test.app.App;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of App and MainActivity, on the sample database of stubs/ (flag 1, two own ads).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Read once when the class loads, before any test changes the property, so tearDown can
     * restore the sample path.
     */
    private static final String SAMPLE = System.getProperty("firebase.database");

    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Every activity built by start; tearDown destroys them so their event-bus registrations and
     * sound pools are released between tests.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        // Only the property is restored; App itself is not re-run here.
        System.setProperty("firebase.database", SAMPLE);
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Looks only at fields declared on the owner's own class, not inherited ones; also used by
     * LaunchAdActivityTest.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Points the database at this data and lets App listen to it again. */
    private void database(String json) throws Exception {
        // A new temp file per call, deleted when the JVM exits.
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        listen(file.getPath());
    }

    private void listen(String path) {
        System.setProperty("firebase.database", path);
        // Re-running onCreate on the live App makes it read the file now named by the property;
        // the 100 ms idle lets work posted from that read run before the caller checks.
        app.onCreate();
        idle(100);
    }

    private MainActivity start() {
        // setup runs the activity through create, start and resume; the controller is kept so
        // tearDown can destroy it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        idle(100);
        return controller.get();
    }

    /** MainActivity, after the launch ad that it opens. */
    private MainActivity main() {
        MainActivity activity = start();
        // Clears the recorded activity starts, such as the launch ad, so a test's
        // getNextStartedActivity sees only later starts.
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and up share one timestamp; the tests only need the action and position.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Holds the thumb button until the scan ends and returns the result text, or null. */
    private static String scan(MainActivity activity) {
        View thumb = activity.findViewById(R.id.thumb_btn);
        // Clears any earlier dialog, so a null result means this scan showed none.
        ShadowDialog.reset();
        touch(thumb, MotionEvent.ACTION_DOWN, 1, 1);
        // The thumb stays down for 3100 ms of looper time before release; the early-lift test
        // shows that releasing sooner gives no dialog.
        idle(3100);
        touch(thumb, MotionEvent.ACTION_UP, 1, 1);
        return ShadowDialog.getLatestDialog() == null ? null
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_scan_result_tips)).getText().toString();
    }

    private static void key(MainActivity activity, int keyCode) {
        // Calls onKeyDown directly with a plain down event, bypassing key dispatch.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void startFollowsTheFlagAndUpdatesOpenScreens() throws Exception {
        // Starting under flag 0 and then switching to the sample database checks that the already
        // open screen changes without being restarted.
        database("{\"adparam\":{\"flag\":0,\"ads\":[]}}");
        assertFalse(App.adEnable);
        MainActivity activity = start();
        // Null because with ads off start opens no launch ad.
        assertNull(shadowOf(app).getNextStartedActivity());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.app_wall).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());

        listen(SAMPLE);
        assertTrue(App.adEnable);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_wall).getVisibility());
        // Two rows, one for each of the sample's own ads.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void onlyFlagOneEnablesAds() throws Exception {
        // A flag of 2, a missing adparam and an adparam that is a string all must leave ads off;
        // adEnable is set true before each so every case has to clear it.
        for (String json : new String[] {"{\"adparam\":{\"flag\":2}}", "{}", "{\"adparam\":\"x\"}"}) {
            App.adEnable = true;
            database(json);
            assertFalse(json, App.adEnable);
        }
        database("{\"adparam\":{\"flag\":1}}");
        assertTrue(App.adEnable);
    }

    @Test
    public void heldScanShowsResultAndEarlyLiftShowsNothing() throws Exception {
        MainActivity activity = main();
        // Read by reflection so the Robolectric shadow can be asked which sounds played.
        SoundPool soundPool = (SoundPool) field(activity, "soundPool");
        View line = activity.findViewById(R.id.scanner_line);
        View thumb = activity.findViewById(R.id.thumb_btn);
        touch(thumb, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.VISIBLE, line.getVisibility());
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.scanning_sound));
        // Lifting before the scan time ends the scan with no result dialog; ACTION_CANCEL below
        // must behave the same.
        touch(thumb, MotionEvent.ACTION_UP, 1, 1);
        idle(3100);
        assertEquals(View.INVISIBLE, line.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        touch(thumb, MotionEvent.ACTION_DOWN, 1, 1);
        touch(thumb, MotionEvent.ACTION_CANCEL, 1, 1);
        idle(3100);
        assertEquals(View.INVISIBLE, line.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // Without a forced result any of the three titles may appear, so membership is checked
        // rather than one value.
        String result = scan(activity);
        assertTrue(result, Arrays.asList(activity.getString(R.string.result_title_positive),
                activity.getString(R.string.result_title_negative),
                activity.getString(R.string.result_title_error)).contains(result));
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.result_sound));
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_emoji)).getDrawable());
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_scan_result)).getDrawable());

        // Destroying the screen releases its SoundPool (PlayerBase's state 0).
        controllers.remove(0).destroy();
        // The field sits on SoundPool's superclass, hence getSuperclass before getDeclaredField.
        Field state = SoundPool.class.getSuperclass().getDeclaredField("mState");
        state.setAccessible(true);
        assertEquals(0, state.get(soundPool));
    }

    @Test
    public void volumeKeysForceOneResultAndDismissShowsInterstitial() throws Exception {
        MainActivity activity = main();
        // Volume up forces the next result positive and volume down negative; each key is pressed
        // before its scan.
        key(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(activity.getString(R.string.result_title_positive), scan(activity));
        // Cancel closes the first dialog, and the idle lets it go before the second scan.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        idle(100);
        key(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(activity.getString(R.string.result_title_negative), scan(activity));

        InterstitialAd admob = (InterstitialAd) field(activity, "admobInterstitialAd");
        com.facebook.ads.InterstitialAd facebook = (com.facebook.ads.InterstitialAd) field(activity, "fbInterstitialAd");
        // OK on the result dialog leads to an interstitial being shown; single tasks are run so
        // the check lands between the preResult reset and any reload.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // Up to the dismiss listener, before the shown interstitial reloads.
        for (int i = 0; i < 10 && !field(activity, "preResult").equals(MainActivity.PRE_RESULT_DEFAULT); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(MainActivity.PRE_RESULT_DEFAULT, field(activity, "preResult"));
        // At least one of the two interstitials was shown and so is no longer loaded; the bound of
        // ten tasks keeps the loop from running forever.
        assertFalse(admob.isLoaded() && facebook.isAdLoaded());
    }

    @Test
    public void soundSwitchTogglesTheSounds() throws Exception {
        MainActivity activity = main();
        SoundPool soundPool = (SoundPool) field(activity, "soundPool");
        View soundSwitch = activity.findViewById(R.id.btn_sound_switch);
        // Sound starts on, shown as the switch being selected.
        assertTrue(soundSwitch.isSelected());
        soundSwitch.performClick();
        assertFalse(soundSwitch.isSelected());
        // A full scan with sound off must play neither the scanning nor the result sound.
        scan(activity);
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.scanning_sound));
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.result_sound));
        soundSwitch.performClick();
        assertTrue(soundSwitch.isSelected());
        scan(activity);
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.result_sound));
    }

    @Test
    public void guideShowsUntilGotIt() {
        MainActivity activity = main();
        View guide = activity.findViewById(R.id.new_feature_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        activity.findViewById(R.id.btn_get_it).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // A second MainActivity also hides the guide, so the dismissal outlives the first screen.
        assertEquals(View.GONE, main().findViewById(R.id.new_feature_guide).getVisibility());
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        MainActivity activity = main();
        activity.findViewById(R.id.app_rate).performClick();
        // The rate button and the action_send menu item each open the store page, so two recorded
        // intents are checked in order.
        shadowOf(activity).clickMenuItem(R.id.action_send);
        for (int i = 0; i < 2; i++) {
            // BaseActivity's market prefix plus this app's package.
            assertEquals("market://details?id=com.elsalin.test", shadowOf(app).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void shareSharesTheApp() {
        MainActivity activity = main();
        activity.findViewById(R.id.app_share).performClick();
        // The share button and the action_share menu item each start a share, so two intents are
        // checked.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        for (int i = 0; i < 2; i++) {
            Intent share = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.elsalin.test"));
        }
    }

    @Test
    public void appWallShowsAnInterstitialThatReloads() throws Exception {
        MainActivity activity = main();
        InterstitialAd admob = (InterstitialAd) field(activity, "admobInterstitialAd");
        com.facebook.ads.InterstitialAd facebook = (com.facebook.ads.InterstitialAd) field(activity, "fbInterstitialAd");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_wall).getVisibility());
        // Either one shows, at random: ten taps reach both.
        for (int i = 0; i < 10; i++) {
            // Each tap shows one interstitial, which leaves it unloaded; idle(100) lets it reload,
            // so every tap begins with both loaded.
            activity.findViewById(R.id.app_wall).performClick();
            assertFalse(admob.isLoaded() && facebook.isAdLoaded());
            idle(100);
            assertTrue(admob.isLoaded() && facebook.isAdLoaded());
        }
    }

    @Test
    public void ownAdsListShowsClosesAndOpensRows() {
        MainActivity activity = main();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first row is the sample's first own ad.
        View first = list.getChildAt(0);
        assertEquals("Baby Names", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Install", ((TextView) first.findViewById(R.id.btn_action)).getText().toString());
        // The close icon is a child click view, so it removes the row without opening the store;
        // idle(1000) lets the removal settle before counting.
        first.findViewById(R.id.iv_item_close).performClick();
        idle(1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(shadowOf(app).getNextStartedActivity());

        View row = list.getChildAt(0);
        // A down and up at a point inside the row make a single tap that the list turns into a row
        // click, opening that ad's store page.
        touch(list, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5);
        touch(list, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5);
        assertEquals("market://details?id=com.example.duedate", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void enabledAdsOpenTheLaunchAdThenLoadTheExitAd() {
        // start rather than main, since main would clear the launch-ad intent checked below.
        start();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchAdActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("launch", launch.getStringExtra("type"));
        // The exit ad is already loaded after startup, ready for back.
        assertTrue(AdManager.getInstance().getLaunchNativeAd("exit").isAdLoaded());
    }

    @Test
    public void backOpensTheExitAdOnlyWhenEnabled() {
        MainActivity activity = main();
        // With ads on, back finishes MainActivity and opens the launch screen with type exit; with
        // ads off it only finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("exit", shadowOf(app).getNextStartedActivity().getStringExtra("type"));

        App.adEnable = false;
        main().onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
