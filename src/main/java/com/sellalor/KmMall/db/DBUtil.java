/*
 * Wraps every read and write of the three tables behind the app's content provider, using one
 * ContentResolver taken from the first context passed to getInstance. Each operation first sets
 * ContentData's static table tag and then calls the resolver with the single CONTENT_URI, so the
 * tag and the call must stay together. The synchronized methods and the synchronized (DBUtil.this)
 * blocks in the background tasks all hold the same monitor. Search history goes through insert,
 * getSearchList and delete. SKU choices are written by commodityDetailSkuValueInsert, which chains
 * commodityDetailSkuValueInsertKey once it finishes, and are read back by querySkuValue and
 * queryAll.
 */
package com.sellalor.KmMall.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.sellalor.KmMall.model.entity.CommodityDetailExplainEntity;
import com.sellalor.KmMall.model.entity.SelectSkuEntity;
import com.sellalor.KmMall.util.MapUtil;
import com.sellalor.KmMall.util.log.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBUtil {
    private static DBUtil dbUtil;
    /**
     * Shared result buffer: getSearchList and delete clear and return this same object, so a list
     * handed out earlier changes on the next call.
     */
    private List searchList = new ArrayList();
    private final ContentResolver resolver;//访问内容提供者的解析器

    /**
     * Creates the instance on the first call only; later contexts are ignored and the first one's
     * resolver is kept.
     */
    public static DBUtil getInstance(Context context) {
        if (dbUtil == null) {
            dbUtil = new DBUtil(context);
        }
        return dbUtil;
    }

    private DBUtil(Context context) {
        resolver = context.getContentResolver();
    }


    /**
     * Reads the skuName column of every row in the tagged table, reverses the cursor order and
     * drops repeats, keeping the first copy after reversal. Example: rows a, b, a, c become c, a,
     * b, a, then c, a, b.
     */
    public synchronized List getSearchList(String tagName) {
        ContentData.setDbTag(tagName);
        Cursor phone = resolver.query(ContentData.UserTableData.CONTENT_URI, null, null,
                null, null);
        // Cleared after the query, so a null cursor yields an empty list.
        searchList.clear();
        if (phone != null) {
            while (phone.moveToNext()) {
                int name = phone.getColumnIndex(ContentData.UserTableData.SKU_NAME);
                searchList.add(phone.getString(name));
            }
            phone.close();
        }
        Collections.reverse(searchList);
        return removeDuplicate(searchList);
    }

    /**
     * Removes later duplicates in place using equals, in O(n²). j walks down from the end, so a
     * removal never shifts an index still to be visited. Trace for c, a, b, a: at i=1 the a at j=3
     * is removed, leaving c, a, b, and the loop stops because i would reach size-1.
     */
    private List removeDuplicate(List list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    /**
     * 添加一条搜索记录，并返回去重后的记录列表
     *
     */
    public synchronized List insert(String skuName, String tagName) {
        // Runs with the lock already held; getSearchList below re-enters it, since Java monitors
        // are reentrant, and sets the same tag again.
        ContentData.setDbTag(tagName);
        ContentValues contentValue = new ContentValues();
        contentValue.put(ContentData.UserTableData.SKU_NAME, skuName);
        resolver.insert(ContentData.UserTableData.CONTENT_URI, contentValue);
        return getSearchList(tagName);
    }

    /**
     * 清空搜索历史表的全部记录
     */
    public synchronized List delete() {
        // The tag is set here, as in getSearchList, because a SKU task may have moved it since.
        ContentData.setDbTag(ContentData.TABLE_NAME);
        searchList.clear();
        resolver.delete(ContentData.UserTableData.CONTENT_URI, null, null);
        return searchList;
    }

    /**
     * 商品详情保存选择的规格Key
     */
    public void commodityDetailSkuValueInsertKey(final List<CommodityDetailExplainEntity.ReturnObjectEntity.ProdSkuValueInEntity> prodSkuValueList, final String tagName) {
        // The work runs on an AsyncTask background thread, so the method returns before any row is
        // written.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                final List<SelectSkuEntity> selects = new ArrayList<>();
                // Groups the incoming values by the string form of their SKU id; building the
                // groups touches no shared state, so it happens outside the lock.
                Map<String, List<CommodityDetailExplainEntity.ReturnObjectEntity.ProdSkuValueInEntity>> maps = MapUtil.groups(prodSkuValueList, new MapUtil.GroupBy<String>() {
                    @Override
                    public String groupby(Object obj) {
                        CommodityDetailExplainEntity.ReturnObjectEntity.ProdSkuValueInEntity d = (CommodityDetailExplainEntity.ReturnObjectEntity.ProdSkuValueInEntity) obj;
                        return String.valueOf(d.getMySkuId());
                    }
                });
                if (maps != null && maps.size() > 0) {
                    Iterator<Map.Entry<String, List<CommodityDetailExplainEntity.ReturnObjectEntity.ProdSkuValueInEntity>>> iterator = maps.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, List<CommodityDetailExplainEntity.ReturnObjectEntity.ProdSkuValueInEntity>> entry = iterator.next();
                        KLog.e(entry.getKey());
                        SelectSkuEntity text = new SelectSkuEntity();
                        text.setSkuId(entry.getKey());
                        // A value's position within its SKU's group picks its slot: index 0 fills
                        // category1/categoryId1 and index 6 fills category7/categoryId7. Indexes
                        // from 7 on match no case and are not stored. Example: SKU 5 with values
                        // red/11 then L/21 yields skuId "5", category1 red, categoryId1 11,
                        // category2 L, categoryId2 21.
                        for (int i = 0; i < entry.getValue().size(); i++) {
                            CommodityDetailExplainEntity.ReturnObjectEntity.ProdSkuValueInEntity item = entry.getValue().get(i);
                            if (entry.getKey().equals(String.valueOf(item.getMySkuId()))) {
                                switch (i) {
                                    case 0:
                                        text.setCategory1(item.getMyCategoryAttrValue());
                                        text.setCategoryId1(item.getMyCategoryAttrValueId());
                                        break;
                                    case 1:
                                        text.setCategory2(item.getMyCategoryAttrValue());
                                        text.setCategoryId2(item.getMyCategoryAttrValueId());
                                        break;
                                    case 2:
                                        text.setCategory3(item.getMyCategoryAttrValue());
                                        text.setCategoryId3(item.getMyCategoryAttrValueId());
                                        break;
                                    case 3:
                                        text.setCategory4(item.getMyCategoryAttrValue());
                                        text.setCategoryId4(item.getMyCategoryAttrValueId());
                                        break;
                                    case 4:
                                        text.setCategory5(item.getMyCategoryAttrValue());
                                        text.setCategoryId5(item.getMyCategoryAttrValueId());
                                        break;
                                    case 5:
                                        text.setCategory6(item.getMyCategoryAttrValue());
                                        text.setCategoryId6(item.getMyCategoryAttrValueId());
                                        break;
                                    case 6:
                                        text.setCategory7(item.getMyCategoryAttrValue());
                                        text.setCategoryId7(item.getMyCategoryAttrValueId());
                                        break;
                                }
                            }
                        }
                        // One SelectSkuEntity per group, so one row per distinct SKU id.
                        selects.add(text);
                    }
                    KLog.e("=======================" + selects.size());
                    // One insert per SKU into the table tagged here.
                    synchronized (DBUtil.this) {
                        // The caller's tag is set inside the lock, so no other DBUtil call can
                        // move it before the inserts below finish.
                        ContentData.setDbTag(tagName);
                        for (int i = 0; i < selects.size(); i++) {
                            SelectSkuEntity select = selects.get(i);
                            KLog.e(select.getCategory1() + "=============" + select.getCategory2());
                            ContentValues contentValue = new ContentValues();
                            contentValue.put(ContentData.UserTableData.SKU_ID, select.getSkuId());

                            // Every slot is written for each row, including slots the switch left
                            // untouched.
                            contentValue.put(ContentData.UserTableData.CATEGORY1, select.getCategory1());
                            contentValue.put(ContentData.UserTableData.CATEGORY_ID1, select.getCategoryId1());

                            contentValue.put(ContentData.UserTableData.CATEGORY2, select.getCategory2());
                            contentValue.put(ContentData.UserTableData.CATEGORY_ID2, select.getCategoryId2());

                            contentValue.put(ContentData.UserTableData.CATEGORY3, select.getCategory3());
                            contentValue.put(ContentData.UserTableData.CATEGORY_ID3, select.getCategoryId3());

                            contentValue.put(ContentData.UserTableData.CATEGORY4, select.getCategory4());
                            contentValue.put(ContentData.UserTableData.CATEGORY_ID4, select.getCategoryId4());

                            contentValue.put(ContentData.UserTableData.CATEGORY5, select.getCategory5());
                            contentValue.put(ContentData.UserTableData.CATEGORY_ID5, select.getCategoryId5());

                            contentValue.put(ContentData.UserTableData.CATEGORY6, select.getCategory6());
                            contentValue.put(ContentData.UserTableData.CATEGORY_ID6, select.getCategoryId6());

                            contentValue.put(ContentData.UserTableData.CATEGORY7, select.getCategory7());
                            contentValue.put(ContentData.UserTableData.CATEGORY_ID7, select.getCategoryId7());
                            resolver.insert(ContentData.UserTableData.CONTENT_URI, contentValue);
                        }
                    }
                }
                return null;
            }
        }.execute();

    }


    /**
     * 商品详情保存选择的规格
     */
    public void commodityDetailSkuValueInsert(final List<CommodityDetailExplainEntity.ReturnObjectEntity.ProdSkuValueInEntity> prodSkuValueList, final String tagName) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Inserts one row per attribute value, in list order, into the table named by
                // tagName, all under the lock so the tag stays fixed for the whole batch.
                synchronized (DBUtil.this) {
                    ContentData.setDbTag(tagName);
                    for (CommodityDetailExplainEntity.ReturnObjectEntity.ProdSkuValueInEntity prodSkuValue : prodSkuValueList) {
                        ContentValues contentValue = new ContentValues();
                        contentValue.put(ContentData.UserTableData.SKU_ID, prodSkuValue.getMySkuId());
                        contentValue.put(ContentData.UserTableData.CATEGORY_ATTR_NAME, prodSkuValue.getMyCategoryAttrName());
                        contentValue.put(ContentData.UserTableData.CATEGORY_ATTR_VALUE, prodSkuValue.getMyCategoryAttrValue());
                        contentValue.put(ContentData.UserTableData.CATEGORY_ATTR_VALUE_ID, prodSkuValue.getMyCategoryAttrValueId());
                        resolver.insert(ContentData.UserTableData.CONTENT_URI, contentValue);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread after doInBackground returns, so the
                // per-SKU key rows start only once all value rows are written; the key task always
                // targets SKE_TABLE_NAME_KEY whatever tagName was.
                commodityDetailSkuValueInsertKey(prodSkuValueList, ContentData.SKE_TABLE_NAME_KEY);
            }
        }.execute();
    }

    /**
     * 商品详情检查当前的规格ID与SKUID是否存在
     */
    public synchronized Cursor querySkuValue(String skuValueId, int skuId, String tagName) {
        // Selects rows whose attribute value column equals the first argument and whose SKU id
        // equals skuId as text; the columns returned are the value id and the SKU id.
        ContentData.setDbTag(tagName);
        Cursor cursor = resolver.query(ContentData.UserTableData.CONTENT_URI, new String[]{ContentData.UserTableData.CATEGORY_ATTR_VALUE_ID, ContentData.UserTableData.SKU_ID},//参数一要查询的列
                ContentData.UserTableData.CATEGORY_ATTR_VALUE + "=? AND " + ContentData.UserTableData.SKU_ID + "=?",//参数二 查询的数据表的条件
                new String[]{skuValueId, String.valueOf(skuId)},//参数三，查询数据表条件的值
                null);
        // The caller owns the returned cursor and must close it.
        return cursor;
    }

    public synchronized Cursor queryAll(String where, String[] selectionArgs) {
        // Always reads the per-SKU key table; where and selectionArgs pass straight to the
        // provider, and null for both returns every row.
        ContentData.setDbTag(ContentData.SKE_TABLE_NAME_KEY);
        Cursor query = resolver.query(ContentData.UserTableData.CONTENT_URI, null, where, selectionArgs, null);
        return query;
    }

    //清除规格属性
    public void deleteSkuValue(String tageName) {
        // Both deletes run asynchronously: the tagName table is emptied on the background thread,
        // then the key table on the main thread in onPostExecute, each under the lock with its own
        // tag.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                synchronized (DBUtil.this) {
                    ContentData.setDbTag(tageName);
                    resolver.delete(ContentData.UserTableData.CONTENT_URI, null, null);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                synchronized (DBUtil.this) {
                    ContentData.setDbTag(ContentData.SKE_TABLE_NAME_KEY);
                    resolver.delete(ContentData.UserTableData.CONTENT_URI, null, null);
                }
            }
        }.execute();

    }
}
