package com.elsalin.test.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elsalin.test.R;
import com.elsalin.test.event.DataUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every screen: hears App's DataUpdateEvent for the whole life of the activity and holds
 * the store and share helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String GP_DETAILS = "market://details?id=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataUpdateEvent(DataUpdateEvent event) {
        onDataUpdate();
    }

    /**
     * Called on the main thread each time the ad config was re-read.
     */
    public abstract void onDataUpdate();

    protected void viewAppOnGp(String pkgName) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GP_DETAILS + pkgName)));
    }

    protected void openRating() {
        viewAppOnGp(getPackageName());
    }

    protected void openShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(intent);
    }
}
