/*
 * Declares a shopping-cart event queue: events are added, whether one is in progress can be
 * checked, and completion is reported with a success flag.
 */
package com.sellalor.KmMall.fragment;

public interface ShoppingCartEventCenter {

    class SCEvent {
    }

    interface ShoppingEventCompletedProcessor {
        void processEventCompleted(SCEvent event, boolean success);
    }

    /**
     * 向事件队列中添加事件
     */
    void addShoppingEvent(SCEvent event);

    /**
     * 判断是否正在处理事件中
     */
    boolean isInProcess();

    /**
     * 当前事件结束
     *
     */
    void onEventCompleted(boolean success);

}
