/*
 * Runs a thumb-scan screen. Holding thumb_btn plays a moving scanner line and a sound for three
 * seconds, then a dialog shows a result that is either random or forced beforehand by a volume
 * key. While App.adEnable is set, the activity also loads Facebook and AdMob interstitials, starts
 * the launch native ad through AdManager, and fills a RecyclerView with entries from the App's ads
 * response; onDataUpdate repeats those loads. Interstitials reload themselves after being closed,
 * and they are shown from the app-wall icon and after the result dialog is dismissed. preResult is
 * the state shared by the key handler, the dialog and its dismiss listener.
 */
package com.elsalin.test.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.orhanobut.logger.Logger;
import com.elsalin.test.R;
import com.elsalin.test.ad.AdManager;
import com.elsalin.test.app.App;
import com.elsalin.test.base.BaseActivity;
import com.elsalin.test.config.AdsResponse;
import com.elsalin.test.config.MyAdsAdapter;
import com.elsalin.test.config.MyNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result override codes: 0 lets showSuccessDialog pick at random, 1 forces positive, and 2
     * forces negative.
     */
    public static final int PRE_RESULT_DEFAULT = 0;
    public static final int PRE_RESULT_PREGNANT = 1;
    public static final int PRE_RESULT_NEGATIVE = 2;
    /**
     * Becomes true once the guide is dismissed with btn_get_it, and then the guide stays hidden on
     * later launches.
     */
    public static final String PREF_KEY_HAS_SHOW_GUIDE = "pref_key_has_show_guide";

    private ImageView ivAppWall;
    private View btnSoundSwitch;
    private LinearLayout newFeatureGuideLayout;
    private FrameLayout scanLayout;
    private Button thumbBtn;
    private ImageView ivScannerLine;

    /**
     * Set by the volume keys, read by showSuccessDialog, and reset to default when the dialog is
     * dismissed, so each override applies to one scan only.
     */
    private int preResult = PRE_RESULT_DEFAULT;
    private Random random = new Random();
    private ValueAnimator valueAnimator;
    private SoundPool soundPool;
    /**
     * Stream id from the latest scanning-sound play(), used by stop(). When sound is off, no new
     * play() runs, so the id from an earlier scan is kept.
     */
    private int scanningSoundId;
    private TranslateAnimation translateAnimation;
    private AlertDialog dialog;
    /**
     * Latest value from valueAnimator, in the range 0 to 100. onAnimationEnd compares it with 100
     * to tell a full run from a cancelled one.
     */
    private int animatedValue;
    private boolean soundEnable;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    private InterstitialAd admobInterstitialAd;
    private App app;
    private MyAdsAdapter mAdapter;
    private RecyclerView recyclerView;

    private List<MyNativeAd> nativeAdList = new ArrayList<>();
    /**
     * One request object is reused for every AdMob load and reload.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = (App) getApplication();
        initViews();
        initSoundPool();
        if (App.adEnable){
            checkIfShowAppWallIcon();
            loadFbLaunchAd();
            loadFbIntAd();
            loadAdmobIntAd();
            showMyNativeAd();
        }
    }

    @Override
    public void onDataUpdate() {
        // Repeats the ad setup from onCreate. Each call replaces both interstitial objects with
        // new instances and starts new loads.
        if (App.adEnable){
            checkIfShowAppWallIcon();
            loadFbLaunchAd();
            loadFbIntAd();
            loadAdmobIntAd();
            showMyNativeAd();
        }
    }

    /**
     * Builds a fresh Facebook interstitial each time it runs; any earlier instance is simply
     * dropped.
     */
    private void loadFbIntAd(){
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_int_id));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading right after dismissal means a new ad is being prepared for the next
                // show() call.
                fbInterstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbInterstitialAd.loadAd();
    }

    /**
     * Refills nativeAdList in place instead of assigning a new list, because mAdapter was built on
     * this same list instance. A null response leaves the current entries unchanged.
     */
    private void showMyNativeAd(){
        AdsResponse adsResponse = app.getAdsResponse();
        if (adsResponse != null){
            nativeAdList.clear();
            nativeAdList.addAll(adsResponse.getAds());
            mAdapter.notifyDataSetChanged();
        }
    }


    private void loadAdmobIntAd(){
        admobInterstitialAd = new InterstitialAd(this);
        admobInterstitialAd.setAdUnitId(getString(R.string.admob_int_ad_unit_id));
        admobInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Starts the next AdMob load as soon as the shown ad closes.
                admobInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        admobInterstitialAd.loadAd(adRequest);
    }

    /**
     * random.nextInt() can be negative, so % 2 yields 0, 1 or -1; for example, -7 % 2 is -1 and
     * takes the else branch. The even case tries AdMob first, and the other case tries Facebook
     * first; each falls back to the other network if its own ad is not loaded. The method returns
     * true only on the AdMob fallback in the else branch, and neither caller uses the result.
     */
    private boolean showIntAd(){
        if (random.nextInt() % 2 == 0){
            if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()){
                admobInterstitialAd.show();
            }else if(fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()){
                fbInterstitialAd.show();
            }
        }else{
            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()){
                fbInterstitialAd.show();
            }else if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()){
                admobInterstitialAd.show();
                return true;
            }
        }
        return false;
    }

    private void checkIfShowAppWallIcon(){
        // INVISIBLE keeps the icon's layout space, so nothing shifts when ads are turned off.
        if (ivAppWall != null && App.adEnable){
            ivAppWall.setVisibility(View.VISIBLE);
        }else if (ivAppWall != null){
            ivAppWall.setVisibility(View.INVISIBLE);
        }
    }

    private void loadFbLaunchAd(){
        AdManager.getInstance().loadAndShowLaunchNativeAd();
    }

    @Override
    public void onBackPressed() {
        // The default back handling starts finishing this screen first, and then AdManager is
        // asked whether to show an exit ad.
        super.onBackPressed();
        AdManager.getInstance().checkIfShowExitAd();
    }

    private void initViews(){
        recyclerView = findViewById(R.id.recycler_view);
        ivAppWall = findViewById(R.id.app_wall);
        // The cast requires the app_wall drawable to be an AnimationDrawable; any other drawable
        // type throws ClassCastException here.
        AnimationDrawable drawable = (AnimationDrawable) ivAppWall.getDrawable();
        drawable.start();
        if (App.adEnable){
            ivAppWall.setVisibility(View.VISIBLE);
        }else{
            ivAppWall.setVisibility(View.INVISIBLE);
        }
        btnSoundSwitch = findViewById(R.id.btn_sound_switch);
        // Sound starts enabled, and the button's selected state always mirrors soundEnable.
        btnSoundSwitch.setSelected(true);
        soundEnable = true;
        btnSoundSwitch.setOnClickListener(this);
        findViewById(R.id.app_rate).setOnClickListener(this);
        findViewById(R.id.app_share).setOnClickListener(this);
        ivAppWall.setOnClickListener(this);
        newFeatureGuideLayout = findViewById(R.id.new_feature_guide);
        findViewById(R.id.btn_get_it).setOnClickListener(this);
        scanLayout = findViewById(R.id.scan_layout);
        ivScannerLine = findViewById(R.id.scanner_line);
        thumbBtn = findViewById(R.id.thumb_btn);
        // Pressing the button starts a scan, and lifting the finger or a cancelled gesture stops
        // it. Returning false leaves the button's normal touch handling in place.
        thumbBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        startScan();
                        break;
                    case MotionEvent.ACTION_UP:
                        stopScan();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Logger.d("ACTION_CANCEL");
                        stopScan();
                        break;
                }
                return false;
            }
        });

        checkIfShowNewFeatureGuide();

        mAdapter = new MyAdsAdapter(this, nativeAdList);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on a row's close icon remove that row from the adapter.
                if (view.getId() == R.id.iv_item_close){
                    mAdapter.remove(position);
                    Logger.d("removePosition = "+position);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.d("position = " + position);
                MyNativeAd item = mAdapter.getItem(position);
                if (item != null){
                    viewAppOnGp(item.getPkgName());
                }
            }
        });
    }

    private void checkIfShowNewFeatureGuide(){
        // SPUtils.getBoolean returns false for a missing key, so the guide shows until btn_get_it
        // stores true.
        boolean flag = App.spUtils.getBoolean(PREF_KEY_HAS_SHOW_GUIDE);
        if (!flag){
            newFeatureGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_share:
                openShare();
                break;
            case R.id.app_rate:
                openRating();
                break;
            case R.id.app_wall:
                showIntAd();
                break;
            case R.id.btn_sound_switch:
                // Flips soundEnable and the button's selected state together.
                if (soundEnable){
                    btnSoundSwitch.setSelected(false);
                    soundEnable = false;
                }else{
                    btnSoundSwitch.setSelected(true);
                    soundEnable = true;
                }
                break;
            case R.id.btn_get_it:
                newFeatureGuideLayout.setVisibility(View.GONE);
                App.spUtils.put(PREF_KEY_HAS_SHOW_GUIDE, true);
                break;
        }
    }

    private void initSoundPool(){
        // Allows two streams at once, so the result sound can start while the scanning sound is
        // still being stopped.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        // The play() calls use sample ids 1 and 2, which follow the order of these two load()
        // calls: scanning sound first, result sound second.
        soundPool.load(this, R.raw.scanning_sound, 1);
        soundPool.load(this, R.raw.result_sound, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded sounds; no scan can play sound after this point.
        soundPool.release();
    }

    private void startScan(){
        Logger.d("preResult = "+preResult);
        startScanAnim();
        if (soundEnable){
            // Plays sample 1 once (loop 0) at full volume and normal rate, with priority 0.
            scanningSoundId = soundPool.play(1, 1f, 1f, 0, 0, 1);
        }
        // Counts from 0 to 100 over 3000 ms; the result only appears if the finger stays down for
        // the whole run.
        valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                MainActivity.this.animatedValue = (int) animation.getAnimatedValue();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                MainActivity.this.animatedValue = 0;
            }

            // onAnimationEnd also fires after cancel(). Releasing at 1.5 s leaves animatedValue
            // near 50, so no result is shown; only a full run that reaches 100 finishes the scan.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (MainActivity.this.animatedValue == 100){
                    onScanFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    private void onScanFinished(){
        stopScanAnim();
        // Stops the scanning stream before the result sound starts, so the two do not overlap.
        soundPool.stop(scanningSoundId);
        if (soundEnable){
            soundPool.play(2, 1f, 1f, 1, 0, 1);
        }

        showSuccessDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d("keyCode = " + keyCode);
        // Volume up forces a positive result and volume down forces a negative one. Returning true
        // consumes the key, so the system volume does not change; other keys get the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                preResult = PRE_RESULT_PREGNANT;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                preResult = PRE_RESULT_NEGATIVE;
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void showSuccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FrameLayout frameLayout = new FrameLayout(this);
        // Passing a root to inflate() attaches the layout and returns that root, so dialogRootView
        // is the wrapping FrameLayout. findViewById below still reaches the inflated children.
        View dialogRootView = LayoutInflater.from(this).inflate(R.layout.result_dialog_layout, frameLayout);
        builder.setView(dialogRootView);
        dialog = builder.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the dialog by either button or by tapping outside clears the override
                // and then tries to show an interstitial.
                MainActivity.this.preResult = PRE_RESULT_DEFAULT;
                showIntAd();
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.background_transparent);
        dialogRootView.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogRootView.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tvScanResult = dialogRootView.findViewById(R.id.tv_scan_result_tips);
        ImageView ivScanResult = dialogRootView.findViewById(R.id.iv_scan_result);
        ImageView ivEmoji = dialogRootView.findViewById(R.id.iv_emoji);
        // One draw from 0 to 9 picks both the emoji and the random result: 0–4 gives positive (5
        // in 10), 5–7 gives negative (3 in 10), and 8–9 gives error (2 in 10). For example, 6
        // gives emoji_6 and the negative result.
        int random = new Random().nextInt(10);
        setEmoji(random, ivEmoji);
        if (preResult == PRE_RESULT_DEFAULT){
            switch (random){
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    tvScanResult.setText(R.string.result_title_positive);
                    ivScanResult.setImageResource(R.drawable.ic_pregnant_positive);
                    break;
                case 5:
                case 6:
                case 7:
                    tvScanResult.setText(R.string.result_title_negative);
                    ivScanResult.setImageResource(R.drawable.ic_pregnant_negative);
                    break;
                case 8:
                case 9:
                    tvScanResult.setText(R.string.result_title_error);
                    ivScanResult.setImageResource(R.drawable.ic_pregnant_plus);
                    break;
            }
        }else if (preResult == PRE_RESULT_PREGNANT){
            tvScanResult.setText(R.string.result_title_positive);
            ivScanResult.setImageResource(R.drawable.ic_pregnant_positive);
        }else if (preResult == PRE_RESULT_NEGATIVE){
            tvScanResult.setText(R.string.result_title_negative);
            ivScanResult.setImageResource(R.drawable.ic_pregnant_negative);
        }
    }

    /**
     * Maps 0–9 to emoji_0 through emoji_9; any other value leaves the ImageView unchanged.
     */
    private void setEmoji(int random, ImageView ivEmoji) {
        switch (random) {
            case 0:
                ivEmoji.setImageResource(R.drawable.emoji_0);
                break;
            case 1:
                ivEmoji.setImageResource(R.drawable.emoji_1);
                break;
            case 2:
                ivEmoji.setImageResource(R.drawable.emoji_2);
                break;
            case 3:
                ivEmoji.setImageResource(R.drawable.emoji_3);
                break;
            case 4:
                ivEmoji.setImageResource(R.drawable.emoji_4);
                break;
            case 5:
                ivEmoji.setImageResource(R.drawable.emoji_5);
                break;
            case 6:
                ivEmoji.setImageResource(R.drawable.emoji_6);
                break;
            case 7:
                ivEmoji.setImageResource(R.drawable.emoji_7);
                break;
            case 8:
                ivEmoji.setImageResource(R.drawable.emoji_8);
                break;
            case 9:
                ivEmoji.setImageResource(R.drawable.emoji_9);
                break;
        }
    }

    /**
     * Releasing early stops the line and the sound and cancels the animator, which prevents the
     * result dialog through the check in onAnimationEnd.
     */
    private void stopScan(){
        stopScanAnim();
        soundPool.stop(scanningSoundId);
        valueAnimator.cancel();
    }

    private void startScanAnim(){
        int left = scanLayout.getLeft();
        int top = thumbBtn.getTop();
        int bottom = thumbBtn.getBottom();
        // TranslateAnimation takes pixel offsets from the view's own position. The line moves from
        // 50 dp above thumbBtn's top to 50 dp below its bottom; for example, with top 400, bottom
        // 600 and 50 dp = 150 px, the y offset runs from 250 to 750.
        translateAnimation = new TranslateAnimation(left, left, top - ConvertUtils.dp2px(50), bottom + ConvertUtils.dp2px(50));
        translateAnimation.setDuration(1500);
        // Each 1500 ms sweep reverses direction and repeats without end until stopScanAnim clears
        // it.
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        ivScannerLine.setAnimation(translateAnimation);
        translateAnimation.startNow();
        ivScannerLine.setVisibility(View.VISIBLE);
    }

    private void stopScanAnim(){
        // Clearing the animation is the only thing that ends the infinite repeat started in
        // startScanAnim.
        ivScannerLine.clearAnimation();
        ivScannerLine.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_send) {
            openRating();
        }else if (id == R.id.action_share){
            openShare();
        }
        // Returns true for every item, including ones that match neither id, so no item click
        // falls through to the default handling.
        return true;
    }
}
