/*
 * Initializes the shared utilities at startup and hands the ad manager the application context. It
 * then listens to the "adparam" node in Firebase Realtime Database. Each change stores the mapped
 * response, updates the static adEnable switch and broadcasts a DataUpdateEvent.
 */
package com.elsalin.test.app;

import android.app.Application;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.orhanobut.logger.Logger;
import com.elsalin.test.ad.AdManager;
import com.elsalin.test.config.AdsResponse;
import com.elsalin.test.event.DataUpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class App extends Application {

    /**
     * AdManager reads this before showing the exit ad; it stays false until the first database
     * value arrives.
     */
    public static boolean adEnable = false;

    public static FirebaseDatabase database;
    public static SPUtils spUtils;
    public AdsResponse adsResponse;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        spUtils = new SPUtils("config");

        // Must come before any ad load, since AdManager builds every ad from the context set here.
        AdManager.getInstance().init(this);
        database = FirebaseDatabase.getInstance();
        setFlagListener();
    }

    private void setFlagListener() {
        DatabaseReference adRef = database.getReference("adparam");
        adRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    adsResponse = dataSnapshot.getValue(AdsResponse.class);
                    // Ads turn on only when the flag is exactly 1. Any other value, a missing node
                    // (a null value makes getFlag throw) or a mapping error leaves them off.
                    if(adsResponse.getFlag() == 1) {
                        adEnable = true;
                    }else {
                        adEnable = false;
                    }

                    Logger.d("adsResponse = " + adsResponse);
                }catch (Exception e) {
                    e.printStackTrace();
                    adEnable = false;
                }finally {
                    // Posted in finally, so subscribers hear of every change, even one that failed
                    // to parse.
                    EventBus.getDefault().post(new DataUpdateEvent());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public AdsResponse getAdsResponse() {
        return adsResponse;
    }
}
