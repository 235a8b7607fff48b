/*
 * Shows the detail page for one product SKU inside CommodityDetailActivity. It reads the SKU id, a
 * detail entity and a quantity from its arguments or from refresh, and fills in the price, title,
 * shop and shipping text from that entity. It also fires four network requests, for images, combo
 * sets, promotion and stock, and reviews, and each callback fills its own views. The promotion
 * callback clamps the quantity addNumber to purchase limits and stock, then writes it into the
 * selection row next to the SKU attribute text that setData gathered in builder. Clicks open the
 * select, review, cart and image screens or add the current quantity to the cart, and a share
 * receiver registered in onCreateView is removed in onDestroy.
 */
package com.sellalor.KmMall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.CommodityAppraiseActivity;
import com.sellalor.KmMall.activity.CommodityDetailActivity;
import com.sellalor.KmMall.activity.CommoditySelectActivity;
import com.sellalor.KmMall.activity.HomePromotionListActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.activity.ImageViewActivity;
import com.sellalor.KmMall.adapter.CommodityDetailAppraiseAdapter;
import com.sellalor.KmMall.adapter.CommodityDetailGroupAdapter;
import com.sellalor.KmMall.adapter.CommodityDetailPromotionAdapter;
import com.sellalor.KmMall.adapter.LoopImageViewAdapter;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.entity.CommodityDetailAppraiseEntity;
import com.sellalor.KmMall.model.entity.CommodityDetailExplainEntity;
import com.sellalor.KmMall.model.entity.CommodityDetailImageListEntity;
import com.sellalor.KmMall.model.entity.CommodityDetailPromotionEntity;
import com.sellalor.KmMall.model.entity.CommodityDetailSetMealEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.ListViewUtil;
import com.sellalor.KmMall.util.ShareBroadcastReceiver;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.FullyGridLayoutManager;
import com.third.model.ShareContent;

import org.simple.eventbus.EventBus;

/**
 * 名称 CommodityDetailFragment
 * 简述 商品详情界面
 */
public class CommodityDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Sent as the relation-type argument of getGoodsSeriesInfo.
     */
    private static final String PRODUCT_RELATION_TYPE = "0";
    /**
     * Passed unchanged as the type argument of getAddProduct when adding to the cart.
     */
    private String type = "n";
    /**
     * Shared between setData, which fills it with the attribute values of the current SKU, and the
     * promotion callback, which prints it into mDetailSelect.
     */
    private StringBuilder builder = new StringBuilder();
    private TextView mIndicators;
    private ViewPager viewPager;
    private LoopImageViewAdapter mPagerAdapter;
    private TextView mDetailPValue;
    private TextView mDetailRoiginalPrice;
    private TextView mDetailNowPrice;
    private TextView mDetailProductSubTitle;
    private TextView mDetailProductTitle;
    private LinearLayout mDetailShowIcon;
    private TextView mDetailSelect;
    private LinearLayout mDetailShop;
    private TextView mShopsTitle;
    private TextView mCollectNumber;
    private TextView mShopsGoodsMessage;
    private TextView mShopsSendOut;
    private TextView mShopsPhysics;
    private TextView mShopsAfterSale;
    private TextView mDetailServiceMessage;
    private LinearLayout mDetailPromotionLayout;
    private CommodityDetailPromotionAdapter promotionAdapter;
    private RecyclerView mDetailPromotionList;
    private RecyclerView mDetailComment;
    private CommodityDetailAppraiseAdapter appraiseAdapter;
    private TextView mCommentNumber;
    private TextView mCommentGrade;
    private LinearLayout mAppraiseLayout;
    private Button mAddShoppingCar;
    private LinearLayout mAppraiseErrorLayout;

    /**
     * Kept from the image request so the page indicator can show the total count and the image
     * viewer can receive the whole list.
     */
    private CommodityDetailImageListEntity imageEntity;
    private CommodityDetailExplainEntity commodityDetailEntity;

    private ExpandableListView mExpandableList;
    private CommodityDetailGroupAdapter groupAdapter;//组合套餐Adapter
    private LinearLayout mExpandableLayout;
    private CommodityDetailActivity commodityDetailActivity;

    /**
     * Set from the arguments or from refresh, and used as the key of every request in this
     * fragment.
     */
    private int productSkuId;
    /**
     * Quantity to add to the cart. It defaults to 1, and the promotion callback lowers or raises
     * it to fit limits and stock.
     */
    private int addNumber;
    private LinearLayout reducePricell;
    private TextView reducePrice;
    private ShareBroadcastReceiver shareBroadcastReceiver;
    /**
     * Captured in initView before any request can change the button, so the promotion callback can
     * restore the enabled look on a later refresh.
     */
    private CharSequence addShoppingCarText;
    private Drawable addShoppingCarBackground;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes hosting this fragment in any other activity throw ClassCastException. The
        // reference is used for gotoPresentationFragment and for the strings in the quantity
        // dialogs.
        commodityDetailActivity = (CommodityDetailActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_commodity_detail, container, false);
        IntentFilter filter = new IntentFilter();
        // shareCommodity registers its receiver with this filter, so only broadcasts with this
        // action reach ShareBroadcastReceiver.
        filter.addAction("com.km.share_receiver");
        Bundle bundle = getArguments();
        // Without arguments, productSkuId stays 0 and commodityDetailEntity stays null.
        // shareCommodity then shows the failure toast and setData draws nothing.
        if (bundle != null) {
            productSkuId = bundle.getInt("productSkuId");
            commodityDetailEntity = (CommodityDetailExplainEntity) bundle.getSerializable("entity");
            // The default of 1 applies only when the key is absent from the bundle.
            addNumber = bundle.getInt("addNumber", 1);
        }
        // Must run after the bundle is read, because the share content is built from
        // commodityDetailEntity.
        shareCommodity(filter);
        // These requests start before initView, but their callbacks use views and adapters
        // assigned there, so the code relies on the responses arriving after this method returns.
        getProdImage();
        getGoodsSeriesInfo();
        getProductPromotionInfo();
        getProdAppraise();
        initView(rootView);
        return rootView;
    }

    /**
     * Reloads the page for another SKU without rebuilding views. It re-runs the four requests and
     * setData, but does not rebuild the share receiver, which keeps the title and URL of the first
     * product.
     */
    public void refresh(int productSkuId, int addNumber, CommodityDetailExplainEntity commodityDetailEntity) {
        this.commodityDetailEntity = commodityDetailEntity;
        this.productSkuId = productSkuId;
        this.addNumber = addNumber;
        getProdImage();
        getGoodsSeriesInfo();
        getProductPromotionInfo();
        getProdAppraise();
        // setData runs right away, while the request callbacks update their views later, whenever
        // each response comes back.
        setData();
    }

    /**
     * Builds the share title and URL from the entity, uses the bundled logo as the image, and
     * registers the receiver on the host activity. When the entity is null nothing is registered
     * and a toast reports the failure, which is why onDestroy checks for null.
     */
    private void shareCommodity(IntentFilter filter) {
        ShareContent sharePic = new ShareContent();
        if (commodityDetailEntity != null) {
            sharePic.setTitle(commodityDetailEntity.getReturnObject().getProductTitle());
            sharePic.setContent(getString(R.string.desc_sellalor_jiangkang));
            sharePic.setURL(commodityDetailEntity.getReturnObject().getProductUrl());
            Bitmap bitmap = BitmapFactory.decodeResource(getActivity()
                    .getResources(), R.mipmap.km_logo);
            sharePic.setShareImageBitmap(bitmap);
            shareBroadcastReceiver = new ShareBroadcastReceiver(sharePic, getActivity());
            getActivity().registerReceiver(shareBroadcastReceiver, filter);
        } else {
            ToastUtil.showToast(getActivity().getString(R.string.get_commodity_info_fail));
        }
    }

    //初始化View
    private void initView(View rootView) {
        reducePricell = (LinearLayout) rootView.findViewById(R.id.reducePricell);
        reducePrice = (TextView) rootView.findViewById(R.id.reducePrice);
        mExpandableLayout = (LinearLayout) rootView.findViewById(R.id.expandable_layout);
        mExpandableList = (ExpandableListView) rootView.findViewById(R.id.expandable_list);
        mShopsTitle = (TextView) rootView.findViewById(R.id.shops_title);
        mCollectNumber = (TextView) rootView.findViewById(R.id.collect_number);
        mShopsGoodsMessage = (TextView) rootView.findViewById(R.id.shops_goods_message);
        mShopsSendOut = (TextView) rootView.findViewById(R.id.shops_send_out);
        mShopsPhysics = (TextView) rootView.findViewById(R.id.shops_physics);
        mShopsAfterSale = (TextView) rootView.findViewById(R.id.shops_after_sale);
        mDetailPValue = (TextView) rootView.findViewById(R.id.detail_pvalue);
        mDetailRoiginalPrice = (TextView) rootView.findViewById(R.id.detail_original_price);
        mDetailNowPrice = (TextView) rootView.findViewById(R.id.detail_now_price);
        mDetailProductSubTitle = (TextView) rootView.findViewById(R.id.detail_product_sub_title);
        mDetailProductTitle = (TextView) rootView.findViewById(R.id.detail_product_title);
        mDetailShowIcon = (LinearLayout) rootView.findViewById(R.id.detail_show_icon);
        mDetailSelect = (TextView) rootView.findViewById(R.id.detail_select);
        mDetailShop = (LinearLayout) rootView.findViewById(R.id.detail_shop);
        mDetailServiceMessage = (TextView) rootView.findViewById(R.id.detail_service_message);
        LinearLayout mDetailLayoutSelect = (LinearLayout) rootView.findViewById(R.id.detail_layout_select);
        mDetailLayoutSelect.setOnClickListener(this);
        mDetailPromotionList = (RecyclerView) rootView.findViewById(R.id.detail_promotion_list);
        mIndicators = (TextView) rootView.findViewById(R.id.indicator);
        RelativeLayout mCommodityTitle = (RelativeLayout) rootView.findViewById(R.id.commodity_title_rl);
        mCommodityTitle.setOnClickListener(this);
        mDetailPromotionLayout = (LinearLayout) rootView.findViewById(R.id.detail_promotion_layout);
        mDetailComment = (RecyclerView) rootView.findViewById(R.id.detail_comment);
        mCommentNumber = (TextView) rootView.findViewById(R.id.comment_number);
        mCommentGrade = (TextView) rootView.findViewById(R.id.comment_grade);
        mAppraiseLayout = (LinearLayout) rootView.findViewById(R.id.appraise_layout);
        mAppraiseErrorLayout = (LinearLayout) rootView.findViewById(R.id.appraise_error_layout);
        mAppraiseLayout.setOnClickListener(this);
        mAddShoppingCar = (Button) rootView.findViewById(R.id.add_shopping_car);
        // The original text and background are saved before a sold-out or off-shelf response
        // overwrites them.
        addShoppingCarText = mAddShoppingCar.getText();
        addShoppingCarBackground = mAddShoppingCar.getBackground();
        mAddShoppingCar.setOnClickListener(this);
        LinearLayout mGotoShoppingCar = (LinearLayout) rootView.findViewById(R.id.goto_shopping_car);
        mGotoShoppingCar.setOnClickListener(this);
        groupAdapter = new CommodityDetailGroupAdapter(getActivity());
        promotionAdapter = new CommodityDetailPromotionAdapter(getActivity());
        mDetailPromotionList.setLayoutManager(new FullyGridLayoutManager(getActivity(), 1));
        mDetailPromotionList.setItemAnimator(new DefaultItemAnimator());
        mDetailPromotionList.setAdapter(promotionAdapter);
        // The adapter receives 2 as its second argument.
        appraiseAdapter = new CommodityDetailAppraiseAdapter(getActivity(), 2);
        mDetailComment.setLayoutManager(new FullyGridLayoutManager(getActivity(), 1));
        mDetailComment.setItemAnimator(new DefaultItemAnimator());
        mDetailComment.setAdapter(appraiseAdapter);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        mPagerAdapter = new LoopImageViewAdapter(viewPager);
        viewPager.setAdapter(mPagerAdapter);
        // The loop adapter is stopped straight after it is attached.
        mPagerAdapter.stop();
        // Listeners are set only after groupAdapter, promotionAdapter, appraiseAdapter and
        // mPagerAdapter exist, because listeningCallback uses all of them.
        listeningCallback();
        setData();
    }

    //设置数据
    private void setData() {
        // Does nothing when the entity is null. Otherwise it fills the price, title and shipping
        // text, and rebuilds builder from the SKU attribute list.
        if (commodityDetailEntity != null) {
            // A points value of 0 leaves the points label with its layout text.
            if (commodityDetailEntity.getReturnObject().getPValue() != 0) {
                mDetailPValue.setText("积分：" + commodityDetailEntity.getReturnObject().getPValue());
            }
            mDetailRoiginalPrice.setText("¥" + StringUtils.formatDouble(commodityDetailEntity.getReturnObject().getMarketPrice()));
            // OR-ing in the strike-through flag keeps the other paint flags of the market-price
            // label.
            mDetailRoiginalPrice.setPaintFlags(mDetailRoiginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mDetailNowPrice.setText("¥" + StringUtils.formatDouble(commodityDetailEntity.getReturnObject().getPrice()));
            mDetailProductSubTitle.setText(commodityDetailEntity.getReturnObject().getProductSubTitle());
            mDetailProductTitle.setText(commodityDetailEntity.getReturnObject().getProductTitle());
            // This replaces the plain title set on the line above with a spannable that ends in
            // the shop-type icon.
            showTitleStyle(commodityDetailEntity.getReturnObject().isIsKmSelf());
            //判断是否为康美
            if (commodityDetailEntity.getReturnObject().isIsKmSelf()) {
                mDetailShowIcon.setVisibility(View.VISIBLE);
                //判断是否包邮
                if ("0".equals(commodityDetailEntity.getReturnObject().getFreeStatus())) {
                    if (commodityDetailEntity.getReturnObject().getFreightForProduct() == 0.00) {
                        mDetailServiceMessage.setText(settingTextStyle(1));
                    } else if (commodityDetailEntity.getReturnObject().getFreightForProduct() > 0.00) {
                        mDetailServiceMessage.setText(settingTextStyle(5));
                    }
                } else if ("1".equals(commodityDetailEntity.getReturnObject().getFreeStatus())) {
                    mDetailServiceMessage.setText(settingTextStyle(6));
                }
            } else {
                mDetailShop.setVisibility(View.VISIBLE);
                mShopsTitle.setText(commodityDetailEntity.getReturnObject().getShopName());
                mCollectNumber.setText(commodityDetailEntity.getReturnObject().getCollectCount());
                mShopsGoodsMessage.setText(String.valueOf(commodityDetailEntity.getReturnObject().getProdDescPoint()));
                mShopsSendOut.setText(String.valueOf(commodityDetailEntity.getReturnObject().getSendSpeedPoint()));
                mShopsPhysics.setText(String.valueOf(commodityDetailEntity.getReturnObject().getDispSpeedPoint()));
                mShopsAfterSale.setText(String.valueOf(commodityDetailEntity.getReturnObject().getServicePoint()));
                //判断是否包邮
                if ("0".equals(commodityDetailEntity.getReturnObject().getFreeStatus())) {
                    if (commodityDetailEntity.getReturnObject().getFreightForProduct() > 0.00) {
                        mDetailServiceMessage.setText(settingTextStyle(2));
                    } else {
                        mDetailServiceMessage.setText(settingTextStyle(3));
                    }
                } else {
                    mDetailServiceMessage.setText(settingTextStyle(4));
                }
            }
            // When the list is empty, builder is not touched and keeps whatever it held before.
            if (commodityDetailEntity.getReturnObject().getProdSkuValue_in().size() > 0) {
                // Cleared before rebuilding so that refresh does not append new attributes to
                // those of the previous SKU.
                builder.delete(0, builder.length());//清空builder
                for (CommodityDetailExplainEntity.ReturnObjectEntity.ProdSkuValueInEntity prodSkuValueInEntity :
                        commodityDetailEntity.getReturnObject().getProdSkuValue_in()) {
                    // Only entries whose mySkuId matches the current SKU are kept, each followed
                    // by a space. For example, two matches "Red" and "L" give "Red L ".
                    if (prodSkuValueInEntity.getMySkuId() == productSkuId) {
                        builder.append(prodSkuValueInEntity.getMyCategoryAttrValue() + " ");
                    }
                }

            }
        }
    }

    //设置服务信息文字
    public SpannableStringBuilder settingTextStyle(int type) {
        String strOne = "此商品由";
        String strTwo = "本店铺单笔订单不满";
        String strThree = "元，收取运费";
        String strFour = "元，每件商品加收";
        String strFive = "元，单独购买本商品时由卖家承担运费";
        String strSix = "负责发货。";
        String strSixs = "负责发货并提供售后服务。";
        String strSeven = "每件商品加收";
        String strEight = "单独购买本商品时由卖家承担运费。";
        SpannableStringBuilder spannableStringBuilder = null;
        // Every sentence starts with houseName. The red span of the warehouse name always runs
        // from strOne.length() (4) to houseName.length(). For example, a warehouse name 3
        // characters long gives red over [4, 7).
        String houseName = strOne + commodityDetailEntity.getReturnObject().getWareHouseName();
        String freeFreight = StringUtils.formatDouble(commodityDetailEntity.getReturnObject().getFreeFreight());//单笔满多少免运费
        String rstHeavyFreight = StringUtils.formatDouble(commodityDetailEntity.getReturnObject().getFirstHeavyFreight());//收取运费
        String freightForProduct = StringUtils.formatDouble(commodityDetailEntity.getReturnObject().getFreightForProduct());//每件商品加收运费
        switch (type) {
            //此商品由仓库负责发货。
            case 1:
                spannableStringBuilder = new SpannableStringBuilder(houseName + strSix);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), strOne.length(), houseName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            //此商品由仓库负责发货并提供售后服务。 本店铺单笔订单不满199元，收取运费10元，每件商品加收2元
            case 2:
                // Example with houseName of length 7: strSixs has 12 characters and strTwo has 9,
                // so freeFreight starts at 28. If it formats to "199" it covers [28, 31). Adding
                // strThree's 6 characters puts rstHeavyFreight at 37.
                spannableStringBuilder = new SpannableStringBuilder(houseName + strSixs + strTwo + freeFreight + strThree + rstHeavyFreight + strFour + freightForProduct + "元");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), strOne.length(), houseName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Each span start is the sum of the lengths of every piece before it. Changing any
                // literal above, or the order of concatenation, shifts all later spans.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), houseName.length() + strSixs.length() + strTwo.length(), houseName.length() + strSixs.length() + strTwo.length() + freeFreight.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), houseName.length() + strSixs.length() + strTwo.length() + freeFreight.length() + strThree.length(), houseName.length() + strSixs.length() + strTwo.length() + freeFreight.length() + strThree.length() + rstHeavyFreight.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), houseName.length() + strSixs.length() + strTwo.length() + freeFreight.length() + strThree.length() + rstHeavyFreight.length() + strFour.length(), houseName.length() + strSixs.length() + strTwo.length() + freeFreight.length() + strThree.length() + rstHeavyFreight.length() + strFour.length() + freightForProduct.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                break;

            //此商品由仓库负责发货。 本店铺单笔订单不满199元，收取运费10元
            case 3:
                // Same layout as case 2, but with the 5-character strSix. With houseName of length
                // 7, freeFreight starts at 7 + 5 + 9 = 21.
                spannableStringBuilder = new SpannableStringBuilder(houseName + strSix + strTwo + freeFreight + strThree + rstHeavyFreight + "元");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), strOne.length(), houseName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), houseName.length() + strSix.length() + strTwo.length(), houseName.length() + strSix.length() + strTwo.length() + freeFreight.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), houseName.length() + strSix.length() + strTwo.length() + freeFreight.length() + strThree.length(), houseName.length() + strSix.length() + strTwo.length() + freeFreight.length() + strThree.length() + rstHeavyFreight.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            //此商品由仓库负责发货。 本店铺单笔订单不满19.9元，收取运费10元，单独购买本商品时由卖家承担运费
            case 4:
                // Same spans as case 3. strFive is appended after the first freight amount and has
                // no span of its own.
                spannableStringBuilder = new SpannableStringBuilder(houseName + strSix + strTwo + freeFreight + strThree + rstHeavyFreight + strFive);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), strOne.length(), houseName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), houseName.length() + strSix.length() + strTwo.length(), houseName.length() + strSix.length() + strTwo.length() + freeFreight.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), houseName.length() + strSix.length() + strTwo.length() + freeFreight.length() + strThree.length(), houseName.length() + strSix.length() + strTwo.length() + freeFreight.length() + strThree.length() + rstHeavyFreight.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                break;
            //此商品由仓库负责发货。 每件商品加收2元
            case 5:
                // With houseName of length 7, strSix (5) and strSeven (6), the per-item freight
                // starts at 18. The trailing "元" stays uncolored.
                spannableStringBuilder = new SpannableStringBuilder(houseName + strSix + strSeven + freightForProduct + "元");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), strOne.length(), houseName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), houseName.length() + strSix.length() + strSeven.length(), houseName.length() + strSix.length() + strSeven.length() + freightForProduct.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            //此商品由仓库负责发货。 单独购买本商品时由卖家承担运费。
            case 6:
                // Only the warehouse name is red. strEight is plain text.
                spannableStringBuilder = new SpannableStringBuilder(houseName + strSix + strEight);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), strOne.length(), houseName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
        }
        return spannableStringBuilder;
    }

    //设置标题样式
    private void showTitleStyle(boolean isKm) {
        Drawable sm;
        if (isKm) {
            //康美自营
            sm = ContextCompat.getDrawable(getContext(), R.mipmap.km_monopoly_icon);
        } else {
            //康美商家
            sm = ContextCompat.getDrawable(getContext(), R.mipmap.pmt_sm_shop);
        }
        // The extra space gives the ImageSpan a character to replace, so the title text itself
        // stays visible.
        SpannableStringBuilder spannable = new SpannableStringBuilder(commodityDetailEntity.getReturnObject().getProductTitle() + " ");
        // The bounds rectangle starts at (20, 10) and ends at the intrinsic width and the
        // intrinsic height plus 10, which moves the drawing right and down inside the span.
        sm.setBounds(20, 10, sm.getIntrinsicWidth(), sm.getIntrinsicHeight() + 10);
        ImageSpan image = new ImageSpan(sm, ImageSpan.ALIGN_BASELINE);
        // The span covers only the last character, the added space.
        spannable.setSpan(image, spannable.length() - 1, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mDetailProductTitle.setText(spannable);
    }

    //点击事件
    @Override
    public void onClick(View view) {
        // Created on every click, though only the review and cart cases put anything into it.
        Bundle bundle = new Bundle();
        Intent intent;
        switch (view.getId()) {
            case R.id.commodity_title_rl://商品介绍
                commodityDetailActivity.gotoPresentationFragment();
                break;
            case R.id.detail_layout_select://挑选商品
                intent = new Intent(getActivity(), CommoditySelectActivity.class);
                intent.putExtra("entity", commodityDetailEntity);
                intent.putExtra("productSkuId", productSkuId);
                intent.putExtra("addNumber", addNumber);
                // Opens the selection screen with the current entity, SKU and quantity, using
                // request code 120.
                startActivityForResult(intent, 120);
                break;
            case R.id.appraise_layout://评论列表
                bundle.putInt("productSkuId", productSkuId);
                startActivitys(CommodityAppraiseActivity.class, bundle);
                break;
            case R.id.goto_shopping_car://购物车
                // Tells HomeTabActivity which tab to open by passing the shopping-cart tab id.
                bundle.putInt("extra_tab_id", R.id.tab_shopping_car);
                startActivitys(HomeTabActivity.class, bundle);
                break;
            case R.id.add_shopping_car://加入购物车
                addShoppingCart();
                break;
        }
    }

    //商品详情大图轮播
    private void getProdImage() {
        // On success it stores the result and hands the image list to the loop adapter. A null
        // result, failure or error leaves the pager as it was.
        NetworkRequest.getInstance(getActivity()).getProdImag(productSkuId, new RequestCallBack<CommodityDetailImageListEntity>() {
            @Override
            public void onSuccess(CommodityDetailImageListEntity result) {
                if (result != null) {
                    imageEntity = result;
                    mPagerAdapter.setList(result.getReturnObject().getProdutImageList());
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onError(VolleyError errorInfo) {

            }
        });
    }

    //商品活动信息
    private void getProductPromotionInfo() {
        NetworkRequest.getInstance(getActivity()).getProductPromotionInfo(productSkuId, new RequestCallBack<CommodityDetailPromotionEntity>() {
            @Override
            public void onSuccess(CommodityDetailPromotionEntity result) {
                // The button is reset to its saved text, background and enabled state first, so a
                // sold-out or off-shelf state from an earlier refresh does not carry over.
                mAddShoppingCar.setVisibility(View.VISIBLE);
                mAddShoppingCar.setBackgroundDrawable(addShoppingCarBackground);
                mAddShoppingCar.setText(addShoppingCarText);
                mAddShoppingCar.setEnabled(true);
                // Only a status of "y" with stock above 0 allows buying. Stock of 0 or less shows
                // the sold-out text, any other status shows the off-shelf text, and both disable
                // the button.
                if ("y".equals(result.getReturnObject().getStatus())) {//判断商品上架状态
                    if (result.getReturnObject().getStock() > 0) {//判断商品库存
                        if (result.getReturnObject().getPromotionInfo() != null && result.getReturnObject().getPromotionInfo().size() > 0) {//判断活动信息
                            mDetailPromotionLayout.setVisibility(View.VISIBLE);
                            promotionAdapter.setList(result.getReturnObject().getPromotionInfo());
                            // When minBuy and maxBuy are both 0, the quantity is capped by
                            // purchaseNum if that is non-zero, otherwise by stock. For example,
                            // with purchaseNum 3 and addNumber 4, addNumber becomes 3 and the
                            // activity-limit dialog shows 3.
                            if (result.getReturnObject().getPurchaseInfo().getMinBuy() == 0 && result.getReturnObject().getPurchaseInfo().getMaxBuy() == 0) {//判断活动起售起购限定
                                if (result.getReturnObject().getPurchaseInfo().getPurchaseNum() != 0) {//判断活动可购买
                                    if (addNumber > result.getReturnObject().getPurchaseInfo().getPurchaseNum()) {
                                        addNumber = result.getReturnObject().getPurchaseInfo().getPurchaseNum();
                                        showdialog(commodityDetailActivity.getString(R.string.home_commodity_activity) + result.getReturnObject().getPurchaseInfo().getPurchaseNum());
                                    }
                                } else {
                                    if (addNumber > result.getReturnObject().getStock()) {
                                        addNumber = result.getReturnObject().getStock();
                                        showdialog(commodityDetailActivity.getString(R.string.home_commodity_detail_repertory) + result.getReturnObject().getStock());
                                    }
                                }
                            } else {//判断商品起售起购
                                // These checks are an else-if chain, so only the first that
                                // applies changes addNumber. For example, with minBuy 2 and
                                // addNumber 1, addNumber becomes 2 and none of the later checks
                                // run.
                                if (result.getReturnObject().getPurchaseInfo().getMinBuy() != 0 && addNumber < result.getReturnObject().getPurchaseInfo().getMinBuy()) {
                                    addNumber = result.getReturnObject().getPurchaseInfo().getMinBuy();
                                    showdialog(commodityDetailActivity.getString(R.string.home_commodity_detail_min) + result.getReturnObject().getPurchaseInfo().getMinBuy());
                                } else if (result.getReturnObject().getPurchaseInfo().getMaxBuy() != 0 && addNumber > result.getReturnObject().getPurchaseInfo().getMaxBuy()) {
                                    addNumber = result.getReturnObject().getPurchaseInfo().getMaxBuy();
                                    showdialog(commodityDetailActivity.getString(R.string.home_commodity_detail_max) + result.getReturnObject().getPurchaseInfo().getMaxBuy());
                                } else if (result.getReturnObject().getPurchaseInfo().getPurchaseNum() != 0) {//判断活动可购买
                                    if (addNumber > result.getReturnObject().getPurchaseInfo().getPurchaseNum()) {
                                        addNumber = result.getReturnObject().getPurchaseInfo().getPurchaseNum();
                                        showdialog(commodityDetailActivity.getString(R.string.home_commodity_activity) + result.getReturnObject().getPurchaseInfo().getPurchaseNum());
                                    }
                                } else if (addNumber > result.getReturnObject().getStock()) {//判断加入购物车数量
                                    addNumber = result.getReturnObject().getStock();
                                    showdialog(commodityDetailActivity.getString(R.string.home_commodity_detail_repertory) + result.getReturnObject().getStock());
                                }
                            }
                        } else {
                            // With no promotions, only stock caps the quantity. For example, with
                            // stock 5 and addNumber 8, addNumber becomes 5.
                            if (addNumber > result.getReturnObject().getStock()) {
                                addNumber = result.getReturnObject().getStock();
                                showdialog(commodityDetailActivity.getString(R.string.home_commodity_detail_repertory) + result.getReturnObject().getStock());
                            }
                        }
                        // The saving row appears only for a non-zero reducePrice. This code never
                        // hides it.
                        if (result.getReturnObject().getReducePrice()!=0.0f){
                            reducePricell.setVisibility(View.VISIBLE);
                            reducePrice.setText("已省¥" + result.getReturnObject().getReducePrice());
                        }
                    } else {
                        mAddShoppingCar.setBackgroundResource(R.color.app_gray_btn_background);
                        mAddShoppingCar.setText(R.string.home_commodity_detail_null);
                        mAddShoppingCar.setEnabled(false);
                    }
                } else {
                    mAddShoppingCar.setBackgroundResource(R.color.app_gray_btn_background);
                    mAddShoppingCar.setText(R.string.home_commodity_detail_unshelve);
                    mAddShoppingCar.setEnabled(false);
                }
                // Runs for every successful response, including the disabled cases. It joins the
                // attribute text from setData with the clamped quantity, for example "Red L (2)".
                mDetailSelect.setText(builder.toString() + "(" + addNumber + ")");
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onError(VolleyError errorInfo) {

            }
        });
    }

    //组合套餐
    private void getGoodsSeriesInfo() {
        // On success with at least one relation, it shows the combo section and binds the groups.
        // An empty list keeps the section in its layout state.
        NetworkRequest.getInstance(getActivity()).getGoodsSeriesInfo(productSkuId, PRODUCT_RELATION_TYPE, new RequestCallBack<CommodityDetailSetMealEntity>() {
            @Override
            public void onSuccess(CommodityDetailSetMealEntity result) {
                if (result.getProductRelations().size() > 0) {
                    mExpandableLayout.setVisibility(View.VISIBLE);
                    groupAdapter.setData(result.getProductRelations());
                    // The adapter is set before setListViewHeight so that the height call works on
                    // a list that already has its rows.
                    mExpandableList.setAdapter(groupAdapter);
                    ListViewUtil.setListViewHeight(mExpandableList);
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onError(VolleyError errorInfo) {

            }
        });
    }

    //加入购物车
    public void addShoppingCart() {
        // Sends the user id, SKU, type field and the quantity as clamped by the promotion
        // callback.
        NetworkRequest.getInstance(getActivity()).getAddProduct(AccountManager.getInstance().getUserId(), productSkuId,
                type, addNumber, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showToast(getString(R.string.add_shopping_cart_succeed));
                        // Posts the SKU id with this tag on the default EventBus, so subscribers
                        // registered for the tag can react to the addition.
                        EventBus.getDefault().post(productSkuId, "SHOPPING_CART_PRODUCT_ADD_TO_CART");
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        ToastUtil.showToast(R.string.network_error);
                    }
                });
    }

    //商品评论列表
    public void getProdAppraise() {
        // Requests page 1 of reviews for the SKU with the arguments "10", "desc" and false.
        NetworkRequest.getInstance(getActivity()).getProdAppraise(productSkuId, 1, "10", "desc", false, new RequestCallBack<CommodityDetailAppraiseEntity>() {
            @Override
            public void onSuccess(CommodityDetailAppraiseEntity result) {
                // Reviews appear only when the return object is present and its list is not empty.
                // Any other result, failure or error shows the error layout instead.
                if (result.getReturnObject() != null && result.getReturnObject().getAssessList().size() > 0) {
                    mAppraiseLayout.setVisibility(View.VISIBLE);
                    // The summary line reads only the first AssessPoint entry.
                    CommodityDetailAppraiseEntity.ReturnObjectEntity.AssessPointEntity assessPointEntity = result.getReturnObject().getAssessPoint().get(0);
                    mCommentNumber.setText("共" + StringUtils.formatDouble(assessPointEntity.getCountPersonBySkuId()) + "人评价");
                    mCommentGrade.setText(StringUtils.formatDouble(assessPointEntity.getAverageTotlePoint()) + "分");
                    appraiseAdapter.setList(result.getReturnObject().getAssessList());
                } else {
                    mAppraiseErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                mAppraiseErrorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                mAppraiseErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    //监听事件
    private void listeningCallback() {
        // 设置ViewPager 滚动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Writes a 1-based position over the total, for example "1/4" for position 0 of 4
                // images. Nothing is written until imageEntity has a non-empty list.
                if (imageEntity != null && imageEntity.getReturnObject().getProdutImageList().size() > 0)
                    mIndicators.setText((position + 1) + "/" + imageEntity.getReturnObject().getProdutImageList().size());
            }

            @Override
            public void onPageSelected(int position) {
                if (imageEntity != null && imageEntity.getReturnObject().getProdutImageList().size() > 0)
                    mIndicators.setText((position + 1) + "/" + imageEntity.getReturnObject().getProdutImageList().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //大图轮播点击事件
        mPagerAdapter.setCallBack(new LoopImageViewAdapter.CallBack() {
            @Override
            public void imageOnClick() {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                // Passes the whole image entity kept from getProdImage to ImageViewActivity under
                // the key "array".
                intent.putExtra("array", imageEntity);
                startActivity(intent);
            }
        });
        //商品活动点击事件
        promotionAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                CommodityDetailPromotionEntity.ReturnObjectEntity.PromotionInfoEntity promotionInfoEntity = (CommodityDetailPromotionEntity.ReturnObjectEntity.PromotionInfoEntity) object;
                Bundle bundle = new Bundle();
                // The promotion id is sent as a string under the key "skuNumber".
                bundle.putString("skuNumber", String.valueOf(promotionInfoEntity.getPromotionId()));
                startActivitys(HomePromotionListActivity.class, bundle);
            }
        });
        //最新评价点击事件
        appraiseAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                Bundle bundle = new Bundle();
                bundle.putInt("productSkuId", productSkuId);
                startActivitys(CommodityAppraiseActivity.class, bundle);
            }
        });
        // 展开当前组时的监听器
        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) { //设置ListView的高
                // Heights are recomputed for the expanded group and then for the whole list.
                ListViewUtil.setExpandedListViewHeightBasedOnChildren(mExpandableList, groupPosition);
                ListViewUtil.setListViewHeightBasedOnChildren(mExpandableList);

                // Every other group is collapsed, so at most one group stays open. Collapsing a
                // group that was open fires the collapse listener below, which recomputes heights
                // again.
                for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {// 关闭其他分组
                        mExpandableList.collapseGroup(i);
                    }
                }
            }
        });
        // 关闭一个展开的列表组
        mExpandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Mirrors the expand case: the collapsed group's height is recomputed first, then
                // the whole list's.
                ListViewUtil.setCollapseListViewHeightBasedOnChildren(mExpandableList, groupPosition);
                ListViewUtil.setListViewHeightBasedOnChildren(mExpandableList);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 商品信息缺失时未注册分享广播
        if (shareBroadcastReceiver != null) {
            getActivity().unregisterReceiver(shareBroadcastReceiver);
        }
    }
}
