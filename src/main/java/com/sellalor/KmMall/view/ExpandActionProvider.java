/*
 * Supplies a toolbar action view made of one icon; tapping it opens a drop-down popup with three
 * entries. The popup is inflated and wired anew on each tap, and each entry dismisses it after
 * acting: one opens the home tab screen and posts an EventBus event, one opens global search, one
 * sends a broadcast. mContext, kept from the constructor, is used for inflating, for resources and
 * for starting each screen.
 */
package com.sellalor.KmMall.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ActionProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.GlobalSearchActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;

import org.simple.eventbus.EventBus;

/**
 * 操作区action provider
 */
public class ExpandActionProvider extends ActionProvider implements View.OnClickListener{
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Creates a new instance.
     *
     * @param context Context for accessing resources.
     */
    public ExpandActionProvider(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    @Deprecated
    public View onCreateActionView() {
        // The icon sits in a wrap-content container and gets a right margin from
        // R.dimen.add_margin.
        LinearLayout mLinearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(mLayoutParams);
        mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView mImageView = new ImageView(mContext);
        mImageView.setBackgroundResource(R.mipmap.share_icon);
        // Clicks on the icon land in this provider's onClick, which builds the popup.
        mImageView.setOnClickListener(this);
        LinearLayout.LayoutParams mLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams2.rightMargin = (int) mContext.getResources().getDimension(R.dimen.add_margin);
        mLinearLayout.addView(mImageView,mLayoutParams2);
        return mLinearLayout;
    }

    @Override
    public void onClick(View view) {
        View menuView = LayoutInflater.from(mContext).inflate(R.layout.layout_popup_dialog, null, true);
        // The last argument makes the popup focusable, so it takes key events such as back; the
        // transparent background together with setOutsideTouchable lets a touch outside close it.
        final PopupWindow mPopWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // Anchored under the tapped icon at full width and moved down by R.dimen.expand_height.
        mPopWindow.showAsDropDown(view,0, (int) mContext.getResources().getDimension(R.dimen.expand_height));
        LinearLayout mLinearLayout = (LinearLayout)menuView.findViewById(R.id.home);
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The receiving screen gets the home tab id under the key extra_tab_id.
                b.putInt("extra_tab_id", R.id.tab_home);
                Intent intent = new Intent(mContext, HomeTabActivity.class);
                intent.putExtras(b);
                mContext.startActivity(intent);
                mPopWindow.dismiss();
                // Posts the event string under the matching tag; only subscribers registered for
                // that tag receive it.
                EventBus.getDefault().post("shopping_cart_home_tab_dismiss_bottom_sheet","SHOPPING_CART_HOME_TAB_DISMISS_BOTTOM_SHEET");
            }
        });
        LinearLayout mLinearLayout2 = (LinearLayout)menuView.findViewById(R.id.search);
        mLinearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GlobalSearchActivity.class);
                mContext.startActivity(intent);
                mPopWindow.dismiss();
            }
        });
        LinearLayout mLinearLayout3 = (LinearLayout)menuView.findViewById(R.id.share);
        mLinearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // No component is named, so only receivers registered for this action string get
                // the broadcast.
                intent.setAction("com.km.share_receiver");
                mContext.sendBroadcast(intent);
                mPopWindow.dismiss();
            }
        });
    }
}
