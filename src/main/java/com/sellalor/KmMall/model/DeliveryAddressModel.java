/*
 * Loads, adds, edits and deletes the user's shipping addresses through NetworkRequest, and loads
 * province, city and area data from a JSON asset on a background task. Server replies pass through
 * ModelUtil, which turns them into calls on the list callback set with setListResultCallBack or on
 * the EmptyCallback given to each call. A single cancel flag, set by cancelAll, makes every later
 * response a no-op, and add, modify and delete also return without sending once it is set. The
 * status constants map the caller's default-address checkbox to the value the server stores.
 */
package com.sellalor.KmMall.model;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sellalor.KmMall.model.entity.CommonResultEntity;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.model.entity.ShoppingAddressEntity;
import com.sellalor.KmMall.model.interfaces.EmptyCallback;
import com.sellalor.KmMall.model.interfaces.ListResultCallBack;
import com.sellalor.KmMall.model.interfaces.ResultCallBack;
import com.sellalor.KmMall.model.loacl.AddressInfo;
import com.sellalor.KmMall.model.loacl.ProvinceInfo;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.ResourceUtil;

import java.io.IOException;
import java.util.List;

public class DeliveryAddressModel {

    /**
     * 1: 非默认地址
     */
    public final static int NON_DEFAULT_STATUS = 1;

    /**
     * 0: 默认地址
     */
    public final static int DEFAULT_STATUS = 0;

    /**
     * Set to null by cancelAll.
     */
    private Context mContext;
    private ListResultCallBack<ShoppingAddressEntity> mListResultCallBack;
    /**
     * Asset file read by getLocalAddress.
     */
    private static final String ADDRESS_PATH = "new_address.json";
    /**
     * Checked before sending and again inside each response handler, because a reply can arrive
     * after cancelAll.
     */
    private boolean mIsCancel;
    /**
     * Created lazily in onPreExecute, on the main thread, before doInBackground uses it.
     */
    private Gson mGson;

    public DeliveryAddressModel(Context context) {
        this.mContext = context;
    }

    public void setListResultCallBack(ListResultCallBack<ShoppingAddressEntity> listResultCallBack) {
        this.mListResultCallBack = listResultCallBack;
    }

    public void getAddressList(final String uid) {
        NetworkRequest
                .getInstance(mContext)
                .getShippingAddress(uid, new RequestCallBack<ShoppingAddressEntity>() {
                    @Override
                    public void onSuccess(ShoppingAddressEntity result) {
                        if (!mIsCancel) {
                            if (result != null) {
                                // ModelUtil.isSuccess compares the entity code with 200. A
                                // successful reply with an empty returnObject goes to onEmpty;
                                // otherwise the whole entity is passed to onSuccess.
                                if (ModelUtil.isSuccess(result)) {
                                    if (Checker.isEmpty(result.returnObject)) {
                                        ModelUtil.handleEmpty(mListResultCallBack);
                                    } else {
                                        ModelUtil.handleSuccess(mListResultCallBack, result);
                                    }
                                }
                            } else {
                                // A null reply is reported with a null message, so
                                // ModelUtil.handleError substitutes its default network-error
                                // text.
                                ModelUtil.handleError(mListResultCallBack, null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (!mIsCancel) {
                            // Failure messages from the request are passed through, and ModelUtil
                            // replaces an empty one with the default text.
                            ModelUtil.handleError(mListResultCallBack, msg);
                        }
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        if (!mIsCancel) {
                            ModelUtil.handleError(mListResultCallBack, null);
                        }
                    }
                });
    }


    public void addAddress(String uid, final boolean isChecked, final OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity, final EmptyCallback emptyCallback) {
        if (!mIsCancel) {
            // Writes the status into the caller's entity before it is sent, so the caller's object
            // keeps the new value afterwards. Example: isChecked true sets status 0
            // (DEFAULT_STATUS), and false sets 1.
            if (isChecked) {
                //0: 默认地址
                orderAddressEntity.status = DEFAULT_STATUS;
            } else {
                //1: 非默认地址
                orderAddressEntity.status = NON_DEFAULT_STATUS;
            }
            NetworkRequest.getInstance(mContext).addReceiverAddress(uid, orderAddressEntity, new RequestCallBack<CommonResultEntity>() {
                @Override
                public void onSuccess(CommonResultEntity result) {
                    if (!mIsCancel) {
                        // handleCommonResult turns the reply into onSuccess, into onFail with the
                        // server message, or into onFail with the default text when the reply is
                        // null.
                        ModelUtil.handleCommonResult(result, emptyCallback);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (!mIsCancel) {
                        ModelUtil.handleError(emptyCallback, msg);
                    }
                }

                @Override
                public void onError(VolleyError errorInfo) {
                    if (!mIsCancel) {
                        ModelUtil.handleError(emptyCallback, null);
                    }
                }
            });
        }
    }


    public void modifyAddress(String uid, final boolean checked, final OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity, final EmptyCallback emptyCallback) {
        if (!mIsCancel) {
            // Same checkbox-to-status mapping as addAddress: checked gives 0, unchecked gives 1.
            if (checked) {
                //0: 默认地址
                orderAddressEntity.status = DEFAULT_STATUS;
            } else {
                //1: 非默认地址
                orderAddressEntity.status = NON_DEFAULT_STATUS;
            }
            NetworkRequest.getInstance(mContext).modifyReceiverAddress(uid, orderAddressEntity, new RequestCallBack<CommonResultEntity>() {
                @Override
                public void onSuccess(CommonResultEntity result) {
                    if (!mIsCancel) {
                        ModelUtil.handleCommonResult(result, emptyCallback);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (!mIsCancel) {
                        ModelUtil.handleError(emptyCallback, msg);
                    }
                }

                @Override
                public void onError(VolleyError errorInfo) {
                    if (!mIsCancel) {
                        ModelUtil.handleError(emptyCallback, null);
                    }
                }
            });
        }
    }


    public void deleteAddress(String uid, final String addressId, final EmptyCallback emptyCallback) {
        if (!mIsCancel) {
            // Only the address id is sent along with the uid; the reply is handled as in add and
            // modify.
            NetworkRequest.getInstance(mContext).deleteReceiverAddress(uid, addressId, new RequestCallBack<CommonResultEntity>() {
                @Override
                public void onSuccess(CommonResultEntity result) {
                    if (!mIsCancel) {
                        ModelUtil.handleCommonResult(result, emptyCallback);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (!mIsCancel) {
                        ModelUtil.handleError(emptyCallback, msg);
                    }
                }

                @Override
                public void onError(VolleyError errorInfo) {
                    if (!mIsCancel) {
                        ModelUtil.handleError(emptyCallback, null);
                    }
                }
            });
        }
    }

    public void getLocalAddress(final ResultCallBack<ProvinceInfo> provinceInfoListResultCallBack) {
        AsyncTask<Void, Void, List<ProvinceInfo>> asyncTask = new AsyncTask<Void, Void, List<ProvinceInfo>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (mGson == null) {
                    mGson = new Gson();
                }
            }

            @Override
            protected List<ProvinceInfo> doInBackground(Void... params) {
                List<ProvinceInfo> provinceList;
                try {
                    // A read error on the asset gives a null list, which onPostExecute reports as
                    // onFail(null).
                    String json = ResourceUtil.readAssets(ADDRESS_PATH);
                    AddressInfo addressInfo = mGson.fromJson(json, AddressInfo.class);
                    provinceList = addressInfo.provinceList;
                } catch (IOException e) {
                    e.printStackTrace();
                    provinceList = null;
                }
                return provinceList;
            }

            @Override
            protected void onPostExecute(List<ProvinceInfo> provinceInfos) {
                // Runs on the main thread; an empty or null list goes to onFail with a null
                // message and never to onSuccess.
                if (provinceInfoListResultCallBack != null) {
                    if (Checker.isEmpty(provinceInfos)) {
                        provinceInfoListResultCallBack.onFail(null);
                    } else {
                        provinceInfoListResultCallBack.onSuccess(provinceInfos);
                    }
                }
            }
        };
        // executeParallel puts the task on the thread-pool executor, so it does not wait behind
        // other AsyncTasks.
        AsyncTaskCompat.executeParallel(asyncTask);
    }

    public boolean isDefaultAddress(int state) {
        // Only 0 counts as default; 1 and any other value return false.
        return state == DEFAULT_STATUS;
    }


    public void cancelAll() {
        this.mIsCancel = true;
        // Dropping the list callback and context stops this model from holding on to them;
        // EmptyCallbacks are passed per call and are not kept here.
        this.mListResultCallBack = null;
        this.mContext = null;
    }
}
