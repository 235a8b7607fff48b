/*
 * Shows the shopping-cart tab: it loads the cart through ShoppingCartModel, maps the returned shop
 * list into adapter nodes and switches the view helper between loading, empty, error and success
 * states. Cart actions from the adapter arrive through ShoppingEventListenerImpl, and each one
 * calls a model method with the shared mEmptyCallback. On success that callback fetches the whole
 * cart again, and on failure it shows a toast. The mIsRequesting flag allows one request at a time
 * and blocks edit-mode changes while it is set. Event-bus notices only set mNeedRefresh, and the
 * reload happens on the next onResume. The lifecycle order matters: onCreateView builds the view
 * helper, onViewCreated builds the adapter, and onActivityCreated builds the model and starts the
 * first load.
 */
package com.sellalor.KmMall.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.CommodityDetailActivity;
import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.activity.SettleActivity;
import com.sellalor.KmMall.adapter.ShoppingCartRecyclerAdapter;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.manager.IAccountManager;
import com.sellalor.KmMall.model.ShoppingCartModel;
import com.sellalor.KmMall.model.ShoppingCartNodeMapper;
import com.sellalor.KmMall.model.UITestModel;
import com.sellalor.KmMall.model.entity.GiftIncreaseWrapper;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes;
import com.sellalor.KmMall.model.interfaces.EmptyCallback;
import com.sellalor.KmMall.model.interfaces.ListResultCallBack;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.DialogUtil;
import com.sellalor.KmMall.util.Network;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.ToastUtil;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TabShoppingCartFragment extends BaseFragment implements ShoppingCartPresenter {
    private static final String TAG = TabShoppingCartFragment.class.getSimpleName();

    private ShoppingCartView mShoppingCartView;
    private ShoppingCartRecyclerAdapter mShoppingCartAdapter;
    private ShoppingCartModel mShoppingCartModel;
    /**
     * Set by loadShoppingCartDataCheck and beginRequesting; cleared by onLoadShoppingCartData,
     * onNotShoppingCartData and endRequesting. The adapter reads it through isProgressing.
     */
    private boolean mIsRequesting;//正在请求数据
    /**
     * Set by the event-bus subscribers and consumed once in onResume.
     */
    private boolean mNeedRefresh;

    /**
     * Both gift dialogs are kept in fields so onDismissSheet can close whichever one is still
     * showing.
     */
    private GiftIncreaseSelectFragmentDialog giftIncreaseSelectFragmentDialog;
    private GiftPresentSelectFragmentDialog giftPresentSelectFragmentDialog;

    /**
     * Shared completion for every cart change. On success it fetches the cart directly instead of
     * going through loadShoppingCartDataCheck, because beginRequesting has already set
     * mIsRequesting and the check would refuse. The flag then stays set until the fresh data or an
     * empty/error result clears it.
     */
    private EmptyCallback mEmptyCallback = new EmptyCallback() {
        @Override
        public void onSuccess() {
            realLoadData();
        }

        @Override
        public void onFail(String msg) {
            // On failure the cart rows are left as they were; endRequesting only clears the flag
            // and hides the loading layout.
            ToastUtil.showToast(msg);
            endRequesting();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, not tied to the view. Events that arrive
        // while the view is destroyed still mark mNeedRefresh.
        EventBus.getDefault().register(this);
    }

    /**
     * The view helper is created anew with each fragment view, since onDestroyView destroys the
     * old one. The adapter is likewise rebuilt in onViewCreated each time.
     */
    private void initShoppingCartView() {
        mShoppingCartView = new ShoppingCartView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper must exist before inflating, because it supplies the layout id and receives
        // the inflated view.
        initShoppingCartView();
        View view = inflater.inflate(mShoppingCartView.getLayoutId(), container, false);
        mShoppingCartView.onCreatedView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt for every new view. Its listener reads mIsRequesting and calls the model, so the
        // model must be set (onActivityCreated) before any user action arrives.
        mShoppingCartAdapter = new ShoppingCartRecyclerAdapter(getContext());
        ShoppingCartRecyclerAdapter.ShoppingEventListener shoppingEventListener = new ShoppingEventListenerImpl();
        mShoppingCartAdapter.setShoppingEventListener(shoppingEventListener);
        mShoppingCartAdapter.setOnEditModeCheckStateChangeListener(new ShoppingCartRecyclerAdapter.OnEditModeCheckStateChangeListener() {
            @Override
            public void onCheckStateChanged(boolean isCheckAll) {
                // Keeps the view's "check all" text in step with the adapter's edit-mode
                // selection.
                mShoppingCartView.changeCheckTvState(isCheckAll);
            }
        });
        mShoppingCartView.setRecyclerAdapter(mShoppingCartAdapter);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The model is created after the adapter and view exist, so its callbacks always find both
        // in place. Without a network connection the error state is shown and no load starts.
        initShoppingCartModel();
        mShoppingCartView.created();
        if (!Network.isAvailable(getContext())) {
            mShoppingCartView.error();
        } else {
            mShoppingCartView.autoLoading();
        }
    }

    private void initShoppingCartModel() {
        mShoppingCartModel = new ShoppingCartModel(getContext());
        mShoppingCartModel.setShoppingCartDataCallBack(new ListResultCallBack<ShoppingCartEntity>() {

            @Override
            public void onSuccess(ShoppingCartEntity shoppingCartEntity) {
                // Only the success path maps data. An empty result shows the empty state and a
                // failure shows the error state, both through onNotShoppingCartData.
                List<ShoppingCartNodes.BaseNode> scBaseNodes = ShoppingCartNodeMapper.mapper(shoppingCartEntity.returnObject.shopList);
                onLoadShoppingCartData(scBaseNodes);
            }

            @Override
            public void onEmpty() {
                onNotShoppingCartData(true);
            }

            @Override
            public void onFail(String msg) {
                onNotShoppingCartData(false);
            }
        });

    }

    @Override
    public boolean reload() {
        // Returns whether a load was actually started, so a caller can tell a refused reload
        // apart.
        return loadShoppingCartDataCheck();
    }


    /**
     * 加载数据前检查当前Model的数据状态
     */
    private boolean loadShoppingCartDataCheck() {
        // Guards against overlapping loads. For example, two quick calls give true and then false,
        // and the second makes no request until the first result clears the flag.
        boolean started = true;
        if (mIsRequesting) {
            started = false;
        } else {
            mIsRequesting = true;
            realLoadData();
        }
        return started;
    }

    private void realLoadData() {
        // A guest gets an empty uid, and the request is still sent with it.
        String uid = getUid();
        mShoppingCartModel.getShoppingCartData(uid);
    }

    private void onNotShoppingCartData(boolean isEmpty) {
        // The login layout is refreshed on every result, so a logged-out user sees the login
        // prompt beside the empty or error state.
        checkUserLoginState();
        mIsRequesting = false;
        // Old rows and edit mode are cleared so no stale selection survives into the empty or
        // error state.
        mShoppingCartAdapter.clear();
        mShoppingCartAdapter.setEditMode(false);
        if (isEmpty) {
            mShoppingCartView.empty();
        } else {
            mShoppingCartView.error();
        }


    }

    private void onLoadShoppingCartData(List<ShoppingCartNodes.BaseNode> scBaseNodes) {
        // The login state and its type are pushed to the adapter before setData, so they are
        // already in place when the new rows are set.
        checkUserLoginState();
        checkUserLoginStateForAddapter();
        mShoppingCartAdapter.clear();
         mShoppingCartAdapter.setData(scBaseNodes);

        mShoppingCartView.success();
        mIsRequesting = false;
    }

    private void checkUserLoginState() {
        boolean userLogged = AccountManager.getInstance().isUserLogged();
        if (userLogged) {
            mShoppingCartView.hideLoginLayout();
        } else {
            mShoppingCartView.showLoginLayout();
        }
    }

    private void checkUserLoginStateForAddapter() {
        boolean userLogged = AccountManager.getInstance().isUserLogged();
        boolean earType = AccountManager.getInstance().getUserLoginType().isEarType();
        if (userLogged) {
            // Both branches pass the logged-in value through, so this equals
            // setLoginState(userLogged, earType); earType is read even for a guest.
            mShoppingCartAdapter.setLoginState(true,earType);
        } else {
            mShoppingCartAdapter.setLoginState(false,earType);
        }
    }




    /**
     * Returns the user id when logged in and otherwise the empty string. Every model call in this
     * class passes this value.
     */
    private String getUid() {
        IAccountManager accountManager = AccountManager.getInstance();
        String uid = "";
        if (accountManager.isUserLogged()) {
            uid = accountManager.getUserId();
        }
        return uid;
    }

    @Override
    public boolean onEditModeChange(boolean isEditMode) {
        // Refused while a request is in flight; false tells the caller the mode did not change.
        if (mIsRequesting) {
            return false;
        }
        mShoppingCartAdapter.setEditMode(isEditMode);
        return true;
    }

    @Override
    public boolean performEditModeSelect(boolean isSelectAll) {
        // Same guard as onEditModeChange. Only the adapter's check marks change, and no request is
        // made.
        if (mIsRequesting) {
            return false;
        }
        mShoppingCartAdapter.changeEditModeCheckState(isSelectAll);
        return true;
    }

    @Override
    public void deleteInEditModeAllSeleteProduct() {
        // The list is final because the confirm callback uses it later. An empty or null selection
        // stops with a toast and no dialog.
        final List<ShoppingCartEntity.ShopProductEntity> allCheckIdInEditMode = mShoppingCartAdapter.getAllCheckIdInEditMode();
        if (Checker.isEmpty(allCheckIdInEditMode)) {
            ToastUtil.showToast(R.string.please_select_the_goods_to_be_deleted);
            return;
        }
        String content = ResourceUtil.getString(R.string.whether_to_remove_the_product_from_the_shopping_cart);
        DialogUtil.showConfirmDialog(getContext(), content, new DialogUtil.MessageDialogListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                beginRequesting();
                // The selected products are joined into one pid string, so a single delete request
                // covers them all.
                String productPidS = ShoppingCartDataFactory.createProductPidS(allCheckIdInEditMode);
                mShoppingCartModel.deleteProduct(getUid(), productPidS, mEmptyCallback);
            }
        });
    }

    @Override
    public void onClickLogin() {
        doLogin();
    }

    private void doLogin() {
        Intent intent = new Intent(getContext(), LoginRegisterActivity.class);
        // Marks the login screen as opened from the cart.
        intent.putExtra("isFromShoppingCart", true);
        startActivity(intent);
    }

    @Override
    public boolean isDestroy() {
        // Reports detachment from the activity, not destruction of the view.
        return isDetached();
    }

    @Override
    public void onDestroyView() {
        if (mShoppingCartView != null) {
            // The helper is released before super tears down the view. A new one is built in the
            // next onCreateView.
            mShoppingCartView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login layout is refreshed on every resume, even when no reload is due.
        checkUserLoginState();
        if (mNeedRefresh) {
            // The flag is cleared even when a request is running. In that case this refresh is
            // skipped rather than deferred.
            mNeedRefresh = false;
            if (!mIsRequesting && mShoppingCartView != null) {
                mShoppingCartView.autoLoading();
            }
        }
    }

    /**
     * The payload of this and the next two subscribers is ignored; each only schedules a reload
     * for the next resume.
     */
    @Subscriber(tag = "SHOPPING_CART_PRODUCT_ADD_TO_CART")
    public void onProductAdd(int pid) {
        mNeedRefresh = true;
    }

    @Subscriber(tag = "ACCOUNT_LOGIN_STATE_CHANGE")
    public void onUserLogin(boolean isLogin) {
        mNeedRefresh = true;
    }

    @Subscriber(tag = "SHOPPING_CART_ORDER_COMMIT")
    public void onOrderCommit(String orderCommitData) {
        mNeedRefresh = true;
    }


    @Subscriber(tag = "SHOPPING_CART_HOME_TAB_DISMISS_BOTTOM_SHEET")
    public void onDismissSheet(String id) {
        // Only visible dialogs are dismissed; a null or hidden one is skipped.
        if (giftPresentSelectFragmentDialog != null && giftPresentSelectFragmentDialog.isVisible())
            giftPresentSelectFragmentDialog.dismiss();
        if (giftIncreaseSelectFragmentDialog != null && giftIncreaseSelectFragmentDialog.isVisible())
            giftIncreaseSelectFragmentDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mShoppingCartModel != null) {
            // Pending model requests are cancelled, so their callbacks do not run into a destroyed
            // fragment.
            mShoppingCartModel.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Idempotent: a second call while already requesting does not show the loading layout again.
     */
    private void beginRequesting() {
        if (!mIsRequesting) {
            mIsRequesting = true;
            mShoppingCartView.showLoadingLayout();
        }
    }

    /**
     * Only acts when a request is marked, so a repeated failure does not hide the layout twice.
     */
    private void endRequesting() {
        if (mIsRequesting) {
            mIsRequesting = false;
            mShoppingCartView.hideLoadingLayout();
        }
    }

    private void getShoppingCartInfo() {
        // Loads the cart from the local file test_shopping.json through UITestModel instead of the
        // network. It maps the nodes on a background thread and binds them in onPostExecute. It
        // never touches mIsRequesting and ignores failure.
        new UITestModel<ShoppingCartEntity>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(final ShoppingCartEntity shoppingCartEntity) {
                new AsyncTask<Void, Void, List<ShoppingCartNodes.BaseNode>>() {
                    @Override
                    protected List<ShoppingCartNodes.BaseNode> doInBackground(Void... params) {
                        List<ShoppingCartNodes.BaseNode> scBaseNodes = ShoppingCartNodeMapper.mapper(shoppingCartEntity.returnObject.shopList);
                        return scBaseNodes;
                    }

                    @Override
                    protected void onPostExecute(List<ShoppingCartNodes.BaseNode> baseNodes) {
                        super.onPostExecute(baseNodes);
                        mShoppingCartAdapter.setData(baseNodes);
                        mShoppingCartView.success();
                    }
                }.execute();
            }
        }.getTestData(getContext(), "test_shopping.json");
    }

    /**
     * Each action that changes the cart calls beginRequesting first and passes mEmptyCallback, so
     * the result always reloads the cart or ends the request.
     */
    private class ShoppingEventListenerImpl extends ShoppingCartRecyclerAdapter.ShoppingEventListener {
        @Override
        public boolean isProgressing() {
            return mIsRequesting;
        }

        @Override
        public void onProductsCheckChanged(List<ShoppingCartEntity.ShopProductEntity> shopProductEntities, boolean isChecked) {
            // Checking or unchecking is sent to the server for all given products in one call, not
            // just stored in the adapter.
            String pids = ShoppingCartDataFactory.createProductPidS(shopProductEntities);
            beginRequesting();
            mShoppingCartModel.checkProduct(getUid(), pids, isChecked, mEmptyCallback);
        }

        @Override
        public void onDeleteProduct(final ShoppingCartEntity.ShopProductEntity productDelete) {
            // Single-product delete asks for confirmation; only a confirmed delete starts a
            // request.
            String deleteConfirmMsg = getString(R.string.whether_to_remove_the_product_from_the_shopping_cart);
            DialogUtil.showConfirmDialog(getContext(), deleteConfirmMsg, new DialogUtil.MessageDialogListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    beginRequesting();
                    mShoppingCartModel.deleteProduct(getUid(), productDelete.pid, mEmptyCallback);
                }
            });
        }

        @Override
        public void onSelectIncreaseProduct(ShoppingCartEntity.ShopItemEntity shopItemEntity) {
            // A new dialog is created on each call and replaces the field that onDismissSheet uses
            // to close it.
            giftIncreaseSelectFragmentDialog =new GiftIncreaseSelectFragmentDialog();
            giftIncreaseSelectFragmentDialog.setShopProductEntity(shopItemEntity);
            giftIncreaseSelectFragmentDialog.show(getChildFragmentManager(), GiftIncreaseSelectFragmentDialog.class.getName());
            giftIncreaseSelectFragmentDialog.setOnIncreaseDialogDismiss(new GiftIncreaseSelectFragmentDialog.OnIncreaseGiftChangedListener() {
                @Override
                public void onDismiss(List<GiftIncreaseWrapper> selectGift, ShoppingCartEntity.ShopItemEntity shopItemEntity) {
                    String itemId = shopItemEntity.id;
                    // An empty or null gift selection still sends a request, with an empty string
                    // as the gift map for this item.
                    if (Checker.isEmpty(selectGift)) {
                        beginRequesting();
                        mShoppingCartModel.chooseIncreaseProduct(getUid(), "", itemId, mEmptyCallback);
                    } else {
                        String increaseGiftPmap = ShoppingCartDataFactory.createIncreaseGiftPmap(selectGift);
                        beginRequesting();
                        mShoppingCartModel.chooseIncreaseProduct(getUid(), increaseGiftPmap, itemId, mEmptyCallback);
                    }

                }
            });
        }

        @Override
        public void onSelectPresentGift(final ShoppingCartEntity.ShopItemEntity shopItemEntity) {
            giftPresentSelectFragmentDialog = new GiftPresentSelectFragmentDialog();
            giftPresentSelectFragmentDialog.setShopProductEntity(shopItemEntity);
            giftPresentSelectFragmentDialog.show(getChildFragmentManager(), GiftPresentSelectFragmentDialog.class.getName());
            giftPresentSelectFragmentDialog.setOnGiftPresentSelectedListener(new GiftPresentSelectFragmentDialog.OnGiftPresentSelectedListener() {
                @Override
                public void onGiftPresentSelected(String present, ShoppingCartEntity.ShopItemEntity shopProductEntity) {
                    // An empty present string sends nothing, so the cart stays as it was.
                    if (!TextUtils.isEmpty(present)) {
                        beginRequesting();
                        // Uses the item captured from the outer call, not the entity the dialog
                        // passes back.
                        mShoppingCartModel.choosePresentGift(getUid(), shopItemEntity.id, present, mEmptyCallback);
                    }
                }
            });
        }

        @Override
        public void onSelectProductActivity(final ShoppingCartEntity.ShopProductEntity shopProductEntity) {
          SelectPreferentialActivityFragmentDialog  selectPreferentialActivityFragmentDialog = new SelectPreferentialActivityFragmentDialog();
            selectPreferentialActivityFragmentDialog.setShopProductEntity(shopProductEntity);
            selectPreferentialActivityFragmentDialog.show(getChildFragmentManager(), SelectPreferentialActivityFragmentDialog.class.getName());
            selectPreferentialActivityFragmentDialog.setOnPreferentialActivityChangeLinstener(new SelectPreferentialActivityFragmentDialog.OnPreferentialActivityChangeListener() {
                @Override
                public void OnPreferentialActivityChange(ShoppingCartEntity.ShopProductEntity shopProductEntity, String promotionId) {
                    beginRequesting();
                    // Sends the chosen promotion id for the product pid that the dialog returns.
                    mShoppingCartModel.updateProductPromotion(getUid(), promotionId, shopProductEntity.pid, mEmptyCallback);
                }
            });
        }

        @Override
        public void onProductImageClick(String skuId) {
            Intent intent = new Intent(getContext(),CommodityDetailActivity.class);
            // The sku id string is converted to an int before being passed to the detail screen.
            intent.putExtra("productSkuId", StringUtils.StringToInt(skuId));
            startActivity(intent);
        }

        @Override
        public void onProductCountChange(ShoppingCartEntity.ShopProductEntity shopProductEntity, int count) {
            beginRequesting();
            // The third argument is sent empty; only the pid and the new count as a string vary.
            mShoppingCartModel.updateProductNumber(getUid(), shopProductEntity.pid, "", String.valueOf(count), mEmptyCallback);
        }

        @Override
        public void onSettleProducts(List<ShoppingCartEntity.ShopProductEntity> checkedAllIdInNormalMode) {
            // Settling needs a logged-in user; a guest is sent to the login screen instead.
            boolean userLogged = AccountManager.getInstance().isUserLogged();
            if (userLogged) {
                String productPidS = ShoppingCartDataFactory.createProductPidS(checkedAllIdInNormalMode);
                SettleActivity.start(getContext(), productPidS);
            } else {
                doLogin();
            }
        }

        @Override
        public void onDeleteIncreaseProduct(final String itemId, final ShoppingCartEntity.GiftEntity giftEntity) {
            String deleteConfirmMsg = getString(R.string.whether_to_remove_the_product_from_the_shopping_cart);
            DialogUtil.showConfirmDialog(getContext(), deleteConfirmMsg, new DialogUtil.MessageDialogListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    beginRequesting();
                    mShoppingCartModel.deleteIncreaseProduct(getUid(), itemId, giftEntity.dataId, mEmptyCallback);
                }
            });

        }

        @Override
        public void onClickProductCountText(ShoppingCartEntity.ShopProductEntity shopProductEntity , final int count) {
            // The dialog gets the current count, the stock count and the entity. The entity comes
            // back as youTempObj, where the instanceof check recovers it.
            NumberEditFragmentDialog newInstance = NumberEditFragmentDialog.newInstance(count,shopProductEntity.stockCount ,shopProductEntity);
            newInstance.setOnEditCompletedListener(new NumberEditFragmentDialog.OnEditCompletedListener() {
                @Override
                public void onEditCompleted(int number, Object youTempObj) {
                    if (youTempObj instanceof ShoppingCartEntity.ShopProductEntity) {
                        // Zero or negative numbers are ignored, so this path never removes a
                        // product.
                        if (number > 0) {
                            beginRequesting();
                            ShoppingCartEntity.ShopProductEntity shopProductEntity = (ShoppingCartEntity.ShopProductEntity) youTempObj;
                            mShoppingCartModel.updateProductNumber(getUid(), shopProductEntity.pid, "", String.valueOf(number), mEmptyCallback);
                        }
                    }
                }
            });
            newInstance.show(getChildFragmentManager(), NumberEditFragmentDialog.class.getName());


        }
    }
}
