/*
 * Keeps one shared manager that creates and loads Facebook native ads for the launch, exit, home
 * and test-result slots, and stores the latest ad of each in a field. init must run before any
 * load, because every ad is built from the context it stores. When the launch ad loads, it opens
 * LaunchAdActivity and preloads the exit ad. The activity later fetches either ad through
 * getLaunchNativeAd by a type string.
 */
package com.elsalin.test.ad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.elsalin.test.R;
import com.elsalin.test.activity.LaunchAdActivity;
import com.elsalin.test.app.App;

public class AdManager {

    /**
     * Holds the application context, so the singleton never keeps an Activity alive; it is null
     * until init runs, and a load before then throws a NullPointerException at getString.
     */
    private Context context;

    private NativeAd homeNativeAd;
    private NativeAd testResultAd;
    private NativeAd launchNativeAd;
    private NativeAd exitNativeAd;

    private static AdManager instance;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building a manager.
     */
    public static AdManager getInstance() {
        if(instance == null) {
            synchronized (AdManager.class) {
                if(instance == null) {
                    instance = new AdManager();
                }
            }
        }

        return instance;
    }

    /**
     * 加载启动页多模广告
     */
    public void loadAndShowLaunchNativeAd() {
        // Each call replaces the previous launch ad, and the listener below reads whichever ad the
        // field holds when loading completes.
        launchNativeAd = new NativeAd(context, context.getString(R.string.fb_launch_native_id));
        launchNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                if (launchNativeAd != null && launchNativeAd.isAdLoaded()) {
                    LaunchAdActivity.showLaunchAd(context, "launch");
                    loadExitNativeAd();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        launchNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    public void loadExitNativeAd() {
        exitNativeAd = new NativeAd(context, context.getString(R.string.fb_launch_native_id));
        exitNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Returns true only when an exit ad has finished loading and App.adEnable is set, and in that
     * case it has already opened the screen; for example, a remote flag of 0 gives false and no
     * screen.
     */
    public boolean checkIfShowExitAd() {
        boolean isShowExitAd = false;
        if (exitNativeAd != null && exitNativeAd.isAdLoaded() && App.adEnable) {
            LaunchAdActivity.showLaunchAd(context, "exit");
            isShowExitAd = true;
        }

        return isShowExitAd;
    }

    /**
     * 加载首页的多模广告
     */
    public void loadAndShowHomeNativeAd(AdListener adListener) {
        // The caller's listener receives the load callbacks and decides how to show the ad, which
        // it can then read through getHomeNativeAd.
        homeNativeAd = new NativeAd(context, context.getString(R.string.fb_home_native_id));
        homeNativeAd.setAdListener(adListener);

        // Request an ad
        homeNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * 加载测试结果页面的多模广告
     */
    public void loadTestResultNativeAd() {
        testResultAd = new NativeAd(context, context.getString(R.string.fb_test_result_native_id));
        testResultAd.loadAd();
    }

    public NativeAd getLaunchNativeAd(String adType) {
        // Any string other than "launch" yields the exit ad, so "exit" and unknown types both map
        // to exitNativeAd; a null type throws.
        return adType.equals("launch") ? launchNativeAd : exitNativeAd;
    }

    public NativeAd getHomeNativeAd() {
        return homeNativeAd;
    }
}
