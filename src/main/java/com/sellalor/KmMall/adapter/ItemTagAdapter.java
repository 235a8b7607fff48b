/*
 * Turns the category attributes of a commodity into tag views for a FlowLayout. The constructor
 * passes the attribute list to TagAdapter, and getView builds one TextView per element from
 * R.layout.tag_item, showing its categoryAttrValue.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.CommodityDetailExplainEntity;
import com.sellalor.KmMall.view.flowlayout.FlowLayout;
import com.sellalor.KmMall.view.flowlayout.TagAdapter;

import java.util.List;

public class ItemTagAdapter extends TagAdapter{

    private final Context mContext;

    public ItemTagAdapter(List<CommodityDetailExplainEntity.ReturnObjectEntity.MyCategoryAttrEntity> list, Context context) {
        super(list);
        this.mContext = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        // Inflating with a null parent means the layout attributes on tag_item's root are not
        // applied as layout params. The object o must be a MyCategoryAttrEntity, or the cast below
        // fails.
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
        final CommodityDetailExplainEntity.ReturnObjectEntity.MyCategoryAttrEntity myCategoryAttrEntity = (CommodityDetailExplainEntity.ReturnObjectEntity.MyCategoryAttrEntity) o;
        tv.setText(myCategoryAttrEntity.getCategoryAttrValue());
        return tv;
    }
}
