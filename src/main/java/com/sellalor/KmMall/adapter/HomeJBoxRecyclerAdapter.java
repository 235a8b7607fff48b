/*
 * Shows home-page JBox entries as tiles with an image and a name, inflated from item_home_jbox and
 * filled from the inherited recyclerList. A tap on a tile hands its JBoxEntity to the inherited
 * itemClickListener, and nothing happens when no listener has been set.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.HomePageEntity;
import com.sellalor.KmMall.util.ImageLoader;

public class HomeJBoxRecyclerAdapter extends BaseRecyclerAdapter {

    public HomeJBoxRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_home_jbox, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        // Elements of recyclerList must be JBoxEntity instances, or this cast fails at bind time.
        final HomePageEntity.ReturnObjectEntity.JBoxEntity jBoxEntity = (HomePageEntity.ReturnObjectEntity.JBoxEntity) recyclerList.get(position);
        ImageLoader.showImageView(mContext, jBoxEntity.getImgUrl(), normalViewHolder.mHomeJboxImg);
        normalViewHolder.mHomeJboxText.setText(jBoxEntity.getName());

        // The listener is replaced on every bind, so a reused view always reports the entity now
        // at this position.
        normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(jBoxEntity);
                }
            }
        });

    }

    public static class NormalViewHolder extends BaseViewHolder {

        ImageView mHomeJboxImg;
        TextView mHomeJboxText;

        NormalViewHolder(View view) {
            super(view);
            mHomeJboxImg = (ImageView) view.findViewById(R.id.home_jbox_img);
            mHomeJboxText = (TextView) view.findViewById(R.id.home_jbox_text);

        }
    }
}
