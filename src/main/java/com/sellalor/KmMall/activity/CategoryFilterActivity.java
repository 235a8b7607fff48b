/*
 * Lets the user narrow a product search by brand, category or price, chosen by the "type" extra,
 * and sends the choice back as a SelectedCategoryEntity with result code 1000. onCreate reads the
 * extras. initView shows the matching views, showLayout fills filterVarietyList from the search
 * result or a price array and binds an adapter, and setOnItemClickListener wires every adapter or
 * list that exists. Every handler mutates the same selectedCategory in place. A category pick or a
 * row with a code finishes at once, while brand picks and price choices wait for the confirm
 * button.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.DefaultMultipleAdapter;
import com.sellalor.KmMall.adapter.DefaultSingleAdapter;
import com.sellalor.KmMall.adapter.MultiSettingSelectAdapter;
import com.sellalor.KmMall.adapter.MyBaseExpandableListViewAdapter;
import com.sellalor.KmMall.adapter.SettingSingleSelectAdapter;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.model.entity.FilterVarietyEntity;
import com.sellalor.KmMall.model.entity.SearchListEntity;
import com.sellalor.KmMall.model.entity.SelectedCategoryEntity;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryFilterActivity extends BaseActivity implements View.OnClickListener {
    private TextView mProductFilterTitle;
    private RecyclerView mCategoryFilterList;
    private DefaultMultipleAdapter mDefaultMultipleAdapter;
    /**
     * Rows for the current list, filled once by setBrand, setClassify or priceArr. It is shared
     * with the bound adapter, and the category click handlers index into it by group position.
     */
    private List<FilterVarietyEntity> filterVarietyList = new ArrayList<>();

    private SearchListEntity searchListEntity;
    /**
     * Restored from the extras to expand and highlight the earlier category pick; overwritten by a
     * child click and returned with the result.
     */
    private int groupindex;//一级索引
    private int childindex;//二级索引
    private int type; //传值类型标识 1 品牌  2分类 3 价格

    /**
     * Accumulates the user's choices and is returned whole on every finish; it arrives from the
     * caller, so earlier picks survive a reopen.
     */
    private SelectedCategoryEntity selectedCategory;

    private EditText pricerangefirst;
    private EditText pricerangetow;

    MyBaseExpandableListViewAdapter expandableListViewAdapter;
    private ExpandableListView elv_record;
    private DefaultSingleAdapter adapter;
    /**
     * The earlier custom price range in "low-high" form, used to prefill the two range fields.
     */
    private String priceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar(false);
        setContentView(R.layout.acitivyt_category_filter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            groupindex = bundle.getInt("groupindex");
            childindex = bundle.getInt("childindex");
            priceName = bundle.getString("priceName");
            searchListEntity = (SearchListEntity) bundle.getSerializable("searchListEntity");
            // Without extras, type stays 0, which matches no case in showLayout, so no list is
            // bound.
            selectedCategory = (SelectedCategoryEntity) bundle.getSerializable("selectedCategory");
        }
        initView();
    }

    private void initView() {
        mProductFilterTitle = (TextView) findViewById(R.id.product_filter_title);
        mCategoryFilterList = (RecyclerView) findViewById(R.id.recyclerview);
        mCategoryFilterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mCategoryFilterList.setItemAnimator(new DefaultItemAnimator());
        mCategoryFilterList.addItemDecoration(new DividerItemDecoration(
                getApplicationContext(), 1));
        // Created for every type but bound only in price mode; setOnItemClickListener still wires
        // it whenever it is non-null.
        adapter = new DefaultSingleAdapter(getApplicationContext());
        // Category mode swaps the flat RecyclerView for the expandable list because categories
        // have two levels.
        if (type == 2) {
            elv_record = (ExpandableListView) findViewById(R.id.elv_record);
            elv_record.setVisibility(View.VISIBLE);
            mCategoryFilterList.setVisibility(View.GONE);
        } else if (type == 3) {
            findViewById(R.id.price_range).setVisibility(View.VISIBLE);
            pricerangefirst = (EditText) findViewById(R.id.pricerangefirst);
            pricerangetow = (EditText) findViewById(R.id.pricerangetow);
            // Any focus change on either field, gained or lost since hasFocus is not checked,
            // clears the preset price row, so a typed range and a preset row are not both marked.
            pricerangefirst.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    selectedCategory.setPriceItem(-1);
                    adapter.setCurrentSelect(-1);
                    adapter.notifyDataSetChanged();
                }
            });
            pricerangetow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    selectedCategory.setPriceItem(-1);
                    adapter.setCurrentSelect(-1);
                    adapter.notifyDataSetChanged();
                }
            });
            if (priceName != null) {
                // For example, "100-200" splits into "100" and "200" and fills both fields; "100"
                // or "1-2-3" gives another count, and the fields stay blank.
                String[] pricess = priceName.split("-");
                if (pricess.length == 2) {
                    pricerangefirst.setText(pricess[0]);
                    pricerangetow.setText(pricess[1]);
                }
            }
        }

        ((RelativeLayout) findViewById(R.id.product_filter_ok)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.product_filter_break)).setOnClickListener(this);
        showLayout(type);
        setOnItemClickListener();
    }

    /**
     * 点击需要传到列表参数动态确定标识
     *
     * @param type 标识
     */
    private void showLayout(int type) {
        switch (type) {
            case 1:
                setBrand();
                mProductFilterTitle.setText("品牌");
                mDefaultMultipleAdapter = new DefaultMultipleAdapter(getApplicationContext());
                mDefaultMultipleAdapter.setList(filterVarietyList);
                mCategoryFilterList.setAdapter(mDefaultMultipleAdapter);
                mCategoryFilterList.setItemAnimator(new DefaultItemAnimator());
                // The keys of brandNameList are adapter positions, so the earlier picks are
                // re-marked by position; this assumes the brand list keeps its order between
                // openings.
                Iterator<Map.Entry<Integer, String>> iterator = selectedCategory.brandNameList.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> entry = iterator.next();
                    mDefaultMultipleAdapter.addSelectPosition(entry.getKey());
                }
                break;
            case 2:
                setClassify();
                mProductFilterTitle.setText("分类");
                if (expandableListViewAdapter == null) {
                    // Built once; a tap on a child with a non-empty code stores its name, code and
                    // child index and returns at once, with the group and child indices so the
                    // caller can restore them next time.
                    expandableListViewAdapter = new MyBaseExpandableListViewAdapter(this, filterVarietyList) {
                        @Override
                        public void onitemViewclick(int groupPosition,
                                                    int childPosition) {
                            groupindex = groupPosition;
                            childindex = childPosition;
                            FilterVarietyEntity grte = filterVarietyList.get(groupPosition).getInvisibleChildren().get(childPosition);
                            if (!TextUtils.isEmpty(grte.getCode())) {
                                selectedCategory.setClassifyName(grte.getName());
                                selectedCategory.setClassifyId(grte.getCode());
                                selectedCategory.setClassItem(childPosition);
                                Intent intent = new Intent();
                                intent.putExtra("selectedCategory", selectedCategory);
                                intent.putExtra("type", 2);
                                intent.putExtra("groupindex", groupindex);
                                intent.putExtra("childindex", childindex);
                                setResult(1000, intent);
                                finish();
                            }
                        }
                    };
                }
                elv_record.setAdapter(expandableListViewAdapter);
                // Expands the previously chosen group and highlights its child, both taken from
                // the extras.
                elv_record.expandGroup(groupindex);
                expandableListViewAdapter.set_tow_select_index(
                        groupindex, childindex);
                break;
            case 3:
                mProductFilterTitle.setText("价格");
                priceArr(getResources().getStringArray(R.array.priceArr));
                adapter.setList(filterVarietyList);
                mCategoryFilterList.setAdapter(adapter);
                // A stored -1, set when a range field took focus, passes the check and clears the
                // highlight, while 0 leaves the adapter's default untouched.
                int index = selectedCategory.getPriceItem();
                if (index != 0) {
                    adapter.setCurrentSelect(index);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_filter_break: //点击关闭事件
                finish();
                break;
            case R.id.product_filter_ok: //点击确定事件
                Intent intent = new Intent();
                // Price mode checks a typed range. For example, 300 and 100 show a toast, and the
                // break leaves the switch, so the screen stays open. A field that does not parse
                // as an int skips this check and falls through to the emptiness test.
                if (type == 3) {
                    String price1 = pricerangefirst.getText().toString();
                    String price2 = pricerangetow.getText().toString();
                    try {
                        int p1 = Integer.parseInt(price1);
                        int p2 = Integer.parseInt(price2);
                        if (p1 >= p2) {
                            ToastUtil.showToast("价格区间不正确！");
                            break;
                        }
                    } catch (Exception e) {

                    }

                    // The range is stored in the same "low-high" form that priceName is split on.
                    // It is applied after any preset row, so a typed range replaces that row's
                    // name.
                    if (!("".equals(price1)) && !("".equals(price2)) && price1 != null && price2 != null) {
                        selectedCategory.setPrice(price1 + "-" + price2);
                    }

                }
                // In brand mode, brandNameList was already updated live by the adapter callback,
                // so confirming just returns it.
                intent.putExtra("selectedCategory", selectedCategory);
                setResult(1000, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 设置分类列表
     */
    private void setClassify() {
        // Inserts a "全部分类" entry at index 0 of the list held by searchListEntity, so it becomes
        // group 0. That entry gets code "00" and type 1, while the real groups get type 0 and
        // trimmed names. Each child becomes a type-1 row that copies its code, id, parent id and
        // selection state.
        List<SearchListEntity.ReturnObjectEntity.CateListEntity> cateListEntities = searchListEntity.getReturnObject().getCateList();
        SearchListEntity.ReturnObjectEntity.CateListEntity cateListEntity = new SearchListEntity.ReturnObjectEntity.CateListEntity();
        cateListEntity.setName("全部分类");
        // This mutates the entity's own category list, not a copy made here.
        cateListEntities.add(0, cateListEntity);
        for (int i = 0; i < cateListEntities.size(); i++) {
            FilterVarietyEntity varietyEntity = new FilterVarietyEntity();
            if ("全部分类".equals(cateListEntities.get(i).getName())) {
                varietyEntity.setName(cateListEntities.get(i).getName());
                varietyEntity.setType(1);
                varietyEntity.setCode("00");
            } else {
                varietyEntity.setName(cateListEntities.get(i).getName().trim());
                varietyEntity.setType(0);
            }
            if (cateListEntities.get(i).getChildren() != null) {
                List<FilterVarietyEntity> list = new ArrayList<>();
                for (int j = 0;
                     j < cateListEntities.get(i).getChildren().size();
                     j++) {
                    SearchListEntity.ReturnObjectEntity.CateListEntity.ChildrenEntity childrenEntity = (SearchListEntity.ReturnObjectEntity.CateListEntity.ChildrenEntity) cateListEntities.get(i).getChildren().get(j);
                    FilterVarietyEntity filterVarietyEntity = new FilterVarietyEntity();
                    filterVarietyEntity.setType(1);
                    filterVarietyEntity.setCode(childrenEntity.getCode());
                    filterVarietyEntity.setId(childrenEntity.getId());
                    filterVarietyEntity.setName(childrenEntity.getName());
                    filterVarietyEntity.setParentId(childrenEntity.getParentId());
                    filterVarietyEntity.setSelected(childrenEntity.isSelected());
                    list.add(filterVarietyEntity);
                    varietyEntity.setInvisibleChildren(list);
                }
            }
            filterVarietyList.add(varietyEntity);
        }
    }

    /**
     * 设置品牌列表
     */
    private void setBrand() {
        // Reads only the first facet's fields. The "全部品牌" row put at index 0 makes position 0 the
        // all-brands row, which the brand callback treats specially.
        List<SearchListEntity.ReturnObjectEntity.FacterListEntity.FieldsEntity> cateListEntities = searchListEntity.getReturnObject().getFacterList().get(0).getFields();
        SearchListEntity.ReturnObjectEntity.FacterListEntity.FieldsEntity facterListEntity = new SearchListEntity.ReturnObjectEntity.FacterListEntity.FieldsEntity();
        facterListEntity.setName("全部品牌");
        cateListEntities.add(0, facterListEntity);
        for (int i = 0; i < cateListEntities.size(); i++) {
            FilterVarietyEntity gategoryFilterEntity = new FilterVarietyEntity();
            gategoryFilterEntity.setName(cateListEntities.get(i).getName());
            gategoryFilterEntity.setType(1);
            gategoryFilterEntity.setCode(cateListEntities.get(i).getCode());
            gategoryFilterEntity.setOrder(cateListEntities.get(i).getOrder());
            gategoryFilterEntity.setBrandSelected(cateListEntities.get(i).getSelected());
            gategoryFilterEntity.setCount(cateListEntities.get(i).getCount());
            filterVarietyList.add(gategoryFilterEntity);
        }
    }

    /**
     * 设置价格列表
     *
     * @param strArr 存放价格数组
     */
    private void priceArr(String[] strArr) {
        // One row per string of the price array resource. priceArr sets no code, so a tap on these
        // rows takes the price branch of the single-select callback.
        for (int i = 0; i < strArr.length; i++) {
            FilterVarietyEntity gategoryFilterEntity = new FilterVarietyEntity();
            gategoryFilterEntity.setName(strArr[i]);
            gategoryFilterEntity.setType(1);
            filterVarietyList.add(gategoryFilterEntity);
        }
    }

    private void setOnItemClickListener() {
        if (mDefaultMultipleAdapter != null) {
            mDefaultMultipleAdapter.setOnActionModeCallBack(new MultiSettingSelectAdapter.OnActionModeCallBack() {
                @Override
                public void showActionMode(int position, Map<Integer, String> map) {
                    // Position 0 is the all-brands row: if it was chosen before or is in the new
                    // map, earlier picks are dropped first. Then the tapped position is removed
                    // and the adapter's map merged in, so a brand stays only if the map still has
                    // it. For example, {2,5} with 5 deselected and map {2} becomes {2}.
                    if (selectedCategory.brandNameList.get(0) != null || map.get(0) != null) {
                        selectedCategory.brandNameList.clear();
                    }
                    selectedCategory.brandNameList.remove(Integer.valueOf(position));
                    selectedCategory.brandNameList.putAll(map);
                }
            });
        }

        if (adapter != null) {
            adapter.setOnActionModeCallBack(new SettingSingleSelectAdapter.OnActionModeCallBack() {
                @Override
                public void showActionMode(FilterVarietyEntity gategoryFilterEntity, int item) {
                    FilterVarietyEntity grte = gategoryFilterEntity;
                    // A row with a code is a category-style pick and finishes at once. A row
                    // without one is a preset price, stored by name and index, and the range
                    // fields are cleared so the preset wins on confirm.
                    if (!TextUtils.isEmpty(grte.getCode())) {
                        selectedCategory.setClassifyName(grte.getName());
                        selectedCategory.setClassifyId(grte.getCode());
                        selectedCategory.setClassItem(item);
                        Intent intent = new Intent();
                        intent.putExtra("selectedCategory", selectedCategory);
                        setResult(1000, intent);
                        finish();
                    } else {
                        selectedCategory.setPrice(grte.getName());
                        selectedCategory.setPriceItem(item);
                        pricerangefirst.setText("");
                        pricerangetow.setText("");
                    }
                }
            });
        }
        if (elv_record != null) {
            // Returning true consumes the group click, so the default toggle is skipped and groups
            // are only ever expanded here. Group 0 is the placeholder with code "00", so tapping
            // it finishes at once and keeps the old childindex.
            elv_record.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    elv_record.expandGroup(groupPosition);
                    if (groupPosition == 0) {
                        FilterVarietyEntity grte = filterVarietyList.get(0);
                        if (!TextUtils.isEmpty(grte.getCode())) {
                            selectedCategory.setClassifyName(grte.getName());
                            selectedCategory.setClassifyId(grte.getCode());
                            selectedCategory.setClassItem(groupPosition);
                            Intent intent = new Intent();
                            intent.putExtra("selectedCategory", selectedCategory);
                            intent.putExtra("type", 2);
                            intent.putExtra("groupindex", groupPosition);
                            intent.putExtra("childindex", childindex);
                            setResult(1000, intent);
                            finish();
                        }
                    }
                    return true;
                }
            });
        }
    }
}
