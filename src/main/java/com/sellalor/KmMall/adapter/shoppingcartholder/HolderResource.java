/*
 * Holds the strings, colors, dimensions and format masks that the shopping-cart view holders
 * share, read once into static fields through the application context when the class first
 * initializes, so they do not follow a later locale or configuration change. Holders read the
 * fields directly and pass the masks to String.format, for example sCountX with an item count or
 * sPackageTotal with a formatted price. getRemindMsgByCode builds a code-to-message map from two
 * parallel resource arrays on its first call and falls back to a generic product error string for
 * unknown codes.
 */
package com.sellalor.KmMall.adapter.shoppingcartholder;

import android.content.Context;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.util.DensityUtil;
import com.sellalor.KmMall.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类用于存放购物车holder类使用的资源值，在类初始化时从Application读取
 */
class HolderResource {

    /**
     * 康美自营
     */
    static String sSellaLorSelf = getContext().getResources().getString(R.string.kang_mei_self);
    /**
     * 分类灰色颜色
     */
    static int sColorGrayClassification = getContext().getResources().getColor(R.color.app_gray_classification);
    /**
     * 灰色和白色
     */
    static int sColorGrayWhite = getContext().getResources().getColor(R.color.gray_white);
    /**
     * 包邮
     */
    static String sFreePostage = getContext().getString(R.string.free_postage);
    /**
     * 免运费
     */
    static String sFreeFreight = getContext().getString(R.string.free_freight);
    /**
     * 加价提示格式
     */
    static String sIncreaseMask = getContext().getString(R.string.increase_mast);
    /**
     * 满 减
     */
    static String sCutStrMask = getContext().getString(R.string.full_cut_mast);
    /**
     * 赠送积分%s
     */
    static String sPointMask = getContext().getString(R.string.points_mask);
    /**
     * 结算%d
     */
    static String sSettleMask = getContext().getString(R.string.settle_mask);
    /**
     * 总计 :
     */
    static String sSettleTotal = getContext().getResources().getString(R.string.total) + " : ";
    /**
     * 人民币
     */
    static String sSettlePrice = getContext().getResources().getString(R.string.ren_min_bi) + "  ";
    /**
     * 包邮
     */
    static String sFreeShipping = getContext().getResources().getString(R.string.free_shipping);
    /**
     * 绿色
     */
    static int sColorGreen = getContext().getResources().getColor(R.color.app_green);
    /**
     * c原价文字的颜色 #cccccc
     */
    static int sColor_cccccc = getContext().getResources().getColor(R.color.app_input_text);
    /**
     * 333333 color
     */
    static int sColor_333333 = getContext().getResources().getColor(R.color.app_black);
    /**
     * 去选择赠品
     */
    static String sSelectRedemptionText = getContext().getString(R.string.select_redemption);
    /**
     * 重新选择
     */
    static String sReselectText = getContext().getString(R.string.reselect);
    /**
     * 选择框与分割线左边的距离
     */
    static int S_DIVIDING_MARGIN = (int) getContext().getResources().getDimension(R.dimen.cart_check_left_margin);
    /**
     * （赠品）
     */
    static String sPresentGiftText = getContext().getResources().getString(R.string.present_gift_brackets);
    /**
     * x%d mask
     */
    static String sCountX = getContext().getResources().getString(R.string.x_count_mask);
    /**
     * 人民币 %s
     */
    static String sPackagePriceMask = getContext().getString(R.string.ren_min_bi_mask);
    /**
     * 小计：%s
     */
    static String sPackageTotal = getContext().getString(R.string.package_goods_total_money);
    /**
     * 已开始补货
     */
    static String sAlreadyStocks = ResourceUtil.getString(R.string.already_stocks);
    /**
     * 2147483647
     */
    static final int MAX_PRODUCT_NUMBER = 2147483647;
    /**
     * 空格
     */
    static final String BLANK_TWO = "  ";
    /**
     * 空格
     */
    static final String BLANK_TEN = "          ";
    /**
     * 空格
     */
    static final String BLANK_FOUR = "    ";
    /**
     * 圆角值
     */
    static int sRadius = DensityUtil.dip2px(getContext(), 2.0F);
    /**
     * Stays null until the first getRemindMsgByCode call builds it, then is kept for the life of
     * the process.
     */
    private static Map<Integer, String> sProductMsg;


    /**
     * Every static initializer above reads through this, so they all use the application's context
     * rather than an activity's.
     */
    private static Context getContext() {
        return KmMallApplication.getInstance();
    }

    /**
     * Maps a reminder code from a cart entity to its display text, which may itself be a format
     * mask the caller fills in, as PackageViewHolder does for -1003 and -1004.
     */
    public static String getRemindMsgByCode(final int code) {
        if (sProductMsg == null) {
            // The two arrays are parallel: code i pairs with message i, so the message array needs
            // at least as many entries as the code array.
            final int[] codes = ResourceUtil.getIntArray(R.array.product_remind_code);
            final String[] msgArr = ResourceUtil.getStringArray(R.array.product_remind_msg);
            sProductMsg = new HashMap<>();
            // A code listed twice keeps the message of its last occurrence, because put replaces
            // the earlier value.
            for (int i = 0; i < codes.length; i++) {
                sProductMsg.put(codes[i], msgArr[i]);
            }
        }
        // Any code not in the array resource gets the generic product error string instead of
        // null.
        return sProductMsg.containsKey(code) ? sProductMsg.get(code) : ResourceUtil.getString(R.string.product_error);
    }
}
