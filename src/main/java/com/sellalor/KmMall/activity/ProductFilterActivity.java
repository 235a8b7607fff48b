/*
 * Lets the user edit product search filters held in a SelectedCategoryEntity passed in with the
 * intent. Two check boxes write platform flags straight into that entity. The brand, classify and
 * price rows each open CategoryFilterActivity with type 1, 2 or 3 plus the current entity. The
 * entity that comes back replaces the local one, and the summary texts are refreshed. Confirming
 * returns the entity and the classify indices with result code 1000, while the back row just
 * finishes.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.model.entity.SearchListEntity;
import com.sellalor.KmMall.model.entity.SelectedCategoryEntity;

import java.util.Iterator;
import java.util.Map;

//商品筛选
public class ProductFilterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SelectedCategoryEntity selectedCategory;
    private SearchListEntity searchListEntity;
    private CheckBox mProductSelfRun, mProductInStock;
    private TextView mTextBrand, mTextClassify, mTextPrice;
    /**
     * These are the chosen classify group and child indices, passed back and forth so the classify
     * screen can restore its selection. getInt gives 0 when they are absent.
     */
    private int groupindex;
    private int childindex;
    /**
     * Price label sent to the price screen; it is refreshed from the entity after each sub-screen
     * returns.
     */
    private String priceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar(false);
        setContentView(R.layout.activity_product_filter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            searchListEntity = (SearchListEntity) bundle.getSerializable("searchListEntity");
            selectedCategory = (SelectedCategoryEntity) bundle.getSerializable("selectedCategory");
            groupindex=bundle.getInt("groupindex");
            childindex=bundle.getInt("childindex");
            priceName=bundle.getString("priceName");

        }
        initView();
    }

    private void initView() {
        RelativeLayout mProductFilterOk = (RelativeLayout) findViewById(R.id.product_filter_ok);
        mProductFilterOk.setOnClickListener(this);
        RelativeLayout mProductFilterBreak = (RelativeLayout) findViewById(R.id.product_filter_break);
        mProductFilterBreak.setOnClickListener(this);
        mProductSelfRun = (CheckBox) findViewById(R.id.product_self_run);
        mProductInStock = (CheckBox) findViewById(R.id.product_in_stock);
        mProductInStock.setOnCheckedChangeListener(this);
        mProductSelfRun.setOnCheckedChangeListener(this);
        mTextBrand = (TextView) findViewById(R.id.text_brand);
        mTextClassify = (TextView) findViewById(R.id.text_classify);
        mTextPrice = (TextView) findViewById(R.id.text_price);
        RelativeLayout mRelBrandBreak = (RelativeLayout) findViewById(R.id.brand_break);
        mRelBrandBreak.setOnClickListener(this);
        RelativeLayout mRelClassifyBreak = (RelativeLayout) findViewById(R.id.classify_break);
        mRelClassifyBreak.setOnClickListener(this);
        RelativeLayout mRelPriceBreak = (RelativeLayout) findViewById(R.id.price_break);
        mRelPriceBreak.setOnClickListener(this);
        // Called with 0 here, but the argument is not read; the boxes and texts simply reflect
        // whatever the incoming entity holds.
        setFilterText(0);
    }

    @Override
    public void onClick(View v) {
        // Every branch bundles the current search list and entity, so each sub-screen starts from
        // the latest selection.
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchListEntity", searchListEntity);
        bundle.putSerializable("selectedCategory", selectedCategory);
        switch (v.getId()) {
            case R.id.product_filter_break:
                finish();
                break;
            case R.id.brand_break:
                bundle.putInt("type", 1);
                startActivityForResults(CategoryFilterActivity.class, bundle);
                break;
            case R.id.classify_break:
                bundle.putInt("type", 2);
                bundle.putInt("groupindex",groupindex);
                bundle.putInt("childindex",childindex);
                startActivityForResults(CategoryFilterActivity.class, bundle);
                break;
            case R.id.price_break:
                bundle.putInt("type", 3);
                bundle.putString("priceName", priceName);
                startActivityForResults(CategoryFilterActivity.class, bundle);
                break;
            case R.id.product_filter_ok:
                Intent intent = new Intent();
                intent.putExtra("selectedCategory", selectedCategory);
                intent.putExtra("groupindex",groupindex);
                intent.putExtra("childindex",childindex);
                // 1000 is the code the caller sees on confirm. The search list entity is not sent
                // back, only the filter entity and indices.
                setResult(1000, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.product_self_run:
                setChecked(R.id.product_self_run, isChecked);
                break;
            case R.id.product_in_stock:
                setChecked(R.id.product_in_stock, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * A checked self-run box stores "13" in platformType, and a checked in-stock box stores "1" in
     * platformTypes. Unchecking clears the field to "" and restores the green text.
     * selectedCategory must be non-null whenever a box toggles.
     */
    private void setChecked(int type, boolean isChecked) {
        switch (type) {
            case R.id.product_self_run:
                if (isChecked) {
                    selectedCategory.setPlatformType("13");
                    mProductSelfRun.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    selectedCategory.setPlatformType("");
                    mProductSelfRun.setTextColor(ContextCompat.getColor(this, R.color.app_green));
                }
                break;
            case R.id.product_in_stock:
                if (isChecked) {
                    selectedCategory.setPlatformTypes("1");
                    mProductInStock.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    selectedCategory.setPlatformTypes("");
                    mProductInStock.setTextColor(ContextCompat.getColor(this, R.color.app_green));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The returned entity replaces the local one wholesale, including the brand list and
            // price set by the sub-screen.
            selectedCategory = (SelectedCategoryEntity) data.getSerializableExtra("selectedCategory");
            // Only the classify screen (type 2) reports indices; other types leave the earlier
            // indices intact.
            if (data.getIntExtra("type", 0) == 2) {
                groupindex=data.getIntExtra("groupindex",0);
                childindex=data.getIntExtra("childindex",0);
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Joins brand names in the map's iteration order, with a comma after all but the last.
            // For example, values A, B, C give "A,B,C", and an empty map gives an empty string,
            // which then overwrites the brand name.
            Iterator<Map.Entry<Integer, String>> iterator = selectedCategory.brandNameList.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = iterator.next();
                if (iterator.hasNext()) {
                    stringBuilder.append(entry.getValue()).append(",");
                } else {
                    stringBuilder.append("").append(entry.getValue());
                }
            }
            // Keeps the price label in step so the next visit to the price screen shows the
            // current choice.
            priceName=selectedCategory.getPrice();
            selectedCategory.setBrandName(stringBuilder.toString());
            // resultCode is passed through but not used by setFilterText.
            setFilterText(resultCode);
        }
    }

    private void setFilterText(int resultCode) {
        // Boxes are only ever set to checked here, never cleared. When a box changes state,
        // onCheckedChanged fires and writes the same flag value back and recolors the text.
        if (selectedCategory != null) {
            if ("13".equals(selectedCategory.getPlatformType())) {
                mProductSelfRun.setChecked(true);
            }
            if ("1".equals(selectedCategory.getPlatformTypes())) {
                mProductInStock.setChecked(true);
            }
            mTextBrand.setText(selectedCategory.getBrandName());
            mTextClassify.setText(selectedCategory.getClassifyName());
            mTextPrice.setText(selectedCategory.getPrice());
        }
    }
}
