package com.library.ui.mvp;

import android.support.annotation.NonNull;
import android.view.View;

public interface IBaseView {

    /**
     * BaseView stores this root view, then runs its init and find/setup hooks.
     */
    void onCreatedView(@NonNull View rootView);

    /**
     * Construction method execution completed 构建方法执行完成
     */
    void created();

    /**
     * Release of resources and references 释放资源和引用
     */
    void destroy();

    public int getLayoutId();
}
