/*
 * Turns numeric order status and promotion codes into display labels and action-button labels,
 * then routes a tapped label to a dialog, an activity launch or a server request. The label
 * strings returned by getOrderState(int, String) must match the literals tested in itemFunction
 * and setItemTextViewStyle exactly, or a tap does nothing. All callers share three static fields:
 * orderCode, which filterOrderRelation both reads and overwrites; orderType, which is passed back
 * on refresh; and refreshLayoutListeners, which the cancel, confirm-receipt, delete and pay
 * callbacks call. The listener has to be registered through getInt().setOnRefreshLayoutListener
 * before those callbacks run, and setOrderType decides which type the refresh receives.
 */
package com.sellalor.KmMall.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.DistributionDetailActivity;
import com.sellalor.KmMall.activity.EstimateActivity;
import com.sellalor.KmMall.activity.ExaminePackageActivity;
import com.sellalor.KmMall.activity.OrderPayActivity;
import com.sellalor.KmMall.activity.WebViewActivity;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.entity.OrderDetailEntity;
import com.sellalor.KmMall.model.entity.OrderListEntitys;
import com.sellalor.KmMall.model.entity.OrderListEntitys.ReturnObjectEntity;
import com.sellalor.KmMall.network.JsonParserUtil;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表订单状态操作
 */
public class BusinessUtil {
    /**
     * Lazily created by getInt; it carries no state of its own, since every field is static.
     */
    private static BusinessUtil businessUtil = null;
    /**
     * orderCode is set by callers and also overwritten while filterOrderRelation walks a list, so
     * after filtering it holds the code of the last entry processed. orderType is only read back
     * when a list refresh is requested.
     */
    private static String orderCode, orderType;
    /**
     * One shared listener: whichever call registered it last is the one every success callback
     * notifies. It is null until registered, and the callbacks call it without a null check.
     */
    public static OnRefreshLayoutListener refreshLayoutListeners;

    public static String getOrderCode() {
        return orderCode;
    }

    public static void setOrderCode(String orderCode) {
        BusinessUtil.orderCode = orderCode;
    }

    public static String getOrderType() {
        return orderType;
    }

    public static void setOrderType(String orderType) {
        BusinessUtil.orderType = orderType;
    }

    private BusinessUtil() {
    }

    public static BusinessUtil getInt() {
        // Created on the first call and reused after that; the object only serves as a receiver
        // for setOnRefreshLayoutListener.
        if (businessUtil == null) {
            businessUtil = new BusinessUtil();
        }
        return businessUtil;
    }

    /**
     * 获取搜索列表
     */
    public static List<String> getSearchList(List<String> listTags) {
        // Keeps only tags equal to one of six promotion names, in input order and including
        // duplicates; anything else is dropped. An empty input gives an empty list, and a null
        // input throws at the loop.
        List<String> list = new ArrayList<>();
        for (String listTag : listTags) {
            if ("打折".equals(listTag)) {
                list.add(listTag);
            } else if ("满赠".equals(listTag)) {
                list.add(listTag);
            } else if ("加价购".equals(listTag)) {
                list.add(listTag);
            } else if ("特价".equals(listTag)) {
                list.add(listTag);
            } else if ("满减".equals(listTag)) {
                list.add(listTag);
            } else if ("附赠".equals(listTag)) {
                list.add(listTag);
            }
        }
        return list;
    }

    /**
     * 获取订单状态
     */
    public static String getOrderState(int state) {
        // Unknown codes fall through to the default and return this empty string, so callers get
        // "" rather than null.
        String orderTypes = "";
        switch (state) {
            case 1:
                //这个是新订单
                orderTypes = "未付款";
                break;
            // Codes 2, 20, 21 and 22 all map to the same paid label here, so the label alone does
            // not tell them apart.
            case 2:
                orderTypes = "已付款";
                break;
            case 21:
                orderTypes = "已付款";
                break;
            case 3:
                orderTypes = "已结转";
                break;
            case 15:
                orderTypes = "已结转未出库";
                break;
            case 4:
                orderTypes = "配货中";
                break;
            case 20:
                orderTypes = "已付款";
                break;
            case 22:
                orderTypes = "已付款";
                break;
            case 5:
                orderTypes = "已发货";
                break;
            case 12:
                orderTypes = "送货失败";
                break;
            case 6:
                //这个是已完成的
                orderTypes = "已完成";
                break;
            case -3:
                //这个是异常订单
                orderTypes = "异常订单";
                break;
            case -1:
                //这个是已经取消的
                orderTypes = "已取消";
                break;
            case 16:
                //这个面已拆分的订单
                orderTypes = "已拆分";
                break;
            default:
        }
        return orderTypes;
    }

    /**
     * 获取订单状态对应的按键
     */
    public static List<String> getOrderState(int state, String assessStauts) {
        // Builds the button labels for one order from the same codes as the single-argument
        // overload; any other code returns an empty list. Each label must be one of the literals
        // itemFunction tests.
        List<String> orderTypes = new ArrayList<>();
        switch (state) {
            case 1:
                //这个是新订单
                orderTypes.add("立即付款");
                orderTypes.add("取消订单");
                orderTypes.add("订单跟踪");
                break;
            case 2:
                orderTypes.add("取消订单");
                orderTypes.add("订单跟踪");
                break;
            case 21:
                orderTypes.add("取消订单");
                orderTypes.add("订单跟踪");
                break;
            case 3:
                orderTypes.add("订单跟踪");
                break;
            case 15:
                orderTypes.add("订单跟踪");
                break;
            case 4:
                orderTypes.add("订单跟踪");
                break;
            case 20:
                orderTypes.add("取消订单");
                orderTypes.add("订单跟踪");
                break;
            case 22:
                orderTypes.add("取消订单");
                orderTypes.add("订单跟踪");
                break;
            case 5:
                orderTypes.add("确认收货");
                orderTypes.add("订单跟踪");
                break;
            case 12:
                orderTypes.add("联系客服");
                orderTypes.add("订单跟踪");
                break;
            case 6:
                //这个是已完成的
                if ("1".equals(assessStauts)) {
                    orderTypes.add("立即评价");
                    orderTypes.add("订单跟踪");
                } else {
                    orderTypes.add("订单跟踪");
                }

                break;
            case -3:
                //这个是异常订单
                orderTypes.add("订单跟踪");
                break;
            case -1:
                //这个是已经取消的
                orderTypes.add("删除");
                orderTypes.add("订单跟踪");
                break;
            // A split order offers only the package view, with no tracking button.
            case 16:
                //这个面已拆分的订单
                orderTypes.add("查看包裹");
                break;
            default:
        }
        return orderTypes;
    }

    /**
     * 按键点击事件对应的跳转
     */
    public static void itemFunction(String clickState, String orderCode,
                                    Context mContext, int status) {
        //删除
        if ("删除".equals(clickState)) {
            // Dispatch is by exact label text, and a label with no match does nothing. The delete
            // branch only opens a confirmation dialog carrying the order code; no request is sent
            // from here.
            ProgressHUD.showDeleteOrderDialog(mContext,
                    mContext.getString(R.string.deleteOrderTitle), orderCode);
            //订单跟踪
        } else if ("订单跟踪".equals(clickState)) {
            goDistributionDetailActivity(mContext, orderCode);
            //立即付款
        } else if ("立即付款".equals(clickState)) {
            pay(orderCode, mContext);
            //取消订单
        } else if ("取消订单".equals(clickState)) {
            // status is used only by this branch, where it is handed to the cancel dialog along
            // with the order code.
            ProgressHUD.showAbolishOrderDialog(mContext,
                    mContext.getString(R.string.abolishOrderMessage),
                    mContext.getString(R.string.abolishOrderTitle), orderCode,
                    status);
            //确认收货
        } else if ("确认收货".equals(clickState)) {
            getSureHaveProduct(mContext, orderCode);
            //评价
        } else if ("立即评价".equals(clickState)) {
            goEstimateActivity(mContext, orderCode);
            //联系客服
        } else if ("联系客服".equals(clickState)) {
            relationServer(mContext);
            //查看包裹
        } else if ("查看包裹".equals(clickState)) {
            getExaminePackage(mContext, orderCode);

        }
    }

    /**
     * 按键点击事件对应的样式
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setItemTextViewStyle(String clickState,
                                            TextView textView, Context context) {
        // Only the pay and confirm-receipt buttons are restyled to white text on the green
        // background; for every other label the TextView keeps whatever colour and background it
        // already had. setBackground needs API 16, hence the TargetApi annotation.
        if ("立即付款".equals(clickState)) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.checked_green_bg));
        } else if ("确认收货".equals(clickState)) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.checked_green_bg));
        }
    }

    /**
     * 判断优惠模式
     */
    public static String getPreferentialType(int preferentialType) {
        String type;
        // Values outside the eight listed codes return "其他", never null; for example, 6 gives "满减"
        // and 7 gives "其他".
        switch (preferentialType) {
            case 3:
                type = "满赠";
                break;
            case 4:
                type = "送券";
                break;
            case 5:
                type = "加价购";
                break;
            case 6:
                type = "满减";
                break;
            case 10:
                type = "特价";
                break;
            case 11:
                type = "附赠";
                break;
            case 8:
                type = "打折";
                break;
            case 12:
                type = "APP特价";
                break;
            default:
                type = "其他";
        }
        return type;
    }

    /**
     * 商品类型
     */
    public static List<String> getCommodityType(int preferentialType) {
        // Returns at most one label. The numbers mean different things here than in
        // getPreferentialType (3 is "套餐" here but "满赠" there), and codes other than 3 to 6 give an
        // empty list.
        List<String> type = new ArrayList<>();
        switch (preferentialType) {
            case 3:
                type.add("套餐");
                break;
            case 4:
                type.add("赠品");
                break;
            case 5:
                type.add("加价购");
                break;
            case 6:
                type.add("附赠");
                break;
            default:
        }
        return type;
    }

    /**
     * 筛选订单
     */
    public static List<ReturnObjectEntity.OrderListEntity> filterOrderRelation(
            OrderListEntitys result) {
        // Folds child orders into their parent: entries that are not children are added to the
        // result in order, and a child is attached to the entry most recently added.
        List<ReturnObjectEntity.OrderListEntity> listSum = new ArrayList<>();
        // Placeholder that receives any child seen before the first non-child entry; it is never
        // added to the result, so such children do not appear in it.
        ReturnObjectEntity.OrderListEntity order = new ReturnObjectEntity.OrderListEntity();
        String parentCode;
        // A null or empty order list yields an empty result; getReturnObject() itself must not be
        // null.
        if (result.getReturnObject().getOrderList() != null && result.getReturnObject().getOrderList().size() > 0) {
            for (ReturnObjectEntity.OrderListEntity orderListEntity : result.getReturnObject().getOrderList()) {
                // Reset for each entry so the orderCode update below can tell a child entry from a
                // non-child one.
                parentCode = "";
                //判断 IsParentOrder  =1 要求 这个订单code的  ParentOrderCode 是外层的orderCode
                if (orderListEntity.getIsParentOrder() == 1
                        && orderCode.equals(orderListEntity.getParentOrderCode())) {
                    // Child branch, taken when IsParentOrder is 1 and the parent code equals the
                    // current static orderCode; orderCode is read only in this case, so it must be
                    // non-null whenever such an entry can appear. A fresh one-element list
                    // replaces the previous child list, so when two children follow the same
                    // parent only the second stays attached.
                    List<ReturnObjectEntity.OrderListEntity> childList = new ArrayList<>();
                    parentCode = orderListEntity.getParentOrderCode();
                    childList.add(orderListEntity);
                    order.setOrderChildList(childList);
                } else {
                    // A non-child entry becomes the target for the children that follow and is
                    // added to the result.
                    order = orderListEntity;
                    listSum.add(order);
                }

                // Trace: with [A(code A, flag 0), B(flag 1, parent A)], A is added and orderCode
                // becomes A; B then matches A, becomes A's child, and orderCode stays A. The
                // result is [A] with children [B], and getOrderCode() now returns A.
                if (!TextUtils.isEmpty(parentCode)) {
                    orderCode = parentCode;
                } else {
                    orderCode = orderListEntity.getOrderCode();
                }
            }
        }
        return listSum;
    }

    /**
     * 联系客服
     */
    private static void relationServer(Context context) {
        // Opens the in-app web view on the customer-service chat page through the path extra.
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
        // starting an activity from a non-Activity context requires it; the other launchers set it
        // for the same reason.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("path", "https://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID&s=1");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 订单跟踪
     */
    private static void goDistributionDetailActivity(Context context, String orderCode) {
        // Opens the tracking screen, keyed by the orderCode extra.
        Intent intent = new Intent(context, DistributionDetailActivity.class);
        intent.putExtra("orderCode", orderCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转的评价页面
     */
    private static void goEstimateActivity(Context context, String orderCode) {
        // Opens the evaluation screen for this order, keyed by the orderCode extra.
        Intent intent = new Intent(context, EstimateActivity.class);
        intent.putExtra("orderCode", orderCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 取消订单
     */
    public static void cancellationOfOrder(Context context,
                                           String orderCode, int orderStatus) {
        // Sends the order code and its numeric status as a string. On success the server message
        // is toasted and the list is refreshed with the stored orderType; a failure only toasts
        // and a Volley error is only logged, with no refresh in either case.
        NetworkRequest
                .getInstance(context)
                .getCancelOrder(orderCode, String.valueOf(orderStatus),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                ToastUtil.showToast(JsonParserUtil
                                        .filterMessage(result));
                                refreshLayoutListeners.onRefreshLayout(getOrderType());
                            }

                            @Override
                            public void onFailure(String msg) {
                                ToastUtil.showToast(msg);
                            }

                            @Override
                            public void onError(VolleyError errorInfo) {
                                KLog.d(errorInfo.toString());
                            }
                        });
    }

    /**
     * 确认订单收货单
     */
    private static void getSureHaveProduct(final Context context,
                                           String orderCode) {
        // The progress overlay stays up while the request runs; each of the three callbacks
        // dismisses it, so every outcome removes it.
        final ProgressHUD progressHUD = ProgressHUD.show(context, "数据提交", true,
                true);
        NetworkRequest.getInstance(context).getSureHaveProduct(orderCode,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        progressHUD.dismiss();
                        // Unlike the cancel and delete callbacks, this one refreshes the list
                        // before showing the toast.
                        refreshLayoutListeners.onRefreshLayout(getOrderType());
                        ToastUtil.showToast(JsonParserUtil
                                .filterMessage(result));
                    }

                    @Override
                    public void onFailure(String msg) {
                        progressHUD.dismiss();
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        progressHUD.dismiss();
                        KLog.d(errorInfo.toString());
                    }
                });
    }

    /**
     * 删除订单
     */
    public static void getDeleteOrder(Context context,
                                      String orderCode) {
        // Deletes the order on the server with the same callback pattern as cancellationOfOrder:
        // the list is refreshed only on success.
        NetworkRequest.getInstance(context).getDeleteOrder(orderCode,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showToast(JsonParserUtil
                                .filterMessage(result));
                        refreshLayoutListeners.onRefreshLayout(getOrderType());
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        KLog.d(errorInfo.toString());
                    }
                });
    }

    /**
     * 去付款
     */
    private static void pay(String orderCode, final Context context) {
        // Before opening payment, asks the server for the order's current status for the logged-in
        // user.
        NetworkRequest.getInstance(context).getOrderStatus(orderCode,
                AccountManager.getInstance().getUserId(), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // A code of 1 opens the payment screen with the order code and the amount
                        // parsed from the same response; any other code toasts the server message
                        // and refreshes the list instead.
                        if (JsonParserUtil.filterCode(result) == 1) {
                            Intent intent = new Intent(context,
                                    OrderPayActivity.class);
                            intent.putExtra("orderCode", orderCode);
                            intent.putExtra("money",
                                    JsonParserUtil.filterMoney(result));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            ToastUtil.showToast(JsonParserUtil
                                    .filterMessage(result));
                            refreshLayoutListeners.onRefreshLayout(getOrderType());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        KLog.d(errorInfo.toString());
                    }
                });
    }

    /**
     * 查看包裹
     */
    public static void getExaminePackage(Context context, String orderCode) {
        // Opens the package view for the given order code.
        Intent intent = new Intent(context, ExaminePackageActivity.class);
        intent.putExtra("orderCode", orderCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * An instance method that writes the static field, so it is reached through getInt(); each
     * call replaces the previous listener.
     */
    public void setOnRefreshLayoutListener(OnRefreshLayoutListener refreshLayoutListener) {
        refreshLayoutListeners = refreshLayoutListener;
    }

    /**
     * Called with the stored orderType after a successful cancel, delete or receipt confirmation,
     * and after a pay check that did not return 1.
     */
    public interface OnRefreshLayoutListener {
        void onRefreshLayout(String orderType);
    }

    /**
     * 订单商品总数
     */
    public static int orderCount(List<ReturnObjectEntity.OrderListEntity.MapProEntity> mapProEntityList) {
        // Sums the product quantity of every line; for example, lines with 2 and 3 give 5, and an
        // empty list gives 0.
        int orderProCount = 0;
        for (ReturnObjectEntity.OrderListEntity.MapProEntity mapProEntity : mapProEntityList) {
            orderProCount += mapProEntity.getOrderProNum();
        }
        return orderProCount;
    }
    /**
     * 订单商品总数
     */
    public static int orderItemCount(List<OrderDetailEntity.ReturnObjectEntity.OrderMainEntity.ItemListEntity> mapProEntityList) {
        // Same summation over order-detail items, using getCommodityNumber; the int total has no
        // range check.
        int orderProCount = 0;
        for (OrderDetailEntity.ReturnObjectEntity.OrderMainEntity.ItemListEntity mapProEntity : mapProEntityList) {
            orderProCount += mapProEntity.getCommodityNumber();
        }
        return orderProCount;
    }
}
