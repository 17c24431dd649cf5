/*
 * Stand-in for Facebook Audience Network (an ad service): no network; a load fills at once with a
 * placeholder ad whose texts name its placement, and the registered views report its clicks.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Loads post a fill to the main looper without any network, giving texts that name the placement
 * and solid-colour images; unlike the Audience Network SDK it never reports onError or
 * onLoggingImpression.
 */
public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    /**
     * A placeholder image: one solid colour.
     */
    public static class Image {
        private final int color;

        Image(int color) {
            this.color = color;
        }
    }

    private final String placementId;
    private AdListener adListener;
    private boolean adLoaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(() -> {
            adLoaded = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public Image getAdCoverImage() {
        return new Image(0xFF3F51B5);
    }

    public Image getAdIcon() {
        return new Image(0xFFFF9800);
    }

    public String getAdTitle() {
        return "Ad " + placementId;
    }

    public String getAdBody() {
        return "Placeholder ad of placement " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(image.color));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked(this);
                }
            });
        }
    }
}
