/*
 * Wraps the cart's network calls. Each public method forwards its arguments to the NetworkRequest
 * instance obtained from the stored context and turns the three RequestCallBack outcomes into
 * ModelUtil calls. Cart loading reports to the callback given through setShoppingCartDataCallBack,
 * so that setter should run before getShoppingCartData; each edit operation reports to the
 * EmptyCallback passed with it. Every handler checks mIsCancel first, and that flag is never
 * cleared, so after cancelAll neither in-flight nor later responses reach any listener.
 */
package com.sellalor.KmMall.model;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.model.entity.CommonResultEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.model.interfaces.EmptyCallback;
import com.sellalor.KmMall.model.interfaces.ListResultCallBack;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.log.KLog;

public class ShoppingCartModel {

    private static final String TAG = ShoppingCartModel.class.getSimpleName();

    /**
     * Set only by cancelAll and never reset; every response handler tests it before touching a
     * callback.
     */
    private boolean mIsCancel; // 取消后不再回调
    private ListResultCallBack<ShoppingCartEntity> mResultCallBack;  //购物车数据的回调,其余操作各自传入回调
    /**
     * Used on every call to obtain the NetworkRequest instance; cancelAll sets it to null.
     */
    private Context mContext;

    public void setShoppingCartDataCallBack(ListResultCallBack<ShoppingCartEntity> shoppingCartDataCallBack) {
        this.mResultCallBack = shoppingCartDataCallBack;
    }

    public ShoppingCartModel(Context context) {
        this.mContext = context;
    }

    /**
     * Loads the cart for uid and reports to mResultCallBack. A successful response with a non-null
     * returnObject and a non-empty shopList goes to handleSuccess. A successful response with no
     * shops goes to handleEmpty. An unsuccessful response passes its message to handleError.
     */
    public void getShoppingCartData(String uid) {
        NetworkRequest.getInstance(mContext).getShoppingCartInfo(uid, new RequestCallBack<ShoppingCartEntity>() {
            @Override
            public void onSuccess(ShoppingCartEntity result) {
                if (!mIsCancel) {
                    if (ModelUtil.isSuccess(result)) {
                        if (result.returnObject != null && !Checker.isEmpty(result.returnObject.shopList)) {
                            ModelUtil.handleSuccess(mResultCallBack, result);
                        } else {
                            ModelUtil.handleEmpty(mResultCallBack);
                        }
                    } else {
                        // Forwards the server's own message, unlike onError below, which passes
                        // null.
                        ModelUtil.handleError(mResultCallBack, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mIsCancel) {
                    // A failure with a message hands that message to the listener unchanged.
                    ModelUtil.handleError(mResultCallBack, msg);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (!mIsCancel) {
                    // Volley transport errors reach the listener with a null message; the error
                    // object itself is dropped here.
                    ModelUtil.handleError(mResultCallBack, null);
                }
            }
        });
    }

    /**
     * 更新主商品的选中状态
     *
     * @param uid             uid
     * @param pidS            pidS
     * @param isCheck         是否选中
     * @param requestListener 操作结果
     */
    public void checkProduct(String uid, String pidS, boolean isCheck, final EmptyCallback requestListener) {
        // Sends the check state for the products in pidS. The success body goes to
        // ModelUtil.handleCommonResult together with the caller's listener, and failures go to
        // handleError.
        NetworkRequest.getInstance(mContext).checkProduct(uid, pidS, isCheck, new RequestCallBack<CommonResultEntity>() {
            @Override
            public void onSuccess(CommonResultEntity result) {
                if (!mIsCancel) {
                    ModelUtil.handleCommonResult(result, requestListener);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, msg);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, null);
                    // Of the operations here, only checkProduct also logs the Volley error after
                    // reporting.
                    KLog.e(errorInfo);
                }
            }
        });
    }

    /**
     * 删除购物车中的商品
     *
     * @param uid             uid
     * @param pidS            pidS
     * @param requestListener 操作结果
     */
    public void deleteProduct(String uid, String pidS, final EmptyCallback requestListener) {
        // Follows the same pattern as checkProduct: the result body goes to handleCommonResult, a
        // failure message or null goes to handleError, and all of it is skipped after cancelAll.
        NetworkRequest.getInstance(mContext).deleteShoppingProduct(uid, pidS, new RequestCallBack<CommonResultEntity>() {
            @Override
            public void onSuccess(CommonResultEntity result) {
                if (!mIsCancel) {
                    ModelUtil.handleCommonResult(result, requestListener);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, msg);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, null);
                }
            }
        });
    }

    /**
     * 选择加价购
     *
     * @param uid             uid
     * @param pMap            选中的加价购的商品id和数量
     * @param itemId          加价购的itemId
     * @param requestListener 操作结果
     */
    public void chooseIncreaseProduct(String uid, String pMap, String itemId, final EmptyCallback requestListener) {
        // pMap is not built or checked here; it and itemId are passed to the request exactly as
        // given.
        NetworkRequest.getInstance(mContext).chooseIncreaseProduct(uid, pMap, itemId, new RequestCallBack<CommonResultEntity>() {
            @Override
            public void onSuccess(CommonResultEntity result) {
                if (!mIsCancel) {
                    ModelUtil.handleCommonResult(result, requestListener);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, msg);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, null);
                }
            }
        });
    }

    /**
     * 更新商品的促销选择
     *
     * @param uid             uid
     * @param promotionId     promotionId
     * @param pid             pid
     * @param requestListener 操作结果
     */
    public void updateProductPromotion(String uid, String promotionId, String pid, final EmptyCallback requestListener) {
        // Forwards the promotion choice for one product pid; results follow the shared handler
        // pattern.
        NetworkRequest.getInstance(mContext).updateProductPromotion(uid, promotionId, pid, new RequestCallBack<CommonResultEntity>() {
            @Override
            public void onSuccess(CommonResultEntity result) {
                if (!mIsCancel) {
                    ModelUtil.handleCommonResult(result, requestListener);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, msg);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, null);
                }
            }
        });
    }

    /**
     * update product number
     *
     * @param uid             uid
     * @param pid             pid
     * @param pType           商品类型
     * @param pNum            修改后的数量
     * @param requestListener 操作结果
     */
    public void updateProductNumber(String uid, String pid, String pType, String pNum, final EmptyCallback requestListener) {
        // pType and pNum stay strings and are not parsed, so no range check on the new number
        // happens in this method.
        NetworkRequest.getInstance(mContext).updateProductNumber(uid, pid, pType, pNum, new RequestCallBack<CommonResultEntity>() {
            @Override
            public void onSuccess(CommonResultEntity result) {
                if (!mIsCancel) {
                    ModelUtil.handleCommonResult(result, requestListener);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, msg);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, null);
                }
            }
        });
    }

    /**
     * 删除加价购的赠品
     *
     * @param uid             uid
     * @param itemId          itemId
     * @param dataId          赠品dataId
     * @param requestListener 操作结果
     */
    public void deleteIncreaseProduct(String uid, String itemId, String dataId, final EmptyCallback requestListener) {
        // Removes one add-on gift, identified by itemId and dataId, and reports through the shared
        // handler pattern.
        NetworkRequest.getInstance(mContext).deleteIncreaseProduct(uid, itemId, dataId, new RequestCallBack<CommonResultEntity>() {

            @Override
            public void onSuccess(CommonResultEntity result) {
                if (!mIsCancel) {
                    ModelUtil.handleCommonResult(result, requestListener);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, msg);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, null);
                }
            }
        });
    }

    /**
     * 选择赠品
     *
     * @param uid             uid
     * @param itemId          itemId
     * @param present         present
     * @param requestListener 操作结果
     */
    public void choosePresentGift(String uid, String itemId, String present, final EmptyCallback requestListener) {
        // present is forwarded as given for itemId; results follow the shared handler pattern.
        NetworkRequest.getInstance(mContext).choosePresentGift(uid, itemId, present, new RequestCallBack<CommonResultEntity>() {

            @Override
            public void onSuccess(CommonResultEntity result) {
                if (!mIsCancel) {
                    ModelUtil.handleCommonResult(result, requestListener);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, msg);
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (!mIsCancel) {
                    ModelUtil.handleError(requestListener, null);
                }
            }
        });
    }

    /**
     * 全部取消,之后的请求结果不再回调
     */
    public void cancelAll() {
        // Setting the flag silences every pending handler, and clearing mContext and
        // mResultCallBack drops the references this model held.
        this.mContext = null;
        this.mIsCancel = true;
        this.mResultCallBack = null;
    }
}
