/*
 * Shows the free gift options for a cart item and lets the user pick one, identified by its
 * present string. Only rows flagged as top show a check icon, and only those with stock accept a
 * click; a click stores that row's present string and redraws the whole list. The value given to
 * setSelectPresents is also kept as the baseline, so isSelectChange can tell whether the user
 * picked something else.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.GiftPresentWrapper;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.library.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.library.ui.adapter.recyclerview.RecyclerViewHolder;

import java.util.List;

/**
 * 项目名称:KmMall
 * 类描述:赠品的列表适配器
 */
public class GiftPresentSelectAdapter extends BaseRecyclerAdapter<GiftPresentWrapper>
        implements View.OnClickListener {

    /**
     * Current pick; null until setSelectPresents or a click assigns it.
     */
    public String getSelectPresents() {
        return mSelectPresents;
    }

    /**
     * Sets both the current pick and the baseline, so isSelectChange returns false right after.
     */
    public void setSelectPresents(String selectPresents) {
        mSelectPresents = selectPresents;
        mOldSelectPresents = mSelectPresents;
    }

    private String mSelectPresents;
    private String mOldSelectPresents;
    private View.OnClickListener mContentOnClickListener;

    public GiftPresentSelectAdapter(Context context, List<GiftPresentWrapper> data) {
        super(context, data);
    }

    public void setContentOnClickListener(View.OnClickListener contentOnClickListener) {
        mContentOnClickListener = contentOnClickListener;
    }

    @Override
    protected View getItemView(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        return layoutInflater.inflate(R.layout.item_shopping_present_gift, viewGroup, false);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        GiftPresentWrapper item = getItem(position);
        ShoppingCartEntity.GiftEntity giftEntity = item.getGiftEntity();

        ImageView imageView = (ImageView) holder.getHelper().getView(R.id.item_cart_product_iv);
        // The image and content area carry the gift id as tag for the outside listener.
        imageView.setTag(giftEntity.id);
        imageView.setOnClickListener(mContentOnClickListener);

        loadImage(imageView, giftEntity.img);
        //设置监听
        holder.getHelper().setTag(giftEntity.id, R.id.item_cart_gift_content_rl)
                .setOnClickLister(mContentOnClickListener, R.id.item_cart_gift_content_rl);
        //设置标题
        holder.getHelper().setText(giftEntity.name, R.id.item_cart_gift_title_tv)
                .setText("数量：" + giftEntity.amount, R.id.item_cart_gift_count_tv);

        //选中状态
        if (item.getPresent().equals(mSelectPresents)) {
            // A row is ticked when its present string equals the current pick, so every row
            // sharing that string shows ticked.
            holder.getHelper().setSelected(true, R.id.item_cart_check_iv);
        } else {
            holder.getHelper().setSelected(false, R.id.item_cart_check_iv);
        }

        //checkbox
        if (item.isTop()) {
            // The tag and click listener are set only when the row has stock, so an out-of-stock
            // top row shows its state but cannot be picked.
            holder.getHelper().visible(R.id.item_cart_check_iv);
            if (item.isHasStock()) {
                holder.getHelper().setTag(item.getPresent(), R.id.item_cart_check_iv)
                        .setOnClickLister(this, R.id.item_cart_check_iv);
            } else {
                holder.getHelper().setOnClickLister(null, R.id.item_cart_check_iv);
            }
        } else {
            // Non-top rows hide the icon and drop the listener, so a recycled view cannot make a
            // pick.
            holder.getHelper().invisible(R.id.item_cart_check_iv)
                    .setOnClickLister(null, R.id.item_cart_check_iv);
        }


        // Marked unavailable when stock cannot cover the amount, e.g. amount 3 with stock 2, or
        // when stock is zero or less.
        if (giftEntity.amount > giftEntity.stockCount || giftEntity.stockCount <= 0) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.app_gray_background));
            holder.getHelper().visible(R.id.item_cart_invalidate_tv);
        } else {
            holder.getHelper().invisible(R.id.item_cart_invalidate_tv);
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_white));
        }

    }

    private void loadImage(ImageView imageView, String url) {
        Glide.with(mContext).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.def_km_icon)
                .fallback(R.mipmap.ic_launcher)
                .into(imageView);
    }

    /**
     * A null baseline with a null pick counts as unchanged; a null baseline with any pick counts
     * as changed.
     */
    public boolean isSelectChange() {
        boolean result;
        if (mOldSelectPresents == null) {
            if (mSelectPresents == null) {
                result = false;
            } else {
                result = true;
            }
        } else {
            if (mOldSelectPresents.equals(mSelectPresents)) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_cart_check_iv:
                // The tag is the present string set in onBindViewHolder.
                String present = (String) v.getTag();
                if (!present.equals(mSelectPresents)) {
                    mSelectPresents = present;
                    // The whole list is redrawn because the old pick's row must also lose its
                    // tick.
                    notifyDataSetChanged();
                }
                break;
        }
    }
}
