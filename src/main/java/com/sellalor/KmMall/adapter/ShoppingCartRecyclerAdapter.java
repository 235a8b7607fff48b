/*
 * Feeds a RecyclerView with a flat list of shopping-cart nodes: shops, activities, products,
 * packages, package items, gifts and per-shop settle rows. For each node it picks a row type, then
 * creates and binds the matching view holder. getItemViewType maps each node's node type to a
 * view-type constant, and onCreateViewHolder and onBindViewHolder delegate to an inner controller.
 * That controller wires every new holder to one shared set of click listeners held by an inner
 * provider. Those listeners read the clicked node from the view's tag and either forward the
 * request to the host's ShoppingEventListener or, in edit mode, flip a local check state and
 * redraw.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.shoppingcartholder.ActivityViewHolder;
import com.sellalor.KmMall.adapter.shoppingcartholder.BaseShoppingCartViewHolder;
import com.sellalor.KmMall.adapter.shoppingcartholder.GiftViewHolder;
import com.sellalor.KmMall.adapter.shoppingcartholder.PackageProductViewHolder;
import com.sellalor.KmMall.adapter.shoppingcartholder.PackageViewHolder;
import com.sellalor.KmMall.adapter.shoppingcartholder.ProductViewHolder;
import com.sellalor.KmMall.adapter.shoppingcartholder.ShopSettleViewHolder;
import com.sellalor.KmMall.adapter.shoppingcartholder.ShopViewHolder;
import com.sellalor.KmMall.model.ShoppingCartBeanHelper;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity.GiftEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity.ShopItemEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity.ShopProductEntity;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.ActivitysNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.BaseNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.CheckChain;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.CheckableNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.GiftNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.PackageNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.PackageProductNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.ProductNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.ShopNode;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes.ShopSettleNode;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.AddAndSubView;
import com.library.ui.adapter.recyclerview.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from getData(), a flat list in which shops, their activities, products and settle rows
 * sit side by side. Node check states use index 1 for the normal selection that is reported to the
 * host, and index 2 for the local edit-mode selection.
 */
public class ShoppingCartRecyclerAdapter extends RecyclerAdapter<BaseNode, BaseShoppingCartViewHolder> {

    private static final String TAG = ShoppingCartRecyclerAdapter.class.getSimpleName();

    /**
     * 购物车节点
     */
    public static final int ITEM_TYPE_SHOP = 0;
    /**
     * 购物车活动节点
     */
    public static final int ITEM_TYPE_ACTIVITY = 1;
    /**
     * 购物车普通商品节点
     */
    public static final int ITEM_TYPE_PRODUCT = 2;
    /**
     * 购物车套餐商品节点
     */
    public static final int ITEM_TYPE_PACKAGE = 3;
    /**
     * 商家购物车结算节点
     */
    public static final int ITEM_SHOP_SETTLE = 4;
    /**
     * 赠品节点
     */
    public static final int ITEM_GIT = 5;
    /**
     * 套餐中的商品
     */
    public static final int PACKAGE_PRODUCT = 6;

    // common
    private boolean mIsMember;
    /**
     * Login flag handed only to product holders during binding; it is set only through
     * setLoginState.
     */
    private boolean mIsUserLogin;
    /**
     * When true, the normal selection, count, activity and gift-choice listeners ignore clicks.
     * Every holder receives this flag through setInEditMode on each bind.
     */
    private boolean mIsEditMode;
    // provider
    private ShoppingCartViewHolderController mViewHolderController;
    /**
     * Created once in init; the same listener instances are shared by every holder the controller
     * creates.
     */
    private ListenerProvider mListenerProvider;

    /**
     * Every listener in ListenerProvider dereferences this, so it must be set before any row can
     * be clicked.
     */
    private ShoppingEventListener mShoppingEventListener;
    /**
     * Optional; told whether every shop is selected after an edit-mode toggle.
     */
    private OnEditModeCheckStateChangeListener mOnEditModeCheckStateChangeListener;


    /**
     * The inherited constructor runs first so the base adapter is ready, including the inherited
     * mLayoutInflater used by onCreateViewHolder. init then builds the controller and the listener
     * provider.
     */
    public ShoppingCartRecyclerAdapter(Context context) {
        super(context);
        init();
    }

    /**
     * Stores both flags and redraws everything, because holders read them only at bind time.
     * Product, package-product and settle holders read the member flag; only product holders read
     * the login flag.
     */
    public void setLoginState(boolean isUserLogin, boolean isMember) {
        mIsMember = isMember;
        mIsUserLogin = isUserLogin;
        notifyDataSetChanged();
    }

    /**
     * Entering edit mode first clears every edit-mode selection, so each edit session starts with
     * nothing selected. Leaving edit mode does not clear index-2 states. The redraw follows in
     * both cases so holders pick up the new mode.
     */
    public void setEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
        if (mIsEditMode) {
            resetEditModeCheckState();
        }
        notifyDataSetChanged();
    }

    /**
     * Walks every node that is a CheckChain and initializes its index-2 state to false. Index 1,
     * the normal selection, is left alone.
     */
    private void resetEditModeCheckState() {
        List<BaseNode> dataList = getData();
        for (BaseNode node : dataList) {
            if (node instanceof CheckChain) {
                // 2: edit mode check state
                ((CheckChain) node).initCheckState(false, 2);
            }
        }
    }

    private void init() {
        mViewHolderController = new ShoppingCartViewHolderController();
        mListenerProvider = new ListenerProvider();
    }

    public void setShoppingEventListener(ShoppingEventListener listener) {
        this.mShoppingEventListener = listener;
    }

    public void setOnEditModeCheckStateChangeListener(OnEditModeCheckStateChangeListener onEditModeCheckStateChangeListener) {
        mOnEditModeCheckStateChangeListener = onEditModeCheckStateChangeListener;
    }

    /**
     * Select-all or clear-all for edit mode. It sets index 2 on ShopNode entries only, leaving
     * whatever reaches the nodes beneath them to ShopNode.setCheckState, then redraws. It does not
     * notify mOnEditModeCheckStateChangeListener.
     */
    public void changeEditModeCheckState(boolean checkType) {
        for (BaseNode node : getData()) {
            if (node instanceof ShopNode) {
                ((ShopNode) node).setCheckState(checkType, 2);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Collects the entities of nodes selected at index 2, keeping only entities that are
     * ShopProductEntity; a checked node holding any other entity type is skipped. Returns null
     * when the data list is empty, but an empty list when data exists and nothing qualifies, so
     * callers must handle both.
     */
    public List<ShopProductEntity> getAllCheckIdInEditMode() {
        List<BaseNode> itemList = getData();
        List<ShopProductEntity> list = null;
        if (!Checker.isEmpty(itemList)) {
            list = new ArrayList<>();
            for (BaseNode node : itemList) {
                if (node instanceof CheckableNode) {
                    CheckableNode checkableNode = (CheckableNode) node;
                    if (checkableNode.isChecked(2)) {
                        if (node.getEntity() instanceof ShopProductEntity) {
                            list.add((ShopProductEntity) node.getEntity());
                        }
                    }
                }
            }
        }
        return list;
    }


    /**
     * Maps the node's node type to a view-type constant, and the numbers differ. For example, node
     * type 5 yields PACKAGE_PRODUCT (6), node types 6 and 7 both yield ITEM_GIT (5), and 2 and 3
     * share ITEM_TYPE_PRODUCT. Any node type outside 0 to 8 throws, so a new node type needs a
     * case here and in the controller.
     */
    @Override
    public int getItemViewType(int position) {
        BaseNode node = (BaseNode) getItem(position);
        int itemType = 0;
        switch (node.getNodeType()) {
            // 店铺
            case 0:
                itemType = ITEM_TYPE_SHOP;
                break;
            // 活动
            case 1:
                itemType = ITEM_TYPE_ACTIVITY;
                break;
            case 2:
            case 3:
                itemType = ITEM_TYPE_PRODUCT;
                break;
            case 4:
                itemType = ITEM_TYPE_PACKAGE;
                break;
            case 5:
                itemType = PACKAGE_PRODUCT;
                break;
            case 6:
            case 7:
                itemType = ITEM_GIT;
                break;
            // 店铺结算
            case 8:
                itemType = ITEM_SHOP_SETTLE;
                break;
            default:
                throw new IllegalStateException("ShoppingCartAdapter getItemViewType 不支持的Item类型");
        }
        return itemType;
    }


    @Override
    public BaseShoppingCartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to the controller, which inflates the layout for viewType and attaches the
        // shared listeners that row type supports.
        return mViewHolderController.createViewHolder(mLayoutInflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseShoppingCartViewHolder holder, int position) {
        // Binding is delegated so the current edit, login and member flags reach the holder before
        // its data.
        mViewHolderController.distributionItem(holder, position);
    }

    /**
     * Reports the select-all state after one edit-mode toggle. When the toggle deselected
     * something, it reports false without scanning. When it selected something, it reports true
     * only if no ShopNode is unchecked at index 2, and a list with no ShopNode also yields true.
     * Example: with three shops and the second unchecked, the scan stops at that shop and reports
     * false.
     */
    private void checkAllEditCheckState(boolean isSelect) {
        if (isSelect) {
            boolean isCheckAll = true;
            for (BaseNode node : getData()) {
                if (node instanceof ShopNode) {
                    ShopNode shopNode = (ShopNode) node;
                    if (!shopNode.isChecked(2)) {
                        isCheckAll = false;
                        break;
                    }
                }
            }
            if (mOnEditModeCheckStateChangeListener != null) {
                mOnEditModeCheckStateChangeListener.onCheckStateChanged(isCheckAll);
            }
        } else {
            if (mOnEditModeCheckStateChangeListener != null) {
                mOnEditModeCheckStateChangeListener.onCheckStateChanged(false);
            }
        }
    }

    /**
     * Receives the edit-mode select-all state; it is called only from checkAllEditCheckState.
     */
    public interface OnEditModeCheckStateChangeListener {

        void onCheckStateChanged(boolean isChecked);
    }

    /**
     * Host callbacks for the cart. In normal mode the adapter never changes check states, counts
     * or deletions itself; it only reports each request here.
     */
    public static abstract class ShoppingEventListener {

        /**
         * return whether the shopping cart is in progress
         */
        public abstract boolean isProgressing();

        /**
         * select products & set their check state
         */
        public abstract void onProductsCheckChanged(List<ShopProductEntity> shopProductEntities, boolean isCheck);

        /**
         * delete a product
         */
        public abstract void onDeleteProduct(ShopProductEntity shopProductEntity);

        /**
         * product count changed
         */
        public abstract void onProductCountChange(ShopProductEntity shopProductEntity, int newCount);

        /**
         * Asks to remove a gift entry; activityId is the id of the ShopItemEntity on the gift's
         * parent activity node.
         */
        public abstract void onDeleteIncreaseProduct(String activityId, GiftEntity giftEntity);

        /**
         * Requested when an activity row's entity passes ShoppingCartBeanHelper.isIncreaseGift.
         */
        public abstract void onSelectIncreaseProduct(ShopItemEntity shopItemEntity);

        /**
         * Requested when the activity row's entity fails isIncreaseGift but passes isMeetGift.
         */
        public abstract void onSelectPresentGift(ShopItemEntity shopItemEntity);

        /**
         * Requested from a product row's activity control, outside edit mode and while no request
         * is in progress.
         */
        public abstract void onSelectProductActivity(ShopProductEntity shopProductEntity);

        /**
         * count is clicked
         */
        public abstract void onClickProductCountText(ShopProductEntity shopProductEntity, int limitNum);

        /**
         * send products to settle
         */
        public abstract void onSettleProducts(List<ShopProductEntity> selectedProductCache);

        /**
         * Receives the String stored as the clicked image view's tag.
         */
        public abstract void onProductImageClick(String url);
    }

    /**
     * Holds one instance of each click listener, shared by all holders. Each listener finds its
     * node in the clicked view's tag, so it depends on the holder having tagged the view with the
     * right node type. Most calls are skipped while the host reports progress and, for the
     * normal-selection listeners, while in edit mode.
     */
    private class ListenerProvider {

        // chose product listener
        private View.OnClickListener shopClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop's index-1 state decides the direction: only items whose state equals
                // the shop's are collected, since those are the ones that change when the shop
                // toggles. Example: a checked shop with three products, two of them checked, sends
                // those two with false; an unchecked shop sends only its unchecked items with
                // true. Nodes are not changed here; the host applies the result.
                if (!mShoppingEventListener.isProgressing() && !mIsEditMode) {
                    ShopNode shopNode = (ShopNode) v.getTag();
                    boolean isCheck = shopNode.isChecked(1);
                    List<ShopProductEntity> entityList = new ArrayList<>();
                    List<CheckableNode> checkableNodeList = ShoppingCartBeanHelper.getAllCheckableFilterInvalidate(shopNode);
                    for (CheckableNode checkableNode : checkableNodeList) {
                        boolean isChecked = checkableNode.isChecked(1);
                        if ((isCheck && isChecked) || (!isCheck && !isChecked)) {
                            if (checkableNode.getEntity() instanceof ShopProductEntity) {
                                ShopProductEntity shopProductEntity = (ShopProductEntity) checkableNode.getEntity();
                                entityList.add(shopProductEntity);
                            }
                        }
                    }
                    // Items come from getAllCheckableFilterInvalidate, so its filtering decides
                    // what can toggle. An empty list, for instance when every item is filtered
                    // out, shows a toast instead of sending an empty callback.
                    if (!Checker.isEmpty(entityList)) {
                        mShoppingEventListener.onProductsCheckChanged(entityList, !isCheck);
                    } else {
                        ToastUtil.showToast(R.string.no_product_can_check);
                    }
                }
            }
        };

        // to settle product listener
        private View.OnClickListener shopToSettleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mShoppingEventListener.isProgressing() && !mIsEditMode) {
                    ShopSettleNode shopSettleNode = (ShopSettleNode) v.getTag();
                    // Settles only the checked products of this settle row's own shop. A single
                    // product failing isProductCanSettle aborts the whole request with a toast, so
                    // nothing is sent partially. Having no checked product shows a different
                    // toast.
                    List<ShopProductEntity> shopProductEntityList = ShoppingCartBeanHelper.getAllCheckProduct(shopSettleNode.getShopNode());
                    if (!Checker.isEmpty(shopProductEntityList)) {
                        for (ShopProductEntity shopProductEntity : shopProductEntityList) {
                            if (!ShoppingCartBeanHelper.isProductCanSettle(shopProductEntity)) {
                                ToastUtil.showToast(R.string.has_some_product_can_not_settle);
                                return;
                            }
                        }
                        mShoppingEventListener.onSettleProducts(shopProductEntityList);
                    } else {
                        ToastUtil.showToast(R.string.please_select_product);
                    }
                }
            }
        };

        // product checker
        private View.OnClickListener productCheckListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Package and product rows share this listener, and the tag type picks the branch.
                // Either way, a one-element list with the inverted index-1 state goes to the host.
                // A tag of any other type is ignored.
                if (!mShoppingEventListener.isProgressing() && !mIsEditMode) {
                    Object object = v.getTag();
                    if (object instanceof PackageNode) {
                        // package
                        PackageNode packageNode = (PackageNode) object;
                        boolean isCheck = packageNode.isChecked(1);
                        List<ShopProductEntity> entityList = new ArrayList<>();
                        entityList.add(packageNode.getEntity());
                        mShoppingEventListener.onProductsCheckChanged(entityList, !isCheck);
                    } else if (object instanceof ProductNode) {
                        // product
                        ProductNode productNode = (ProductNode) object;
                        boolean isCheck = productNode.isChecked(1);
                        List<ShopProductEntity> entityList = new ArrayList<>();
                        entityList.add(productNode.getEntity());
                        mShoppingEventListener.onProductsCheckChanged(entityList, !isCheck);
                    }
                }
            }
        };

        // product add & sub number listener
        private AddAndSubView.AddAndSubListener addAndSubListener = new AddAndSubView.AddAndSubListener() {

            @Override
            public boolean onPrepareChangeCheck() {
                // Gate that the count control checks before changing its number: changes are
                // refused while a request is in progress or in edit mode.
                return !mShoppingEventListener.isProgressing() && !mIsEditMode;
            }

            @Override
            public void onNumberChanged(AddAndSubView v, int number) {
                // Package counts recheck the progress flag before forwarding. Product counts are
                // forwarded without a second check, relying on onPrepareChangeCheck.
                Object object = v.getTag();
                if (object instanceof PackageNode) {
                    // package
                    PackageNode packageNode = (PackageNode) object;
                    if (!mShoppingEventListener.isProgressing()) {
                        mShoppingEventListener.onProductCountChange(packageNode.getEntity(), number);
                    }
                } else if (object instanceof ProductNode) {
                    // product
                    ProductNode productNode = (ProductNode) object;
                    mShoppingEventListener.onProductCountChange(productNode.getEntity(), number);
                }
            }

            @Override
            public void onClickText(AddAndSubView v, int limitNum) {
                // Tapping the count text is blocked in edit mode, and as in onNumberChanged only
                // the package branch rechecks progress. limitNum is passed through unchanged from
                // the count view.
                if (!mIsEditMode) {
                    Object object = v.getTag();
                    if (object instanceof PackageNode) {
                        // package
                        PackageNode packageNode = (PackageNode) object;
                        if (!mShoppingEventListener.isProgressing()) {
                            mShoppingEventListener.onClickProductCountText(packageNode.getEntity(), limitNum);
                        }
                    } else if (object instanceof ProductNode) {
                        // product
                        ProductNode productNode = (ProductNode) object;
                        mShoppingEventListener.onClickProductCountText(productNode.getEntity(), limitNum);
                    }
                }
            }
        };

        // product delete click listener
        private View.OnClickListener productDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is blocked only while in progress, not in edit mode. Deleting a gift
                // needs its owning activity: the gift's parent is cast to ActivitysNode, and that
                // node's ShopItemEntity id is sent along with the gift entity.
                if (!mShoppingEventListener.isProgressing()) {
                    Object object = v.getTag();
                    if (object instanceof PackageNode) {
                        // package
                        PackageNode packageNode = (PackageNode) object;
                        mShoppingEventListener.onDeleteProduct(packageNode.getEntity());
                    } else if (object instanceof ProductNode) {
                        // product
                        ProductNode productNode = (ProductNode) object;
                        mShoppingEventListener.onDeleteProduct(productNode.getEntity());
                    } else if (object instanceof GiftNode) {
                        GiftNode giftNode = (GiftNode) object;
                        ActivitysNode node = (ActivitysNode) giftNode.getParent();
                        String activity_id = ((ShopItemEntity) node.getEntity()).id;
                        mShoppingEventListener.onDeleteIncreaseProduct(activity_id, giftNode.getEntity());
                    }
                }
            }
        };

        // product gift or select activity
        private View.OnClickListener productActivityClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is cast before the gates are checked, so it must be a ProductNode even
                // when the click is then ignored.
                ProductNode productNode = (ProductNode) v.getTag();
                if (!mShoppingEventListener.isProgressing() && !mIsEditMode) {
                    mShoppingEventListener.onSelectProductActivity(productNode.getEntity());
                }
            }
        };

        // activity select gift or buy select gift
        private View.OnClickListener activityChoseRedemptionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag is ignored. The activity's entity is tested for an add-price exchange
                // first, then for a gift; an activity matching neither sends nothing.
                if (!mShoppingEventListener.isProgressing() && !mIsEditMode) {
                    ActivitysNode activitysNode = (ActivitysNode) v.getTag();
                    if (activitysNode != null) {
                        if (ShoppingCartBeanHelper.isIncreaseGift(activitysNode.getEntity())) {
                            // 加价换购
                            mShoppingEventListener.onSelectIncreaseProduct(activitysNode.getEntity());
                        } else if (ShoppingCartBeanHelper.isMeetGift(activitysNode.getEntity())) {
                            // 赠品
                            mShoppingEventListener.onSelectPresentGift(activitysNode.getEntity());
                        }
                    }
                }
            }
        };

        private View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No progress or edit-mode gate here; the tag must be the image URL string.
                String url = (String) v.getTag();
                mShoppingEventListener.onProductImageClick(url);
            }
        };

        private View.OnClickListener mEditModeCheckListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit-mode selection is kept locally: this flips the node's index-2 state,
                // recomputes select-all from the new state, and redraws so any cascaded changes
                // show. It does not check mIsEditMode itself.
                if (!mShoppingEventListener.isProgressing()) {
                    CheckableNode checkableNode = (CheckableNode) v.getTag();
                    boolean isCheck = checkableNode.isChecked(2);
                    checkableNode.setCheckState(!isCheck, 2);
                    checkAllEditCheckState(!isCheck);
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Creates and binds holders. It reads the outer adapter's data, flags and listener provider,
     * so it is an inner class rather than a static one.
     */
    public class ShoppingCartViewHolderController {

        /**
         * Each view type gets its own layout and only the listeners that row supports. For
         * example, package rows get the delete, count, check and edit-mode listeners but no image
         * or activity listener, and settle rows get only the settle listener. Unknown view types
         * throw.
         */
        public BaseShoppingCartViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            BaseShoppingCartViewHolder baseShoppingCartViewHolder;
            switch (viewType) {
                case ITEM_TYPE_SHOP:
                    // shop
                    int view_shop_id = R.layout.item_shopping_cart_shop;
                    ShopViewHolder shopViewHolder = new ShopViewHolder(inflater.inflate(view_shop_id, parent, false));
                    shopViewHolder.setShopClickListener(mListenerProvider.shopClickListener);
                    shopViewHolder.setEditModeClickListener(mListenerProvider.mEditModeCheckListener);
                    baseShoppingCartViewHolder = shopViewHolder;
                    break;
                case ITEM_TYPE_ACTIVITY:
                    // activity
                    int activity_id = R.layout.item_shopping_cart_activity;
                    ActivityViewHolder activityViewHolder = new ActivityViewHolder(inflater.inflate(activity_id, parent, false));
                    activityViewHolder.setActivityChoseRedemptionClickListener(mListenerProvider.activityChoseRedemptionClickListener);
                    baseShoppingCartViewHolder = activityViewHolder;
                    break;
                case ITEM_TYPE_PRODUCT:
                    // product
                    int product_item_id = R.layout.item_shopping_cart_product;
                    ProductViewHolder productViewHolder = new ProductViewHolder(inflater.inflate(product_item_id, parent, false));
                    productViewHolder.setAddAndSubListener(mListenerProvider.addAndSubListener);
                    productViewHolder.setImageClickListener(mListenerProvider.imageClickListener);
                    productViewHolder.setProductActivityClickListener(mListenerProvider.productActivityClickListener);
                    productViewHolder.setProductDeleteClickListener(mListenerProvider.productDeleteClickListener);
                    productViewHolder.setProductCheckListener(mListenerProvider.productCheckListener);
                    productViewHolder.setEditModeClickListener(mListenerProvider.mEditModeCheckListener);
                    baseShoppingCartViewHolder = productViewHolder;
                    break;
                case ITEM_TYPE_PACKAGE:
                    // package
                    int package_item_id = R.layout.item_shopping_cart_package;
                    PackageViewHolder packageViewHolder = new PackageViewHolder(inflater.inflate(package_item_id, parent, false));
                    packageViewHolder.setProductDeleteClickListener(mListenerProvider.productDeleteClickListener);
                    packageViewHolder.setAddAndSubListener(mListenerProvider.addAndSubListener);
                    packageViewHolder.setProductCheckListener(mListenerProvider.productCheckListener);
                    packageViewHolder.setEditModeClickListener(mListenerProvider.mEditModeCheckListener);
                    baseShoppingCartViewHolder = packageViewHolder;
                    break;
                case ITEM_SHOP_SETTLE:
                    // shop settle
                    int to_settle_id = R.layout.item_shopping_cart_shop_settle;
                    ShopSettleViewHolder shopSettleViewHolder = new ShopSettleViewHolder(inflater.inflate(to_settle_id, parent, false));
                    shopSettleViewHolder.setShopToSettleClickListener(mListenerProvider.shopToSettleClickListener);
                    baseShoppingCartViewHolder = shopSettleViewHolder;
                    break;
                case ITEM_GIT:
                    // Gift rows and package-product rows inflate the same layout but use different
                    // holders. Gifts get the delete and image listeners; package items get only
                    // the image listener.
                    int item_git = R.layout.item_shopping_cart_gitft_package_product;
                    GiftViewHolder giftViewHolder = new GiftViewHolder(inflater.inflate(item_git, parent, false));
                    giftViewHolder.setProductDeleteClickListener(mListenerProvider.productDeleteClickListener);
                    giftViewHolder.setImageClickListener(mListenerProvider.imageClickListener);
                    baseShoppingCartViewHolder = giftViewHolder;
                    break;
                case PACKAGE_PRODUCT:
                    int item_package_product = R.layout.item_shopping_cart_gitft_package_product;
                    PackageProductViewHolder packageProductViewHolder = new PackageProductViewHolder(inflater.inflate(item_package_product, parent, false));
                    packageProductViewHolder.setImageClickListener(mListenerProvider.imageClickListener);
                    baseShoppingCartViewHolder = packageProductViewHolder;
                    break;
                default:
                    throw new IllegalStateException("ShoppingCartRecyclerAdapter 不支持的节点");
            }
            return baseShoppingCartViewHolder;
        }

        /**
         * Applies the edit-mode flag to every holder first, then binds according to the holder's
         * view type. Shop and activity rows also confirm the node type and skip binding on a
         * mismatch. Other rows cast directly, trusting the mapping in getItemViewType. A null item
         * binds nothing.
         */
        public void distributionItem(BaseShoppingCartViewHolder holder, int position) {
            BaseNode node = (BaseNode) getItem(position);
            if (node != null) {
                holder.setInEditMode(mIsEditMode);
                int itemType = holder.getItemViewType();
                int nodeType = node.getNodeType();
                switch (itemType) {
                    case ITEM_TYPE_SHOP:
                        if (nodeType == 0) {
                            ShopNode shopNode = (ShopNode) node;
                            ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
                            shopViewHolder.bindData(shopNode);
                        }
                        break;
                    case ITEM_TYPE_ACTIVITY:
                        if (nodeType == 1) {
                            ActivitysNode activitysNode = (ActivitysNode) node;
                            ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
                            activityViewHolder.bindData(activitysNode);
                        }
                        break;
                    case ITEM_TYPE_PRODUCT:
                        ProductNode productNode = (ProductNode) node;
                        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
                        // Product rows receive both the login and member flags before binding;
                        // settle and package-product rows receive only the member flag.
                        productViewHolder.setMember(mIsMember);
                        productViewHolder.setUserLogin(mIsUserLogin);
                        productViewHolder.bindData(productNode);
                        break;
                    case ITEM_TYPE_PACKAGE:
                        PackageNode packageNode = (PackageNode) node;
                        PackageViewHolder packageViewHolder = (PackageViewHolder) holder;
                        packageViewHolder.bindData(packageNode);
                        break;
                    case ITEM_SHOP_SETTLE:
                        ShopSettleNode shopSettleNode = (ShopSettleNode) node;
                        ShopSettleViewHolder shopSettleViewHolder = (ShopSettleViewHolder) holder;
                        shopSettleViewHolder.setMember(mIsMember);
                        shopSettleViewHolder.bindData(shopSettleNode);
                        break;
                    case ITEM_GIT:
                        GiftNode giftNode = (GiftNode) node;
                        GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
                        giftViewHolder.bindData(giftNode);
                        break;
                    case PACKAGE_PRODUCT:
                        PackageProductNode packageProductNode = (PackageProductNode) node;
                        PackageProductViewHolder packageProductViewHolder = (PackageProductViewHolder) holder;
                        packageProductViewHolder.setMember(mIsMember);
                        packageProductViewHolder.bindData(packageProductNode);
                        break;
                }
            }
        }
    }
}
