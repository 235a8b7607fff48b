/*
 * Feeds a looping image pager with a commodity's product images. setList copies the image list and
 * calls notifyDataSetChanged, getPagerCount and getItem read that copy, and getView loads imgPath1
 * of the item at a position into an ImageView from item_loop_image. A tap on any image calls the
 * optional CallBack, which gets no information about which image was tapped.
 */
package com.sellalor.KmMall.adapter;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseLoopImageAdapter;
import com.sellalor.KmMall.model.entity.CommodityDetailImageListEntity;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.log.KLog;

import java.util.ArrayList;
import java.util.List;

public class LoopImageViewAdapter extends BaseLoopImageAdapter {

    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack{
        void imageOnClick();
    }

    /**
     * Starts empty, so the pager has zero pages until setList is called.
     */
    private List<CommodityDetailImageListEntity.ReturnObjectEntity.ProdutImageListEntity> mHeroes = new ArrayList<>();
    public LoopImageViewAdapter(ViewPager viewPager) {
        super(viewPager);
        isRunning = false;
    }

    //设置图片列表
    public void setList(ArrayList<CommodityDetailImageListEntity.ReturnObjectEntity.ProdutImageListEntity> heroes) {
        // ArrayList.clone makes a shallow copy: later adds or removes on the caller's list do not
        // change the pages, while the entity objects themselves stay shared. heroes must not be
        // null.
        mHeroes = (ArrayList<CommodityDetailImageListEntity.ReturnObjectEntity.ProdutImageListEntity>) heroes.clone();
        KLog.e(heroes.size() + "setList");
        notifyDataSetChanged();
    }

    @Override
    public int getPagerCount() {
        return mHeroes.size();
    }

    @Override
    public CommodityDetailImageListEntity.ReturnObjectEntity.ProdutImageListEntity getItem(int position) {
        return mHeroes.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps item_loop_image's layout
            // params while leaving it to the pager to add the view.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loop_image, parent, false);
            holder = new ViewHolder();
            holder.ivBanner = (ImageView) convertView.findViewById(R.id.ivBanner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommodityDetailImageListEntity.ReturnObjectEntity.ProdutImageListEntity character = mHeroes.get(position);
        ImageLoader.showImageView(parent.getContext(), character.getImgPath1(), holder.ivBanner);
        KLog.e(character.getImgPath1());
        // The listener is set again on every getView call, and it does nothing while callBack is
        // null.
        holder.ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null){
                    callBack.imageOnClick();
                }
            }
        });

        return convertView;
    }

    @Override
    public void onPageItemSelected(int position) {

    }

    public static class ViewHolder {
        ImageView ivBanner;
    }
}
