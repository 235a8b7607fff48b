package com.sellalor.KmMall.base;

/**
 * A page of a ViewPager that loads its data lazily: {@link #lazyLoad()} runs each time the page
 * becomes visible to the user, and the subclass calls it again once its views are ready, loading
 * only when both hold ({@code isPrepared && isVisible}).
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    /**
     * Whether the page is the one the user sees now. A pager adapter sets it through
     * setUserVisibleHint; outside a pager it stays true, like Fragment's own hint.
     */
    protected boolean isVisible = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /** Loads the page's data; called when the page becomes visible and when its views are ready. */
    protected abstract void lazyLoad();
}
