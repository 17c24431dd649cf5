package com.elsalin.test.config;

import java.util.List;

/**
 * The ad config under the database path "adparam": flag 1 turns ads on, ads is the own ads list.
 */
public class AdsResponse {

    private int flag;
    private List<MyNativeAd> ads;

    public int getFlag() {
        return flag;
    }

    public List<MyNativeAd> getAds() {
        return ads;
    }
}
