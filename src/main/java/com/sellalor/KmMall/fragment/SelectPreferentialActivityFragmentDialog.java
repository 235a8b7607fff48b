/*
 * Bottom sheet that lets the user pick one order promotion for a shopping cart product, or opt
 * out. The product must be set before the dialog's activity is created. Its promotions plus an
 * extra opt-out entry become radio buttons whose view ids are 1, 2, 3 and so on, and a sparse
 * array maps each id back to a promotion id. The checked id is tracked as the user changes it, and
 * the confirm button reports the new promotion id to the listener only when it differs from the
 * one checked at the start.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BottomSheetFragmentDialog;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectPreferentialActivityFragmentDialog extends BottomSheetFragmentDialog {
    /**
     * Promotion id of the added opt-out entry; it is also used as the current selection when the
     * product has no promotion id.
     */
    public static final String NON_CHECKED_ID = "0";
    private RadioGroup mRadioGroup;
    private Button mConfirmBtn;
    /**
     * View id of the checked radio button, which is also its key in mIdArrays.
     */
    private int mCheckedIndex;
    /**
     * View id checked when the buttons were built; it stays 0 if no promotion matches the
     * product's current id.
     */
    private int mDefaultIndex;
    private int mPaddingLeft;
    private SparseArray<String> mIdArrays;//用于获取不同index对应的促销活动id
    private ShoppingCartEntity.ShopProductEntity mShopProductEntity;

    public void setShopProductEntity(ShoppingCartEntity.ShopProductEntity shopProductEntity) {
        mShopProductEntity = shopProductEntity;
    }

    public interface OnPreferentialActivityChangeListener {
        void OnPreferentialActivityChange(ShoppingCartEntity.ShopProductEntity shopProductEntity, String newPreferentialActivityId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed here so it is ready when createRadioButton pads each button.
        mPaddingLeft = DensityUtil.dip2px(getContext(), 5);
    }

    private OnPreferentialActivityChangeListener mOnPreferentialActivityChangeLinstener;

    public void setOnPreferentialActivityChangeLinstener(OnPreferentialActivityChangeListener onPreferentialActivityChangeLinstener) {
        this.mOnPreferentialActivityChangeLinstener = onPreferentialActivityChangeLinstener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_select_preferential, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRadioGroup = (RadioGroup)view.findViewById(R.id.dialog_shopping_cart_rg);
        mConfirmBtn = (Button) view.findViewById(R.id.dialog_shopping_cart_confirm_btn);
    }

    private void initEvent(){
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mCheckedIndex = checkedId;
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Nothing is reported when the checked button is the starting one, so confirming
                // the current promotion again causes no update.
                if (mOnPreferentialActivityChangeLinstener != null && mCheckedIndex!=mDefaultIndex) {
                    String newId = mIdArrays.get(mCheckedIndex);
                    mOnPreferentialActivityChangeLinstener.OnPreferentialActivityChange(mShopProductEntity, newId);
                }
                // The listener is dropped after any confirm, so one dialog instance reports at
                // most one change.
                mOnPreferentialActivityChangeLinstener = null;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no product set, the group stays empty and the buttons get no listeners.
        if(mShopProductEntity != null){
            initView();
            initEvent();
        }
    }

    private void initView(){
        //这里不能直接用orderPromotions，因为这是引用传递，后面的add操作会影响原始数据
        List<ShoppingCartEntity.PromotionEntity> orderPromtotions = new ArrayList<>();
        orderPromtotions.addAll(mShopProductEntity.orderPromtotions);
        ShoppingCartEntity.PromotionEntity unSelcetdEntity = new ShoppingCartEntity.PromotionEntity();
        unSelcetdEntity.id = NON_CHECKED_ID;
        unSelcetdEntity.name = getString(R.string.i_do_not_participate_in_the_activities);
        orderPromtotions.add(unSelcetdEntity);
        // An empty promotion id means the product takes part in none, so the opt-out entry is
        // pre-checked.
        String checkId = TextUtils.isEmpty(mShopProductEntity.orderPromotionId) ? NON_CHECKED_ID : mShopProductEntity.orderPromotionId;
        int textColor = getResources().getColor(R.color.app_gray_text_title);
        int marginTop = DensityUtil.dip2px(getContext(), 14);
        // Example: promotions with ids "12" and "15" yield buttons 1 and 2 and the opt-out button
        // 3, with mIdArrays {1:"12", 2:"15", 3:"0"}; an empty orderPromotionId checks button 3 and
        // sets both indexes to 3.
        int tempId = 1;
        mIdArrays = new SparseArray<>();
        for (ShoppingCartEntity.PromotionEntity promotionEntity : orderPromtotions) {
            AppCompatRadioButton appCompatRadioButton = createRadioButton(marginTop, promotionEntity.name, tempId, textColor);
            mIdArrays.put(tempId, promotionEntity.id);
            // This runs before initEvent sets the change listener, so the starting choice is
            // recorded directly here and not through the listener.
            if (promotionEntity.id.equals(checkId)) {
                appCompatRadioButton.setChecked(true);
                mDefaultIndex = tempId;
                mCheckedIndex = tempId;
            }
            mRadioGroup.addView(appCompatRadioButton);
            tempId++;
        }
    }

    @Override
    protected void configDialogAttributes(WindowManager.LayoutParams lp) {
        // Only the height is set, so the sheet is as tall as its buttons.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Builds one button with the given top margin, text, colour and view id, left-padded by
     * mPaddingLeft; the id is the value the group later reports when this button is checked.
     */
    public AppCompatRadioButton createRadioButton(int marginTop, String name, int id, @ColorInt int textColor) {
        AppCompatRadioButton appCompatRadioButton = new AppCompatRadioButton(getContext());
        appCompatRadioButton.setButtonDrawable(R.drawable.selector_common_rbtn);
        RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioParams.setMargins(0, marginTop, 0, 0);
        appCompatRadioButton.setPadding(mPaddingLeft, 0, 0, 0);
        appCompatRadioButton.setText(name);
        appCompatRadioButton.setTextColor(textColor);
        appCompatRadioButton.setId(id);
        appCompatRadioButton.setLayoutParams(radioParams);
        return appCompatRadioButton;
    }
}
