package com.sellalor.KmMall.app;

import android.app.Application;
import android.content.IntentFilter;

import com.bumptech.glide.request.target.ViewTarget;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.model.entity.OrderListEntitys;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.receiver.RequestInvalidReceiver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application: a reachable instance, the last request sent (replayed by
 * RequestInvalidReceiver after the token is renewed), the order picked in the order list and the
 * spec tags chosen on the product page.
 */
public class KmMallApplication extends Application {
    private static KmMallApplication instance;

    /** Read by CommoditySelectActivity (restore {@link #tagSelectedMap}); nothing sets it. */
    public static boolean isFirstTime;
    /** Spec row name -> index of the chosen tag in that row. */
    public static final Map<String, Integer> tagSelectedMap = new LinkedHashMap<>();

    private static Class clazz;
    private static String url;
    private static String parameter;
    private static RequestCallBack responsCallBack;
    private static OrderListEntitys.ReturnObjectEntity.OrderListEntity orderListEntity;
    /** Glide takes its tag id once per process. */
    private static boolean glideTagSet;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SpCache.init(this);
        // Glide keeps its request under its own key: the app tags image views with ids of its own.
        if (!glideTagSet) {
            ViewTarget.setTagId(R.id.glide_tag);
            glideTagSet = true;
        }
        // A new process starts with nothing stored.
        clazz = null;
        url = null;
        parameter = null;
        responsCallBack = null;
        orderListEntity = null;
        tagSelectedMap.clear();
        registerReceiver(new RequestInvalidReceiver(), new IntentFilter(RequestInvalidReceiver.ACTION));
    }

    public static KmMallApplication getInstance() {
        return instance;
    }

    /** Forgets the spec choices of the product page. */
    public static void destroyData() {
        tagSelectedMap.clear();
    }

    public static Class getClazz() {
        return clazz;
    }

    public static void setClazz(Class clazz) {
        KmMallApplication.clazz = clazz;
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        KmMallApplication.url = url;
    }

    public static String getParameter() {
        return parameter;
    }

    public static void setParameter(String parameter) {
        KmMallApplication.parameter = parameter;
    }

    public static RequestCallBack getResponsCallBack() {
        return responsCallBack;
    }

    public static void setResponsCallBack(RequestCallBack responsCallBack) {
        KmMallApplication.responsCallBack = responsCallBack;
    }

    public static OrderListEntitys.ReturnObjectEntity.OrderListEntity getOrderListEntity() {
        return orderListEntity;
    }

    public static void setOrderListEntitys(OrderListEntitys.ReturnObjectEntity.OrderListEntity entity) {
        orderListEntity = entity;
    }
}
