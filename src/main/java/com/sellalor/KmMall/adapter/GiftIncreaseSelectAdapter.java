/*
 * Shows the add-on purchase gifts for one shop item, letting the user tick gifts and set a
 * quantity for each while the summed quantity stays under the item's gift cap. The constructor
 * seeds an inner CheckController with the shop item's existing gifts (dataId to amount), then
 * removes any that are out of stock. Checkbox clicks and quantity-stepper changes go through that
 * controller, which owns the live selection map. Each change that alters the map recomputes total
 * count and price and passes them to the OnSelectSizeChangeListener. Callers compare the final
 * selection with the starting one through isChanged and read the chosen wrappers through
 * getChangedWrapper.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.GiftIncreaseWrapper;
import com.sellalor.KmMall.model.entity.ShoppingCartEntity;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.AddAndSubView;
import com.library.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.library.ui.adapter.recyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目名称:KmMall
 * 类描述:换购品的列表适配器
 */
public class GiftIncreaseSelectAdapter extends BaseRecyclerAdapter<GiftIncreaseWrapper>
        implements View.OnClickListener {
    private static final String TAG = GiftIncreaseSelectAdapter.class.getSimpleName();

    /**
     * Receives clicks on a row's image and content area; those views carry the gift's id as tag,
     * not the wrapper.
     */
    private View.OnClickListener mContentOnClickListener;
    /**
     * Required; the constructor throws if it is null, and its gifts and giftCount seed the
     * starting selection and the cap.
     */
    private ShoppingCartEntity.ShopItemEntity mShopItemEntity;
    /**
     * Starting selection as dataId mapped to amount, kept unchanged so isChanged can compare the
     * live selection against it.
     */
    private Map<String, Integer> mOldGiftDataIdList;
    private CheckController mCheckController;
    /**
     * Cap on the summed quantity of all selected gifts, not on the number of distinct gifts.
     */
    private int mMaxGiftCount;
    /**
     * Optional; while it is null, totals are still computed but not reported.
     */
    private OnSelectSizeChangeListener mOnSelectSizeChangeListener;
    /**
     * Stepper callbacks for in-stock rows; each row's AddAndSubView carries its
     * GiftIncreaseWrapper as tag, and these methods read it back.
     */
    private AddAndSubView.AddAndSubListener mAsvListener = new AddAndSubView.AddAndSubListener() {
        @Override
        public void onClickText(AddAndSubView addAndSubView, int i) {

        }

        @Override
        public void onNumberChanged(AddAndSubView addAndSubView, int i) {
            // The size is written to the wrapper first and copied into the selection map only if
            // the gift is already selected, so stepping an unticked row changes only the size used
            // when it is ticked later.
            Object tag = addAndSubView.getTag();
            GiftIncreaseWrapper giftIncreaseWrapper = (GiftIncreaseWrapper) tag;
            giftIncreaseWrapper.setSize(i);
            mCheckController.updateSelectSize(giftIncreaseWrapper);
            int positionFormItem = getPositionFormItem(giftIncreaseWrapper);
            // Redraws the row so the stepper shows the stored size.
            notifyItemChanged(positionFormItem);
        }

        @Override
        public boolean onPrepareChangeCheck() {

            // Every change is allowed here; limits are checked only for additions, in
            // onPrepareAddCheck.
            return true;
        }

        @Override
        public boolean onPrepareAddCheck(AddAndSubView addAndSubView, int i) {
            Object tag = addAndSubView.getTag();
            boolean result = true;
            GiftIncreaseWrapper giftIncreaseWrapper = (GiftIncreaseWrapper) tag;
            //选中了这个商品，并且超出限制时，提示用户
            if (mCheckController.isChecked(giftIncreaseWrapper.getDataId())
                    && !mCheckController.isCanBeAdded(1)) {
                ToastUtil.showToast(String.format(mContext.getString(R.string.maximum_redemption_mask), mMaxGiftCount));
                result = false;
            }
            return result;
        }
    };

    public GiftIncreaseSelectAdapter(Context context, List<GiftIncreaseWrapper> data,
                                     ShoppingCartEntity.ShopItemEntity shopItemEntity) {
        super(context, data);
        mShopItemEntity = shopItemEntity;
        // The check runs before parseShopItemData reads the entity's giftCount and gifts.
        if (mShopItemEntity == null) {
            throw new NullPointerException("GiftIncreaseSelectAdapter setShopItemEntity:ShopItemEntity is null");
        }
        // Must run before the loop below, which needs mCheckController to exist.
        parseShopItemData();
        // Out-of-stock gifts cannot be selected, so they are dropped from the starting selection.
        if (!Checker.isEmpty(getData())) {
            for (GiftIncreaseWrapper giftIncreaseWrapper : getData()) {
                if (giftIncreaseWrapper.getGiftEntity().stockCount <= 0) {
                    // Removing an entry that came from the starting gifts makes isChanged return
                    // true straight away, since the live map no longer equals mOldGiftDataIdList.
                    mCheckController.unSelectGift(giftIncreaseWrapper);
                }
            }
        }
    }

    public void setContentOnClickListener(View.OnClickListener contentOnClickListener) {
        mContentOnClickListener = contentOnClickListener;
    }

    public boolean isChanged() {
        // Map equality compares both keys and amounts, so changing only a quantity also counts as
        // a change; the controller hands back a copy, so this comparison leaves the live selection
        // untouched.
        Map<String, Integer> currentSelectDataIds = mCheckController.getCurrentSelectDataIds();
        boolean equals = currentSelectDataIds.equals(mOldGiftDataIdList);
        return !equals;
    }

    public List<GiftIncreaseWrapper> getChangedWrapper() {
        Map<String, Integer> currentSelectDataIds = mCheckController.getCurrentSelectDataIds();
        // Returns null, not an empty list, when nothing is selected; otherwise the wrappers whose
        // dataId is selected, in adapter order.
        List<GiftIncreaseWrapper> giftIncreaseWrappers = null;
        if (!Checker.isEmpty(currentSelectDataIds)) {
            List<GiftIncreaseWrapper> data = getData();
            giftIncreaseWrappers = new ArrayList<>();
            for (GiftIncreaseWrapper giftIncreaseWrapper : data) {
                if (currentSelectDataIds.containsKey(giftIncreaseWrapper.getDataId()))
                    giftIncreaseWrappers.add(giftIncreaseWrapper);
            }
        }
        return giftIncreaseWrappers;
    }

    /**
     * Linear search by dataId rather than object identity; returns -1 when the list is empty or
     * nothing matches. Example: ids [a, b, c] and a wrapper with id c give 2.
     */
    private int getPositionFormItem(GiftIncreaseWrapper gWrapper) {
        int size = getDataSize();
        if (size == 0) {
            return -1;
        } else {
            int temp = 0;
            for (GiftIncreaseWrapper giftWrapper : getData()) {
                if (!giftWrapper.getDataId().equals(gWrapper.getDataId())) {
                    temp++;
                } else {
                    return temp;
                }
            }
        }
        return -1;
    }

    private void parseShopItemData() {
        // An empty or null gift list leaves the starting map empty but still non-null, so the
        // controller always gets a map.
        mMaxGiftCount = mShopItemEntity.giftCount;
        mOldGiftDataIdList = new HashMap<>();
        List<ShoppingCartEntity.GiftEntity> gifts = mShopItemEntity.gifts;
        if (!Checker.isEmpty(mShopItemEntity.gifts)) {

            for (ShoppingCartEntity.GiftEntity gift : gifts) {
                mOldGiftDataIdList.put(gift.dataId, gift.amount);
            }

        }

        // The controller copies the map, so later selections never alter the starting snapshot.
        mCheckController = new CheckController(mOldGiftDataIdList, mMaxGiftCount);
    }

    @Override
    protected View getItemView(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        return layoutInflater.inflate(R.layout.item_shopping_increase_gift, viewGroup, false);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        GiftIncreaseWrapper item = getItem(position);
        ShoppingCartEntity.GiftEntity giftEntity = item.getGiftEntity();
        //设置标题
        holder.getHelper().setText(giftEntity.name, R.id.item_cart_gift_title_tv);
        //设置图片

        ImageView imageView = (ImageView) holder.getHelper().getView(R.id.item_cart_product_iv);
        // The outside content listener gets the gift id as tag.
        imageView.setTag(giftEntity.id);
        imageView.setOnClickListener(mContentOnClickListener);

        loadImage(imageView, giftEntity.img);
        //设置监听
        holder.getHelper().setTag(giftEntity.id, R.id.item_cart_gift_content_rl)
                .setOnClickLister(mContentOnClickListener, R.id.item_cart_gift_content_rl);
        //选中状态
        boolean checked = mCheckController.isChecked(giftEntity.dataId);
        // Selection comes from the controller's map rather than the wrapper's checked flag, so
        // rows follow every select and unselect.
        if (checked) {
            holder.getHelper().setSelected(true, R.id.item_cart_check_iv);
        } else {
            holder.getHelper().setSelected(false, R.id.item_cart_check_iv);
        }

        //钱  金额
        String redemptionPrice = mContext.getString(R.string.redemption_price);
        String ren_min_bi = mContext.getString(R.string.ren_min_bi);
        // Price text is built as HTML with the amount in red and rendered through Html.fromHtml
        // below.
        String price = StringUtils.getHtmlFontText(redemptionPrice, ren_min_bi + giftEntity.price, "", "red");
        holder.getHelper().setText(Html.fromHtml(price), R.id.item_cart_gift_price_tv);
        AddAndSubView ads = (AddAndSubView) holder.getHelper().getView(R.id.item_cart_asv);
        // Out-of-stock rows always show unselected, lose the check icon's tag and listener so
        // onCheckChange cannot act on them, and freeze the stepper at 1.
        if (giftEntity.stockCount <= 0) {
            //选择的状态
            holder.getHelper().setSelected(false, R.id.item_cart_check_iv);
            holder.getHelper().visible(R.id.item_cart_invalidate_tv)
                    .setTag(null, R.id.item_cart_check_iv)
                    .setOnClickLister(null, R.id.item_cart_check_iv);
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.app_gray_background));
            ads.setMinReactNum(1);
            ads.setCurrentNum(1);
            ads.setEnabled(false);
            // Clearing the tag and listener matters because views are recycled: a view that last
            // showed an in-stock row would otherwise keep reporting to that row's wrapper.
            ads.setTag(null);
            ads.setAddAndSubListener(null);


        } else {
            //选择的状态
            holder.getHelper()
                    .invisible(R.id.item_cart_invalidate_tv)
                    .setTag(item, R.id.item_cart_check_iv)
                    .setOnClickLister(this, R.id.item_cart_check_iv);
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_white));

            // The wrapper is tagged on both the check icon and the stepper so onCheckChange and
            // mAsvListener can act on it; the stepper ranges from 1 to the gift's maxAmount and
            // starts at the wrapper's size.
            ads.setTag(item);
            ads.setAddAndSubListener(mAsvListener);
            ads.setMinReactNum(1);
            ads.setMaxReactNum(giftEntity.maxAmount);
            ads.setCurrentNum(item.getSize());
            ads.setEnabled(true);
        }

    }

    private void loadImage(ImageView imageView, String url) {
        // Caches on disk with DiskCacheStrategy.ALL; a failed load shows def_km_icon and a null
        // url shows ic_launcher.
        Glide.with(mContext).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.def_km_icon)
                .fallback(R.mipmap.ic_launcher)
                .into(imageView);
    }

    @Override
    public void onClick(View v) {
        // Only the check icon is routed here; other ids are ignored.
        switch (v.getId()) {
            case R.id.item_cart_check_iv:
                onCheckChange(v);
                break;
        }
    }

    private void onCheckChange(View v) {
        Log.d(TAG, "onCheckChange() called with: " + "v = [" + v + "]");
        Object tag = v.getTag();

        // The tag is a wrapper only on in-stock rows, so clicks on rows whose tag was cleared do
        // nothing.
        if (tag instanceof GiftIncreaseWrapper) {
            GiftIncreaseWrapper giftIncreaseWrapper = (GiftIncreaseWrapper) tag;
            // A ticked gift is removed with no limit check; an unticked one is added only if its
            // current stepper size fits under the cap.
            if (mCheckController.isChecked(giftIncreaseWrapper.getDataId())) {
                mCheckController.unSelectGift(giftIncreaseWrapper);
                int positionFormItem = getPositionFormItem(giftIncreaseWrapper);
                notifyItemChanged(positionFormItem);
            } else {
                int size = giftIncreaseWrapper.getSize();
                // E.g. cap 5 with selected sizes 2 and 1 (total 3): a row of size 2 fits (total
                // 5), a row of size 3 is refused with a toast.
                if (mCheckController.isCanBeAdded(size)) {
                    mCheckController.selectGift(giftIncreaseWrapper);
                    giftIncreaseWrapper.setChecked(true);
                    mCheckController.selectGift(giftIncreaseWrapper);
                    int positionFormItem = getPositionFormItem(giftIncreaseWrapper);
                    notifyItemChanged(positionFormItem);
                } else {
                    ToastUtil.showToast(String.format(mContext.getString(R.string.maximum_redemption_mask), mMaxGiftCount));
                }
            }
        }
    }


    public void setOnSelectSizeChangeListener(OnSelectSizeChangeListener onSelectSizeChangeListener) {
        mOnSelectSizeChangeListener = onSelectSizeChangeListener;
    }

    /**
     * Recomputes totals from scratch on each call by walking the adapter data and summing each
     * selected wrapper's size and size times unit price; e.g. sizes 2 and 1 at prices 5 and 3 give
     * count 3 and price 13.
     */
    private void onSelectSizeChange(Map<String, Integer> currentSelectDataIds) {
        Log.d("GiftIncreaseSelectAdapt", "currentSelectDataIds.size():" + currentSelectDataIds.size());
        List<GiftIncreaseWrapper> data = getData();
        int count = 0;
        float price = 0;
        try {
            if (!currentSelectDataIds.isEmpty()) {
                for (GiftIncreaseWrapper giftIncreaseWrapper : data) {
                    if (currentSelectDataIds.containsKey(giftIncreaseWrapper.getDataId())) {
                        int size = giftIncreaseWrapper.getSize();
                        count += size;
                        price += size * giftIncreaseWrapper.getGiftEntity().price;
                    }
                }
            }
            // Also reports 0 and 0 when the selection is empty.
            if (mOnSelectSizeChangeListener != null) {
                mOnSelectSizeChangeListener.onSelectSizeChange(count, price);
            }
        } catch (NumberFormatException e) {

        }
    }

    public interface OnSelectSizeChangeListener {
        void onSelectSizeChange(int count, float price);
    }

    /**
     * Holds the live selection as dataId to quantity, plus the cap; each call to selectGift,
     * unSelectGift or updateSelectSize that actually changes the map triggers onSelectSizeChange.
     */
    private class CheckController {
        private int mGiftCount;
        private Map<String, Integer> mCurrentSelectDataIds;

        public CheckController(Map<String, Integer> currentSelectDataIds, int giftCount) {
            mGiftCount = giftCount;
            // A null map would leave the field null, which the null checks below allow for; the
            // adapter itself always passes a map.
            if (currentSelectDataIds != null) {
                mCurrentSelectDataIds = new HashMap<>();
                mCurrentSelectDataIds.putAll(currentSelectDataIds);
            }
        }

        public Map<String, Integer> getCurrentSelectDataIds() {
            // Returns a copy so callers cannot change the selection through it.
            HashMap<String, Integer> currentListCopy = new HashMap<>();
            currentListCopy.putAll(mCurrentSelectDataIds);
            return currentListCopy;
        }

        private void selectGift(GiftIncreaseWrapper giftWrapper) {
            if (mCurrentSelectDataIds == null) {
                mCurrentSelectDataIds = new HashMap<>();
            }
            // Selecting an id that is already present does nothing and sends no update; the stored
            // value is the wrapper's size at that moment.
            if (!mCurrentSelectDataIds.containsKey(giftWrapper.getDataId())) {
                mCurrentSelectDataIds.put(giftWrapper.getDataId(), giftWrapper.getSize());
                onSelectSizeChange(mCurrentSelectDataIds);
            }
        }

        private void unSelectGift(GiftIncreaseWrapper giftWrapper) {
            if (mCurrentSelectDataIds != null) {
                if (mCurrentSelectDataIds.containsKey(giftWrapper.getDataId())) {
                    mCurrentSelectDataIds.remove(giftWrapper.getDataId());
                    onSelectSizeChange(mCurrentSelectDataIds);
                }
            }
        }

        private void updateSelectSize(GiftIncreaseWrapper giftIncreaseWrapper) {
            if (mCurrentSelectDataIds != null) {
                // Only quantities of gifts already selected are updated; unselected ids are never
                // added here.
                if (mCurrentSelectDataIds.containsKey(giftIncreaseWrapper.getDataId())) {
                    mCurrentSelectDataIds.put(giftIncreaseWrapper.getDataId(), giftIncreaseWrapper.getSize());
                    onSelectSizeChange(mCurrentSelectDataIds);
                }
            }
        }

        /**
         * Sum of the stored quantities, the figure checked against the cap; 0 when nothing is
         * selected.
         */
        private int getSize() {
            int temp;
            if (Checker.isEmpty(mCurrentSelectDataIds)) {
                temp = 0;
            } else {

                temp = 0;
                for (Map.Entry<String, Integer> stringIntegerEntry : mCurrentSelectDataIds.entrySet()) {
                    temp += stringIntegerEntry.getValue();
                }
            }
            return temp;
        }

        public boolean isChecked(String dataId) {
            // False when the map is null or empty.
            return !Checker.isEmpty(mCurrentSelectDataIds) && mCurrentSelectDataIds.containsKey(dataId);
        }

        /**
         * True when count plus the current summed quantity stays at or under the cap, so reaching
         * the cap exactly is allowed; with an empty selection count alone is compared.
         */
        private boolean isCanBeAdded(int count) {
            boolean result;
            if (Checker.isEmpty(mCurrentSelectDataIds)) {
                if (count > mGiftCount) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                int selectedSize = getSize();
                if (selectedSize + count > mGiftCount) {
                    result = false;
                } else {
                    result = true;
                }
            }
            return result;
        }
    }
}
