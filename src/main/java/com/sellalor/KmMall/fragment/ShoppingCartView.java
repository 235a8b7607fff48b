/*
 * Drives the shopping-cart screen's views for the presenter: the cart list, login prompt, loading
 * spinner, empty and error panels, and the edit-mode bar. The presenter calls success, empty,
 * error and the show/hide methods to set which state is visible, while clicks and pull-to-refresh
 * are passed back to it. While the header is pulled down, the swipe listener shrinks and shifts
 * whichever empty or error panel is showing. Edit mode is a local flag that changes only when the
 * presenter accepts the switch; the bar slides in or out with a scale and fade animation.
 */
package com.sellalor.KmMall.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TabStopSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.util.DensityUtil;
import com.library.ui.mvp.BaseView;

public class ShoppingCartView extends BaseView<ShoppingCartPresenter> implements
        View.OnClickListener {
    protected SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private View mLoginLayout;
    private ViewGroup mErrorLayout;
    private ViewGroup mEmptyLayout;
    private TextView mEditView;
    private ViewGroup mEditLayout;
    private ImageView mLoadingView;
    private ViewGroup mLoadingLayout;

    private TextView mEditModeCheckTv;
    private View mEditModeDeleteBtn;
    private boolean mIsInEditMode;
    /**
     * Shrink ratio from the latest swipe, recomputed on every onSwipe; scaleLayout uses it only
     * while it lies in (0, 1].
     */
    private float mScaleFactory;
    /**
     * Reference height for the shrink ratio, read once in init from DensityUtil.getScreenHeight.
     */
    private float mScaleHeightRelative;
    private int mSwipeY;

    private ObjectAnimator mRotateAnim;
    private View mLoginView;


    public ShoppingCartView(@NonNull ShoppingCartPresenter iBasePresenter) {
        super(iBasePresenter);
    }

    @Override
    protected void init() {
        mScaleHeightRelative = DensityUtil.getScreenHeight(getContext());
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findView(R.id.swipe_target);
        mLoginLayout = findView(R.id.frag_shopping_cart_login_rl);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findView(R.id.frag_shopping_cart_sll);
        mErrorLayout = (ViewGroup) findView(R.id.include_error_rl);
        mEmptyLayout = (ViewGroup) findView(R.id.frag_shopping_cart_empty_rl);
        mEditView = (TextView) findView(R.id.shopping_car_edit_tv);
        mEditLayout = (ViewGroup) findView(R.id.frag_shopping_cart_edit__root_rl);
        mLoadingView = (ImageView) findView(R.id.frag_cart_loading_iv);
        mLoadingLayout = (ViewGroup) findView(R.id.frag_cart_loading_fl);
        mEditModeCheckTv = (TextView) findView(R.id.frag_shopping_cart_edit_tv);
        mEditModeDeleteBtn = findView(R.id.frag_shopping_cart_edit_delete_btn);
        mLoginView = findView(R.id.frag_shopping_cart_login_tv);

        setEmptyText();
    }

    /**
     * Splits the tip string on '#' and puts each piece on its own line, led by a tab and followed
     * by a space. For "a#b" the text becomes "\ta \n\tb \n", trailing newline included. The tab
     * stop at offset 0 spans the whole text.
     */
    private void setEmptyText() {
        TextView textView = (TextView) mEmptyLayout.findViewById(R.id.frag_shopping_cart_empty_tv);
        String emptyDec = getContext().getString(R.string.empty_cart_tip);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String[] split = emptyDec.split("#");
        for (String s : split) {
            ssb.append("\t")
                    .append(s)
            .append(" ");
            ssb.append("\n");
        }
        ssb.setSpan(new TabStopSpan.Standard(0), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(ssb);
    }

    @Override
    protected void setupViews() {
        setupRefresh();
        setupAnimator();
        initListener();

    }

    private void initListener() {
        mEditView.setOnClickListener(this);
        mEditModeCheckTv.setOnClickListener(this);
        mEditModeDeleteBtn.setOnClickListener(this);
        mLoginView.setOnClickListener(this);
        findView(R.id.basic_retry_view).setOnClickListener(this);
    }

    private void setupAnimator() {
        // Starts the edit bar collapsed and transparent, so the first switch into edit mode
        // animates it from nothing to full size.
        mEditLayout.setScaleY(0);
        mEditLayout.setAlpha(0);
        mSwipeToLoadLayout.setSwipeListener(new SwipeListener() {
            @Override
            public void onSwipe(int headerViewY, boolean flinging) {
                mSwipeY = headerViewY;
                // Ratio of the height still left below the header; with a height of 2000 and
                // headerViewY of 400 it is (2000 - 400) / 2000 = 0.8.
                mScaleFactory = (mScaleHeightRelative - mSwipeY) / mScaleHeightRelative;

                scaleLayout(mErrorLayout,false);
                scaleLayout(mEmptyLayout,false);
            }
        });
    }

    /**
     * Scales the panel about its centre by the current ratio and moves it down by the swipe
     * offset. A negative offset gives a ratio above 1, and an offset at or beyond the reference
     * height gives a ratio at or below 0; both leave the panel unchanged. Hidden panels are
     * skipped unless overShow is set, which onLoadedNoContent uses before it makes a panel
     * visible.
     */
    private void scaleLayout(View layout,boolean overShow) {
        if (mScaleFactory <= 1 && mScaleFactory >0 && layout!=null &&( overShow ||layout.getVisibility() == View.VISIBLE)) {
            layout.setPivotX(layout.getMeasuredWidth() / 2);
            layout.setPivotY(layout.getMeasuredHeight() / 2);
            layout.setScaleX(mScaleFactory);
            layout.setScaleY(mScaleFactory);
            layout.setTranslationY(mSwipeY);
        }
    }

    private void setupRefresh() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        // Only pull-to-refresh is used; the list is never paged by pulling up.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (!isDestroy()) {
                    boolean request =mPresenter.reload();
                    // When the presenter starts no request, nothing else will end the refresh. The
                    // reset is posted rather than made directly inside the refresh callback.
                    if (!request){
                        mSwipeToLoadLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeToLoadLayout.setRefreshing(false);
                            }
                        });
                    }
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    public void created() {
        super.created();
    }

    public void setRecyclerAdapter(RecyclerView.Adapter adapter) {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    public void showLoginLayout() {
        mLoginLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoginLayout() {
        mLoginLayout.setVisibility(View.GONE);
    }

    public void showLoadingLayout() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        startAnim();
    }

    private void startAnim() {
        // One animator is built lazily and reused on every later show: a one-second 0 to 360
        // degree turn that repeats without end.
        if (mRotateAnim == null) {
            mRotateAnim = ObjectAnimator.ofFloat(mLoadingView, "rotation", 0, 360);
            mRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
            mRotateAnim.setRepeatMode(ValueAnimator.RESTART);
            mRotateAnim.setDuration(1000);
            mRotateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        mRotateAnim.start();
    }

    /**
     * Hides the spinner 300 ms later and cancels the rotation there, so it does not keep running
     * while hidden. success, onLoadedNoContent and destroy all end with this call.
     */
    public void hideLoadingLayout() {
        mLoadingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingLayout.setVisibility(View.GONE);
                if (mRotateAnim != null) {
                    mRotateAnim.cancel();
                }
            }
        }, 300);
    }

    public void success() {
        mSwipeToLoadLayout.setRefreshing(false);
        mErrorLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mEditView.setVisibility(View.VISIBLE);
        hideLoadingLayout();
    }

    public void empty() {
        onLoadedNoContent(true);
    }

    /**
     * Shared path for the empty (true) and error (false) outcomes. It first applies the current
     * swipe scale to the panel about to appear, then shows only that panel. The edit button is
     * made invisible rather than gone, so it keeps its space, and edit mode is left.
     */
    private void onLoadedNoContent(boolean emptyView) {
        if (emptyView) {
            scaleLayout(mEmptyLayout,true);
            mErrorLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            scaleLayout(mErrorLayout,true);
            mErrorLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
        mSwipeToLoadLayout.setRefreshing(false);
        mEditView.setVisibility(View.INVISIBLE);
        resetEditLayout();
        hideLoadingLayout();
    }


    public void error() {
        onLoadedNoContent(false);
    }

    /**
     * Turns the refresh indicator on after 300 ms; the retry button uses this.
     */
    public void autoLoading() {
        mSwipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basic_retry_view:
                if (!isDestroy()) {
                    autoLoading();
                }
                break;
            case R.id.shopping_car_edit_tv:
                if (!isDestroy()) {
                    changeEditMode();
                }
                break;
            case R.id.frag_shopping_cart_edit_tv:
                // The presenter gets the opposite of the current state, and the check view only
                // flips if it returns true; otherwise its look stays as it was.
                boolean selected = v.isSelected();
                if (mPresenter.performEditModeSelect(!selected)) {
                    changeCheckTvState(selected ? false : true);
                }
                break;
            case R.id.frag_shopping_cart_edit_delete_btn:
                if (!isDestroy()) {
                    deleteCheckProduct();
                }
                break;
            case R.id.frag_shopping_cart_login_tv:
                if (!isDestroy()) {
                    mPresenter.onClickLogin();
                }
                break;
        }

    }

    private void deleteCheckProduct() {
        mPresenter.deleteInEditModeAllSeleteProduct();
    }


    protected void changeCheckTvState(boolean selected) {
        mEditModeCheckTv.setSelected(selected);
    }

    @Override
    public void destroy() {
        super.destroy();
        hideLoadingLayout();
    }

    /**
     * Does nothing while the list has no adapter or no items. Otherwise the flag is flipped first
     * so the presenter sees the target mode, and it is flipped back if the presenter refuses,
     * which keeps the flag matching the screen.
     */
    private void changeEditMode() {
        if (mRecyclerView.getAdapter()==null||mRecyclerView.getAdapter().getItemCount()==0){
            return;
        }

        mIsInEditMode = !mIsInEditMode;
        boolean successEditModeChange = mPresenter.onEditModeChange(mIsInEditMode);
        if (successEditModeChange) {
            changeEditLayout();
        } else {
            mIsInEditMode = !mIsInEditMode;
        }
    }

    private void resetEditLayout() {
        mIsInEditMode = false;
        changeEditLayout();
    }

    /**
     * Sets the button text to match the flag. Entering edit mode makes the bar visible before it
     * animates up to full size. Leaving animates it down to zero and sets it gone only when the
     * animation ends. The select-all check is also cleared, so it starts unchecked the next time
     * edit mode opens.
     */
    private void changeEditLayout() {
        mEditView.setText(mIsInEditMode ? getContext().getString(R.string.complete) : getContext().getString(R.string.edit));
        if (mIsInEditMode) {
            mEditLayout.setVisibility(View.VISIBLE);
            mEditLayout.animate().scaleY(1).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        } else {
            mEditLayout.animate().scaleY(0).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mEditLayout.setVisibility(View.GONE);
                }
            });
            changeCheckTvState(false);
        }
    }


}
