package com.library.ui.mvp;

/**
 * BaseView.isDestroy checks this to tell whether to stop work.
 */
public interface IBasePresenter {

    /**
     * 是否退出操作
     *
     * @return 是否退出操作
     */
    public boolean isDestroy();
}
