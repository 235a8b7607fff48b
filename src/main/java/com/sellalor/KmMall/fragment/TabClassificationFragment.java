/*
 * Hosts a category menu and a category content child fragment and feeds both from one fetch of the
 * full category tree. The tree is flattened into a list of top-level categories and, for each
 * top-level id, a list of its second- and third-level entries. Both are posted over EventBus with
 * tags, together with the selected category id. The selected id is updated by a tagged subscriber,
 * kept across instance-state saves, and used to choose the initial selection after each load. A
 * flag blocks overlapping loads until a callback clears it.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.GlobalSearchActivity;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.model.entity.AllCategoryEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;
import com.library.ui.views.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TabClassificationFragment extends BaseFragment {
    private static final String TAG = TabClassificationFragment.class.getSimpleName();

    private MultiStateView mMultiStateView;
    /**
     * Selected top-level id; 0 means none yet, in which case the first category is chosen after
     * loading.
     */
    private int mCurrentCategoryId;
    /**
     * True from the start of loadData until one of the request callbacks runs; while true, further
     * loads are ignored.
     */
    private boolean mIsRequesting;
    public static final String CURRENT_CATEGORY_ID_KEY = "CURRENT_CATEGORY_ID_KEY";

    /**
     * Shown by loadData and dismissed by each request callback.
     */
    ProgressHUD progressHUD;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classification, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMultiStateView = (MultiStateView) findView(R.id.frag_classification_msv);
        mMultiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry(MultiStateView multiStateView) {
                loadData();
            }
        });
        mMultiStateView.showContent();
        findView(R.id.frag_classification_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitys(GlobalSearchActivity.class);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        // The child fragments are added only on a fresh start; after a restore, only the saved
        // selection is read back. The data is loaded in both cases, since the lists reach the
        // children only through EventBus posts.
        if (savedInstanceState == null) {
            replaceFragment(ClassificationMenuFragment.class, R.id.frag_classification_menu_fl);
            replaceFragment(ClassificationContentFragment.class, R.id.frag_classification_content_fl);
        } else {
            mCurrentCategoryId = savedInstanceState.getInt(CURRENT_CATEGORY_ID_KEY, 0);
        }
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 0 is not stored, because restoring defaults to 0 anyway.
        if (mCurrentCategoryId != 0) {
            outState.putInt(CURRENT_CATEGORY_ID_KEY, mCurrentCategoryId);
        }
        super.onSaveInstanceState(outState);
    }

    private void loadData() {
        if (!mIsRequesting) {
            mIsRequesting = true;
            progressHUD = ProgressHUD.show(getActivity(), "正在加载中", true, true);
            getCategoryList();
        }

    }

    /**
     * Adds a fresh instance of the class into the container, tagged with the class name.
     */
    private void replaceFragment(Class clazz, @IdRes int layoutId) {
        getChildFragmentManager().beginTransaction().replace(layoutId, Fragment.instantiate(getContext(), clazz.getName()), clazz.getName()).commit();
    }


    /**
     * Each callback dismisses the progress HUD created in loadData, so this is meant to be reached
     * through loadData.
     */
    public void getCategoryList() {
        NetworkRequest.getInstance(getContext()).getCategoryList(new RequestCallBack<AllCategoryEntity>() {
            @Override
            public void onSuccess(AllCategoryEntity result) {
                progressHUD.dismiss();
                if (Checker.isEmpty(result.getReturnObject())) {
                    mIsRequesting = false;
                    showError();
                } else {
                    processAllCategoryEntity(result);
                    mIsRequesting = false;
                }
            }

            @Override
            public void onFailure(String msg) {
                mIsRequesting = false;
                Log.d(TAG, "onFailure showError");
                progressHUD.dismiss();
                showError();

            }

            @Override
            public void onError(VolleyError errorInfo) {
                mIsRequesting = false;
                Log.d(TAG, "onError showError");
                progressHUD.dismiss();
                showError();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showError() {
        mMultiStateView.showError();
    }

    /**
     * Builds codes that join ancestor ids with '_'. With top id 3, second-level id 12 and
     * third-level id 45, the codes are "3_12" and "3_12_45". Each second-level entry is followed
     * directly by its own third-level entries in one flat list, keyed by top-level id. A top-level
     * category without children still gets an empty list.
     */
    private void processAllCategoryEntity(AllCategoryEntity result) {
        List<AllCategoryEntity.CategoryLevel1Entity> returnObject = result.getReturnObject();
        List<AllCategoryEntity.BaseCategoryEntity> baseCategoryEntities = new ArrayList<>();
        SparseArray<List<AllCategoryEntity.BaseSubCategoryEntity>> mSubCategoryList = new SparseArray<>();
        for (AllCategoryEntity.CategoryLevel1Entity categoryLevel1Entity : returnObject) {
            baseCategoryEntities.add(categoryLevel1Entity);
            List<AllCategoryEntity.BaseSubCategoryEntity> baseSubCategoryEntities = new ArrayList<>();
            if (categoryLevel1Entity.getSubCategoryList() != null) {
                for (AllCategoryEntity.CategoryLevel2Entity categoryLevel2Entity : categoryLevel1Entity.getSubCategoryList()) {
                    String l1Code = categoryLevel1Entity.getCategoryId() + "_";
                    categoryLevel2Entity.setCategoryLevel2Code(l1Code + categoryLevel2Entity.getCategoryId());
                    baseSubCategoryEntities.add(categoryLevel2Entity);
                    if (categoryLevel2Entity.getSubCategoryList() != null) {
                        for (AllCategoryEntity.CategoryLevel3Entity categoryLevel3Entity : categoryLevel2Entity.getSubCategoryList()) {
                            String l2Code1 = categoryLevel1Entity.getCategoryId() + "_";
                            String l2Code2 = categoryLevel2Entity.getCategoryId() + "_";
                            categoryLevel3Entity.setCategoryLevel3Code(l2Code1 + l2Code2 + categoryLevel3Entity.getCategoryId());
                            baseSubCategoryEntities.add(categoryLevel3Entity);
                        }
                    }
                }
            }
            mSubCategoryList.put(categoryLevel1Entity.getCategoryId(), baseSubCategoryEntities);
        }

        // The selection falls back to the first top-level category when none is set. The list is
        // non-empty here because empty results go to showError before this method is called.
        if (mCurrentCategoryId == 0) {
            mCurrentCategoryId = baseCategoryEntities.get(0).getCategoryId();
        } else if (Checker.isEmpty(mSubCategoryList.get(mCurrentCategoryId))) {//容错处理：当前分类没有子分类时回到首个分类
            mCurrentCategoryId = baseCategoryEntities.get(0).getCategoryId();
        }
        // The menu receives the top-level list and the content receives the per-category sub
        // lists. Both get the same selected id, so they start aligned.
        EventBus.getDefault().post(new Pair<>(mCurrentCategoryId, baseCategoryEntities), "CATEGORY_MENU_DATA_RECEIVE_TAG");
        EventBus.getDefault().post(new Pair<>(mCurrentCategoryId, mSubCategoryList), "CATEGORY_SUB_MENU_DATA_RECEIVE_TAG");
        KLog.d(TAG, "showContent");
        mMultiStateView.showContent();
    }

    @Subscriber(tag = "CATEGORY_ON_CHECKED_CHANGED_TAG")
    public void onCategoryIdChecked(Integer id) {
        mCurrentCategoryId = id;
    }
}
