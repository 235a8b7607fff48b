/*
 * Fetches account info through getMyAccountInfo and forwards it to a callback registered with
 * setPersonalInfoCallBack. Success requires both an accepted status and a present return object;
 * any other answer is reported as an error, carrying the server message when there is one.
 * cancelAll clears the Context and the callback and silences later responses.
 */
package com.sellalor.KmMall.model;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.model.entity.MyAccountInfoEntity;
import com.sellalor.KmMall.model.interfaces.ResultCallBack;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;

/**
 * 类描述：个人信息数据模型<br>
 */
public class PersonalInfoModel {
    /**
     * Set through setPersonalInfoCallBack before getAccountInfo is called; cleared by cancelAll.
     */
    private ResultCallBack<MyAccountInfoEntity> mResultCallBack;
    private Context mContext;
    private boolean mIsCancel;

    public void setPersonalInfoCallBack(ResultCallBack<MyAccountInfoEntity> myAccountInfoEntityListResultCallBack) {
        mResultCallBack = myAccountInfoEntityListResultCallBack;
    }

    public PersonalInfoModel(Activity context) {
        mContext = context;
    }

    public void getAccountInfo() {
        NetworkRequest.getInstance(mContext).getMyAccountInfo(new RequestCallBack<MyAccountInfoEntity>() {
            @Override
            public void onSuccess(MyAccountInfoEntity result) {
                if (!mIsCancel) {
                    // Two separate checks apply: the response must pass ModelUtil.isSuccess and
                    // must also carry a return object. Failing either reports the server message
                    // instead of the data.
                    if (ModelUtil.isSuccess(result)) {
                        if (result.getReturnObject() != null) {
                            ModelUtil.handleSuccess(mResultCallBack,result);
                        } else {
                            ModelUtil.handleError(mResultCallBack,result.getMessage());
                        }
                    } else {
                        ModelUtil.handleError(mResultCallBack,result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mIsCancel) {
                    ModelUtil.handleError(mResultCallBack,msg);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (!mIsCancel) {
                    ModelUtil.handleError(mResultCallBack,null);
                }
            }
        });
    }


    /**
     * Raising the flag keeps late responses away from the nulled callback; nothing lowers it
     * again.
     */
    public void cancelAll() {
        mContext = null;
        mIsCancel = true;
        mResultCallBack = null;
    }
}
