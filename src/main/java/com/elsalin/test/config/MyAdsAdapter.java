/*
 * Binds each MyNativeAd in a list to a layout_ad_download row, filling in its title, description
 * and action text and an icon loaded by Picasso. Taps on the close icon are registered as child
 * clicks, which the adapter's listener receives.
 */
package com.elsalin.test.config;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsalin.test.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyAdsAdapter extends BaseQuickAdapter<MyNativeAd, BaseViewHolder> {

    private Context context;

    public MyAdsAdapter(Context context, List<MyNativeAd> data) {
        super(R.layout.layout_ad_download, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyNativeAd item) {
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_content, item.getDesc());
        helper.setText(R.id.btn_action, item.getCallToAction());

        ImageView imageView = helper.getView(R.id.iv_icon);
        // Picasso loads the icon asynchronously into this row's ImageView.
        Picasso.with(context).load(item.getIcon()).into(imageView);
        helper.addOnClickListener(R.id.iv_item_close);
    }
}
