/*
 * Base for MVP views that hold a root view and a presenter. onCreatedView stores the root first
 * and then runs init, findViews and setupViews in that order, so findView works inside those
 * steps. destroy drops both references, after which findView and getContext return null and
 * isDestroy reports true.
 */
package com.library.ui.mvp;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class BaseView<T extends IBasePresenter> implements IBaseView {

    protected View mRootView;
    protected T mPresenter;

    public BaseView(@NonNull T presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onCreatedView(@NonNull View rootView) {
        this.mRootView = rootView;
        init();
        findViews();
        setupViews();
    }

    /**
     * 获取控件前的初始化
     */
    protected void init() {

    }

    /**
     * Construction method execution completed 构建方法执行完成
     */
    @Override
    public void created() {

    }

    protected abstract void findViews();

    protected abstract void setupViews();

    @CallSuper
    @Override
    public void destroy() {
        mRootView = null;
        mPresenter = null;
    }


    @CheckResult
    protected <V extends View> V findView(@IdRes int id) {
        // Unchecked cast: the caller's target type decides V, so a view of another type fails with
        // a ClassCastException at the call site.
        return mRootView != null ? (V) mRootView.findViewById(id) : null;
    }

    @CheckResult
    protected Context getContext() {
        return mRootView != null ? mRootView.getContext() : null;
    }

    /**
     * abstract presenter is destroy
     *
     * @return 是否退出操作
     */
    protected boolean isDestroy() {
        return mPresenter == null || mPresenter.isDestroy();
    }

    public View getRootView() {
        return mRootView;
    }

}
