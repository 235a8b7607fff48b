/*
 * Lets the user pick a product variant by tapping one value per attribute group, shows that
 * variant's image and price, and takes a purchase quantity. onCreate reads the product entity, the
 * current SKU id and the quantity from the starting intent. initView then builds one tag row per
 * attribute name and preselects values either from the app-wide tagSelectedMap or from SKU rows in
 * the local database. Each tag click updates mapSku, queries the database for a matching SKU and
 * enables or disables the confirm button through isNoDate. Confirming broadcasts the chosen SKU id
 * and quantity and closes the screen.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.ItemTagAdapter;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.db.DBUtil;
import com.sellalor.KmMall.model.entity.CommodityDetailExplainEntity;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.MapUtil;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.AddAndSubViewEdit;
import com.sellalor.KmMall.view.flowlayout.FlowLayout;
import com.sellalor.KmMall.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommoditySelectActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mCommodityIcon;
    private TextView mProductName;
    private AddAndSubViewEdit mItemAddAsv;
    private CommodityDetailExplainEntity commodityDetailEntity;
    private LinearLayout mCommentSelectNorms;
    private Button mProductFilterOk;
    /**
     * Set by the last tag-click query when a matching SKU row exists; isNoDate reads it and then
     * clears it to empty, so each click must find a row again to keep the confirm button enabled.
     */
    private String skuId;
    private int stockNumber;
    /**
     * Current SKU id as a decimal string. It starts from the productSkuId extra, is replaced by
     * each matching query row, and is parsed back to an int for the image lookup and for the
     * confirm broadcast.
     */
    private String skuIdName;
    /**
     * Initial quantity from the intent, default 1, used only to seed the stepper.
     */
    private int addNumber;
    /**
     * Position counter used while building the WHERE clause; reset to 0 at the start of each tag
     * click so the first mapSku entry maps to categoryId1.
     */
    private int number;
    /**
     * Quantity sent on confirm; starts at 1 and changes only through onNumberChanged.
     */
    private int numbers = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar(false);
        setContentView(R.layout.activity_commodity_select);
        if(getIntent()!=null){
            commodityDetailEntity = (CommodityDetailExplainEntity) getIntent().getSerializableExtra("entity");
            stockNumber = commodityDetailEntity.getReturnObject().getStockNumber();
            // getIntExtra falls back to 0, so skuIdName starts as a numeric string such as "0",
            // which Integer.parseInt can read later.
            skuIdName = String.valueOf(getIntent().getIntExtra("productSkuId", 0));
            addNumber = getIntent().getIntExtra("addNumber", 1);
        }
        initView();
    }

    private void initView() {
        mProductName = (TextView) findViewById(R.id.product_name);
        mCommodityIcon = (ImageView) findViewById(R.id.commodity_icon);
        mItemAddAsv = (AddAndSubViewEdit) findViewById(R.id.item_add_asv);
        mCommentSelectNorms = (LinearLayout) findViewById(R.id.comment_select_norms);
        mProductFilterOk = (Button) findViewById(R.id.product_filter_ok);
        mProductFilterOk.setOnClickListener(this);
        findViewById(R.id.product_filter_break).setOnClickListener(this);
        mItemAddAsv.setAddAndSubListener(addAndSubListener);
        mItemAddAsv.setCurrentNum(addNumber);
        // Shows the first product image as a fallback; showProdutImage on the next line replaces
        // it, and sets the price, only if an image entry matches the current SKU id.
        ImageLoader.showImageView(getApplicationContext(), commodityDetailEntity.getReturnObject().getProdutImageList().get(0).getImg4(), mCommodityIcon);
        showProdutImage(commodityDetailEntity,skuIdName);

        if (commodityDetailEntity.getReturnObject().getMyCategoryAttr() != null && commodityDetailEntity.getReturnObject().getMyCategoryAttr().size() > 0) {
            //对获取属性的json数组进行分组，并遍历显示
            for (final Map.Entry<String, List<CommodityDetailExplainEntity.ReturnObjectEntity.MyCategoryAttrEntity>> entry : MapUtil.group(commodityDetailEntity.getReturnObject().getMyCategoryAttr(), new MapUtil.GroupBy<String>() {
                @Override
                public String groupby(Object obj) {
                    CommodityDetailExplainEntity.ReturnObjectEntity.MyCategoryAttrEntity d = (CommodityDetailExplainEntity.ReturnObjectEntity.MyCategoryAttrEntity) obj;
                    return d.getCategoryAttrName();
                }
            }).entrySet()) {

                //动态添加布局标签
                View view = View.inflate(getApplicationContext(), R.layout.item_comment_select_norml, null);
                final TagFlowLayout mProductFilterTag = (TagFlowLayout) view.findViewById(R.id.product_filter_tag);
                TextView mNormlTitle = (TextView) view.findViewById(R.id.norml_title);
                mNormlTitle.setText(entry.getKey());
                final ItemTagAdapter itemTagAdapter = new ItemTagAdapter(entry.getValue(), getApplicationContext());
                mProductFilterTag.setAdapter(itemTagAdapter);

                //判断页面是不是初次加载，以及选中的属性，设置对应的背景
                if (KmMallApplication.isFirstTime) {
                    // Only a stored entry whose key equals this group's name has an effect; its
                    // integer is a tag position in entry.getValue().
                    for (Map.Entry<String, Integer> entryParameter : KmMallApplication.tagSelectedMap.entrySet()) {
                        if (entry.getKey().equals(entryParameter.getKey())) {
                            itemTagAdapter.setSelectedList(new int[]{entryParameter.getValue()});
                        } else if (entry.getKey().equals(entryParameter.getKey())) {
                            itemTagAdapter.setSelectedList(new int[]{entryParameter.getValue()});
                        } else if (entry.getKey().equals(entryParameter.getKey())) {
                            itemTagAdapter.setSelectedList(new int[]{entryParameter.getValue()});
                        } else if (entry.getKey().equals(entryParameter.getKey())) {
                            itemTagAdapter.setSelectedList(new int[]{entryParameter.getValue()});
                        } else if (entry.getKey().equals(entryParameter.getKey())) {
                            itemTagAdapter.setSelectedList(new int[]{entryParameter.getValue()});
                        }
                    }
                } else {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        CommodityDetailExplainEntity.ReturnObjectEntity.MyCategoryAttrEntity categoryAttrEntity = entry.getValue().get(i);
                        // querySkuValue gets this value, the current SKU id and the "sku_member"
                        // argument; a returned row whose skuId column equals skuIdName means this
                        // value belongs to the current SKU.
                        Cursor cursor = DBUtil.getInstance(getApplicationContext()).querySkuValue(categoryAttrEntity.getCategoryAttrValue(), Integer.parseInt(skuIdName), "sku_member");
                        try {
                            while (cursor.moveToNext()) {
                                String valueId = cursor.getString(cursor.getColumnIndex("myCategoryAttrValueId"));
                                String skuId = cursor.getString(cursor.getColumnIndex("skuId"));
                                // On a match, the tag at position i is selected and mapSku records
                                // attribute id to value id, which fixes this attribute's slot in
                                // the later WHERE clause. tagSelectedMap also stores i under the
                                // group name so the isFirstTime branch can restore it.
                                if (String.valueOf(skuIdName).equals(skuId)) {
                                    itemTagAdapter.setSelectedList(new int[]{i});
                                    mapSku.put(categoryAttrEntity.getCategoryAttrId(), valueId);
                                    KmMallApplication.tagSelectedMap.put(entry.getKey(), i);
                                }
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if a column lookup
                            // throws.
                            cursor.close();
                        }

                    }
                }
                //增加标签布局到页面中
                mCommentSelectNorms.addView(view);

                //设置点击事件
                mProductFilterTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Restart the column counter so this click's clause begins at categoryId1.
                        number = 0;
                        CommodityDetailExplainEntity.ReturnObjectEntity.MyCategoryAttrEntity myCategoryAttrEntity = entry.getValue().get(position);

                        // Both maps are updated before the query. tagSelectedMap remembers the
                        // tapped position per group, and mapSku replaces this attribute's value id
                        // but keeps its original slot, since a LinkedHashMap keeps key order when
                        // an existing key is put again.
                        KmMallApplication.tagSelectedMap.put(entry.getKey(), position);
                        mapSku.put(myCategoryAttrEntity.getCategoryAttrId(), String.valueOf(myCategoryAttrEntity.getCategoryAttrValueId()));
                        List<String> sqlList = new ArrayList<>();
                        StringBuilder builder = new StringBuilder();
                        // Builds one placeholder per mapSku entry, in insertion order, joined by
                        // AND. For example, mapSku {12="5", 15="9"} yields "categoryId1=? AND
                        // categoryId2=?" with args ["5", "9"]. The Nth attribute inserted is
                        // compared with column categoryIdN, and only positions 1 to 7 have a
                        // column.
                        for (Iterator it = mapSku.entrySet().iterator(); it.hasNext(); ) {
                            // From here on, entry names this mapSku entry and shadows the captured
                            // attribute group, which the click handler no longer needs after the
                            // map updates above.
                            Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it.next();
                            String value = entry.getValue();
                            number++;
                            // The last entry gets no trailing " AND ", so the clause never ends
                            // with a dangling operator.
                            if (it.hasNext()) {
                                switch (number) {
                                    case 1:
                                        builder.append("categoryId1=? AND ");
                                        break;
                                    case 2:
                                        builder.append("categoryId2=? AND ");
                                        break;
                                    case 3:
                                        builder.append("categoryId3=? AND ");
                                        break;
                                    case 4:
                                        builder.append("categoryId4=? AND ");
                                        break;
                                    case 5:
                                        builder.append("categoryId5=? AND ");
                                        break;
                                    case 6:
                                        builder.append("categoryId6=? AND ");
                                        break;
                                    case 7:
                                        builder.append("categoryId7=? AND ");
                                        break;
                                }
                            } else {
                                switch (number) {
                                    case 1:
                                        builder.append("categoryId1=?");
                                        break;
                                    case 2:
                                        builder.append("categoryId2=?");
                                        break;
                                    case 3:
                                        builder.append("categoryId3=?");
                                        break;
                                    case 4:
                                        builder.append("categoryId4=?");
                                        break;
                                    case 5:
                                        builder.append("categoryId5=?");
                                        break;
                                    case 6:
                                        builder.append("categoryId6=?");
                                        break;
                                    case 7:
                                        builder.append("categoryId7=?");
                                        break;
                                }
                            }
                            sqlList.add(value);
                        }
                        String[] selectionArgs = (String[]) sqlList.toArray(new String[sqlList.size()]);
                        DBUtil mDBUtil = DBUtil.getInstance(getApplicationContext());
                        Cursor skuCursor = mDBUtil.queryAll(builder.toString(), selectionArgs);
                        try {

                            // Each matching row overwrites skuIdName and skuId and refreshes the
                            // image and price, so with several matches the last row wins. With no
                            // match, skuId stays null or empty from before.
                            while (skuCursor.moveToNext()) {
                                skuIdName = skuCursor.getString(skuCursor.getColumnIndex("skuId"));
                                showProdutImage(commodityDetailEntity,skuIdName );
                                skuId = skuCursor.getString(skuCursor.getColumnIndex("skuId"));
                            }
                        } finally {
                            sqlList.clear();
                            skuCursor.close();
                        }
                        // Runs after the query so the button state reflects whether this selection
                        // found a SKU.
                        isNoDate();
                        return true;
                    }
                });
                mProductFilterTag.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {

                    }
                });
            }
        }
    }

    /**
     * 判断无货
     */
    private void isNoDate() {
        // The button is enabled and green when the last query set skuId; otherwise a toast reports
        // that the chosen specification is out of stock and the button is greyed out and disabled.
        if (!TextUtils.isEmpty(skuId)) {
            mProductFilterOk.setEnabled(true);
            mProductFilterOk.setBackgroundResource(R.color.app_green);
        } else {
            ToastUtil.showToast("亲，您要的这个规格无货了，请重新选择");
            mProductFilterOk.setEnabled(false);
            mProductFilterOk.setBackgroundResource(R.color.app_gray_text_summary);
        }
        // Clearing skuId makes the next call depend on a fresh query result rather than on an
        // earlier match.
        skuId = "";
    }

    /**
     * Maps attribute id to selected value id in first-insertion order; that order decides which
     * categoryIdN column each value is compared with.
     */
    private Map<Integer,String> mapSku =new LinkedHashMap<>();

    /**
     * Scans every image entry; for each one whose SKU id equals skuId, it shows that image and
     * writes the formatted final price, prefixed with ¥, into mProductName. Without a match, the
     * current image and text stay. Integer.parseInt throws NumberFormatException if skuId is not
     * numeric.
     */
    private void showProdutImage(CommodityDetailExplainEntity commodityDetailEntity, String skuId){
        for (CommodityDetailExplainEntity.ReturnObjectEntity.ProdutImageListEntity produtImageListEntity : commodityDetailEntity.getReturnObject().getProdutImageList()) {
            if (produtImageListEntity.getSkuId() == Integer.parseInt(skuId)) {
                ImageLoader.showImageView(getApplicationContext(), produtImageListEntity.getImg4(), mCommodityIcon);
                mProductName.setText("¥" + StringUtils.formatDouble(produtImageListEntity.getFinalPrice()));
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_filter_ok:
                Intent intents = new Intent();
                // Sends the current SKU id back as an int, together with the stepper quantity,
                // over the "com.km.receiver" broadcast rather than as an activity result, then
                // closes.
                intents.putExtra("productSkuId", Integer.parseInt(skuIdName));
                intents.putExtra("addNumber", numbers);
                intents.setAction("com.km.receiver");
                sendBroadcast(intents);
                finish();
                break;
            // Closes without broadcasting, so nothing is sent back.
            case R.id.product_filter_break:
                finish();
                break;
        }
    }

    //商品加减的监听
    private AddAndSubViewEdit.AddAndSubListener addAndSubListener = new AddAndSubViewEdit.AddAndSubListener() {
        @Override
        public boolean onPrepareChangeCheck() {
            return true;
        }

        @Override
        public void onNumberChanged(AddAndSubViewEdit addAndSubView, int number) {
            // Keeps the latest stepper value for the confirm broadcast.
            numbers = number;
        }

        @Override
        public void onClickText(AddAndSubViewEdit addAndSubView, int number) {

        }
    };
}
