package com.elsalin.test;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elsalin.test.activity.LaunchAdActivity;
import com.elsalin.test.activity.MainActivity;
import com.elsalin.test.ad.AdManager;
import com.elsalin.test.app.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of App and MainActivity, with the sample database of stubs/ (flag 1, two own ads).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String SAMPLE = System.getProperty("firebase.database");

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        System.setProperty("firebase.database", SAMPLE);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Points the database at this data and lets App listen to it again. */
    void database(String json) throws Exception {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("firebase.database", file.getPath());
        app.onCreate();
        idle(0);
    }

    <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle(100);
        return controller.get();
    }

    MainActivity main() {
        MainActivity activity = start(MainActivity.class, null);
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Holds the thumb button for the given time and returns the result text, or null. */
    static String scan(MainActivity activity, long millis) {
        View thumb = activity.findViewById(R.id.thumb_btn);
        ShadowDialog.reset();
        touch(thumb, MotionEvent.ACTION_DOWN, 1, 1);
        idle(millis);
        touch(thumb, MotionEvent.ACTION_UP, 1, 1);
        idle(100);
        if (ShadowDialog.getLatestDialog() == null) {
            return null;
        }
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_scan_result_tips)).getText().toString();
    }

    @Test
    public void startFollowsTheFlagAndUpdatesOpenScreens() throws Exception {
        database("{\"adparam\":{\"flag\":0,\"ads\":[]}}");
        assertFalse(App.adEnable);
        MainActivity activity = main();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.app_wall).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(shadowOf(app).getNextStartedActivity());

        System.setProperty("firebase.database", SAMPLE);
        app.onCreate();
        idle(100);
        assertTrue(App.adEnable);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_wall).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void onlyFlagOneEnablesAds() throws Exception {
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
        View line = activity.findViewById(R.id.scanner_line);
        View thumb = activity.findViewById(R.id.thumb_btn);
        touch(thumb, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.VISIBLE, line.getVisibility());
        assertTrue(shadowOf((android.media.SoundPool) field(activity, "soundPool")).wasResourcePlayed(R.raw.scanning_sound));
        touch(thumb, MotionEvent.ACTION_UP, 1, 1);
        idle(3000);
        assertEquals(View.INVISIBLE, line.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        String result = scan(activity, 3100);
        List<String> results = new ArrayList<>();
        for (int id : new int[] {R.string.result_title_positive, R.string.result_title_negative, R.string.result_title_error}) {
            results.add(activity.getString(id));
        }
        assertTrue(result, results.contains(result));
        assertTrue(shadowOf((android.media.SoundPool) field(activity, "soundPool")).wasResourcePlayed(R.raw.result_sound));
        android.widget.ImageView emoji = ShadowDialog.getLatestDialog().findViewById(R.id.iv_emoji);
        assertTrue(emoji.getDrawable() != null);
    }

    @Test
    public void volumeKeysForceOneResultAndDismissShowsInterstitial() throws Exception {
        MainActivity activity = main();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(activity.getString(R.string.result_title_positive), scan(activity, 3100));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        idle(100);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(activity.getString(R.string.result_title_negative), scan(activity, 3100));

        com.google.android.gms.ads.InterstitialAd admob = (com.google.android.gms.ads.InterstitialAd) field(activity, "admobInterstitialAd");
        com.facebook.ads.InterstitialAd facebook = (com.facebook.ads.InterstitialAd) field(activity, "fbInterstitialAd");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // Up to the dismiss listener, before the shown interstitial reloads.
        for (int i = 0; i < 10 && !field(activity, "preResult").equals(MainActivity.PRE_RESULT_DEFAULT); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(MainActivity.PRE_RESULT_DEFAULT, field(activity, "preResult"));
        assertFalse(admob.isLoaded() && facebook.isAdLoaded());
    }

    @Test
    public void soundSwitchTogglesTheSounds() throws Exception {
        MainActivity activity = main();
        View soundSwitch = activity.findViewById(R.id.btn_sound_switch);
        assertTrue(soundSwitch.isSelected());
        soundSwitch.performClick();
        assertFalse(soundSwitch.isSelected());
        scan(activity, 3100);
        android.media.SoundPool soundPool = (android.media.SoundPool) field(activity, "soundPool");
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.scanning_sound));
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.result_sound));
        soundSwitch.performClick();
        assertTrue(soundSwitch.isSelected());
        scan(activity, 3100);
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.result_sound));
    }

    @Test
    public void guideShowsUntilGotIt() {
        MainActivity activity = main();
        View guide = activity.findViewById(R.id.new_feature_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        activity.findViewById(R.id.btn_get_it).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(View.GONE, main().findViewById(R.id.new_feature_guide).getVisibility());
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        MainActivity activity = main();
        activity.findViewById(R.id.app_rate).performClick();
        assertEquals("market://details?id=com.elsalin.test", shadowOf(app).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_send);
        assertEquals("market://details?id=com.elsalin.test", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSharesTheApp() {
        MainActivity activity = main();
        activity.findViewById(R.id.app_share).performClick();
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
        com.google.android.gms.ads.InterstitialAd admob = (com.google.android.gms.ads.InterstitialAd) field(activity, "admobInterstitialAd");
        com.facebook.ads.InterstitialAd facebook = (com.facebook.ads.InterstitialAd) field(activity, "fbInterstitialAd");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_wall).getVisibility());
        activity.findViewById(R.id.app_wall).performClick();
        assertFalse(admob.isLoaded() && facebook.isAdLoaded());
        idle(100);
        assertTrue(admob.isLoaded() && facebook.isAdLoaded());
    }

    @Test
    public void ownAdsListShowsClosesAndOpensRows() {
        MainActivity activity = main();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View first = list.getChildAt(0);
        assertEquals("Baby Names", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Install", ((TextView) first.findViewById(R.id.btn_action)).getText().toString());
        first.findViewById(R.id.iv_item_close).performClick();
        idle(1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(shadowOf(app).getNextStartedActivity());

        View row = list.getChildAt(0);
        touch(list, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5);
        touch(list, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5);
        assertEquals("market://details?id=com.example.duedate", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void enabledAdsLoadTheLaunchAdThenTheExitAd() {
        start(MainActivity.class, null);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchAdActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("launch", launch.getStringExtra("type"));
        assertTrue(AdManager.getInstance().getLaunchNativeAd("launch").isAdLoaded());
        assertTrue(AdManager.getInstance().getLaunchNativeAd("exit").isAdLoaded());
    }

    @Test
    public void backOpensTheExitAdOnlyWhenLoadedAndEnabled() {
        MainActivity activity = main();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("exit", shadowOf(app).getNextStartedActivity().getStringExtra("type"));

        App.adEnable = false;
        main().onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
