/*
 * Shows a full-screen native ad that has already been fetched, picked by a "type" key passed in
 * the launching Intent. showLaunchAd builds that Intent, and onCreate inflates the layout and
 * calls initAdView. initAdView reads the key, asks AdManager for the matching NativeAd, fills the
 * cover, icon, title, body and call-to-action views, and registers them as the ad's clickable
 * area. The screen closes on the cancel button, on an ad click, on a missing key, or on any
 * exception during setup; while App.adEnable is set, the back key does nothing.
 */
package com.elsalin.test.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.elsalin.test.R;
import com.elsalin.test.ad.AdManager;
import com.elsalin.test.app.App;
import com.elsalin.test.base.BaseActivity;

import java.util.ArrayList;

public class LaunchAdActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout adContainer;

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that is not
     * an Activity, so this flag lets callers pass an application or service context.
     */
    public static void showLaunchAd(Context context, String type){
        Intent intent = new Intent(context, LaunchAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_native_ad_layout);
        // Any exception thrown while looking up or binding the ad is printed, and the activity
        // finishes instead of staying open half-filled.
        try{
            initAdView();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Left empty because this screen has nothing to refresh when data changes.
     */
    @Override
    public void onDataUpdate() {

    }

    private void initAdView(){
        adContainer = findViewById(R.id.ad_container);
        findViewById(R.id.right_btn_cancel).setOnClickListener(this);
        ImageView ivCoverImage = findViewById(R.id.iv_cover_image);
        ImageView ivIcon = findViewById(R.id.iv_icon);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView btnAction = findViewById(R.id.btn_action);
        RelativeLayout nativeAdLayout = findViewById(R.id.native_ad_layout);
        View appLayout = findViewById(R.id.app_layout);
        Intent intent = getIntent();
        // A null Intent or an empty type extra ends the screen without touching any ad. finish()
        // does not return, so the else branch is what keeps the ad code from running.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("type"))){
            finish();
        }else{
            String type = intent.getStringExtra("type");
            NativeAd nativeAd = AdManager.getInstance().getLaunchNativeAd(type);
            // The SDK helper fetches each remote image and sets it into the given ImageView.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), ivCoverImage);
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), ivIcon);
            tvTitle.setText(nativeAd.getAdTitle());
            tvContent.setText(nativeAd.getAdBody());
            btnAction.setText(nativeAd.getAdCallToAction());
            //注册广告监听器
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // An ad click closes this screen.
                    finish();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            //注册可点击视图
            ArrayList<View> views = new ArrayList<View> ();
            views.add(ivCoverImage);
            views.add(ivIcon);
            views.add(tvTitle);
            views.add(tvContent);
            views.add(btnAction);
            views.add(nativeAdLayout);
            // app_layout joins the clickable set only while ads are enabled.
            if (App.adEnable) {
                views.add(appLayout);
            }
            // After this call, touches on any listed view inside adContainer are handled by the
            // SDK as ad clicks and reported to the listener above.
            nativeAd.registerViewForInteraction(adContainer, views);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is wired to this listener; any other id falls through with no
        // effect.
        switch (v.getId()){
            case R.id.right_btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While ads are enabled, the back key is swallowed, so the cancel button or an ad click
        // are the only ways out. Otherwise the default handling finishes the activity.
        if (App.adEnable){

        }else{
            super.onBackPressed();
        }
    }
}
