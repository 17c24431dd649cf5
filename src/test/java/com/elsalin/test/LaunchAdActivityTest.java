package com.elsalin.test;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsalin.test.activity.LaunchAdActivity;
import com.elsalin.test.ad.AdManager;
import com.elsalin.test.app.App;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.elsalin.test.MainActivityTest.field;
import static com.elsalin.test.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The launch-ad screen and AdManager's native ads.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdActivityTest {

    /**
     * Builds the screen through create, start and resume with the given type; a null type leaves
     * the extra out entirely, the case the second test expects to finish at once.
     */
    private static LaunchAdActivity launch(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchAdActivity.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        LaunchAdActivity activity = Robolectric.buildActivity(LaunchAdActivity.class, intent).setup().get();
        // Lets main-looper work queued during setup run before the caller inspects the screen.
        idle(0);
        return activity;
    }

    @Test
    public void bindsTheLaunchAdAndClosesOnCancelOrAdClick() {
        // Loads the launch ad and lets its queued fill run first, so a loaded ad exists when the
        // screen binds its views.
        AdManager.getInstance().loadAndShowLaunchNativeAd();
        idle(0);
        LaunchAdActivity activity = launch("launch");
        String placement = activity.getString(R.string.fb_launch_native_id);
        // Title and body both carry the placement id, which ties the bound ad to the
        // fb_launch_native_id placement rather than another one.
        assertTrue(((TextView) activity.findViewById(R.id.tv_title)).getText().toString().contains(placement));
        assertTrue(((TextView) activity.findViewById(R.id.tv_content)).getText().toString().contains(placement));
        assertEquals("Install", ((TextView) activity.findViewById(R.id.btn_action)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_cover_image)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_icon)).getDrawable());
        assertFalse(activity.isFinishing());
        // Cancel finishes this screen, so the action-button check needs a fresh screen of its own.
        activity.findViewById(R.id.right_btn_cancel).performClick();
        assertTrue(activity.isFinishing());

        LaunchAdActivity clicked = launch("launch");
        clicked.findViewById(R.id.btn_action).performClick();
        assertTrue(clicked.isFinishing());
    }

    @Test
    public void backIsSwallowedWhileAdsAreEnabledAndNoTypeCloses() {
        AdManager.getInstance().loadAndShowLaunchNativeAd();
        idle(0);
        // Guards the premise: back is only swallowed while App.adEnable is true.
        assertTrue(App.adEnable);
        LaunchAdActivity activity = launch("launch");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The static flag is cleared while the screen is open, so the second press shows that back
        // reads the flag at press time, not at launch.
        App.adEnable = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        assertTrue(launch(null).isFinishing());
    }

    @Test
    public void homeAndTestResultAdsLoadByTheirOwnPlacements() throws Exception {
        // A one-element array lets the anonymous listener set a value that the test method reads
        // afterwards.
        final boolean[] loaded = new boolean[1];
        AdManager manager = AdManager.getInstance();
        manager.loadAndShowHomeNativeAd(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loaded[0] = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Both loads queue their fills, and the single idle(0) below runs them together.
        manager.loadTestResultNativeAd();
        idle(0);
        App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(loaded[0]);
        assertTrue(manager.getHomeNativeAd().getAdTitle().contains(app.getString(R.string.fb_home_native_id)));
        // testResultAd has no getter used here, so it is read by reflection.
        NativeAd testResultAd = (NativeAd) field(manager, "testResultAd");
        assertTrue(testResultAd.isAdLoaded());
        assertTrue(testResultAd.getAdTitle().contains(app.getString(R.string.fb_test_result_native_id)));
    }
}
