/*
 * Holds the names shared by the helper, the provider and DBUtil: database file, version,
 * authority, the three table names and their column keys. One static tag, USERS_TABLE_NAME,
 * chooses which table the provider works on, and callers set it through setDbTag right before each
 * resolver call. CONTENT_URI and the matcher are built only once, when UserTableData is first
 * initialised. They keep the tag that was current then and only route calls; the table itself is
 * read from the tag at call time.
 */
package com.sellalor.KmMall.db;

import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class ContentData {
    /** 表的字段 */
    public final static class UserTableData implements BaseColumns {
        // 商品名称
        public static final String SKU_NAME = "skuName";
        // SkuId
        public static final String SKU_ID = "skuId";
        //商品属性名称
        public static final String CATEGORY_ATTR_NAME = "myCategoryAttrName";
        //商品属性value
        public static final String CATEGORY_ATTR_VALUE = "myCategoryAttrValue";
        //商品属性valueId
        public static final String CATEGORY_ATTR_VALUE_ID = "myCategoryAttrValueId";

        //商品属性value1
        public static final String CATEGORY1 = "category1";
        //商品属性valueId1
        public static final String CATEGORY_ID1 = "categoryId1";
        //商品属性value2
        public static final String CATEGORY2 = "category2";
        //商品属性valueId2
        public static final String CATEGORY_ID2 = "categoryId2";
        //商品属性value3
        public static final String CATEGORY3 = "category3";
        //商品属性valueId3
        public static final String CATEGORY_ID3 = "categoryId3";
        //商品属性value4
        public static final String CATEGORY4 = "category4";
        //商品属性valueId4
        public static final String CATEGORY_ID4 = "categoryId4";
        //商品属性value5
        public static final String CATEGORY5 = "category5";
        //商品属性valueId5
        public static final String CATEGORY_ID5 = "categoryId5";
        //商品属性value6
        public static final String CATEGORY6 = "category6";
        //商品属性valueId6
        public static final String CATEGORY_ID6 = "categoryId6";
        //商品属性value7
        public static final String CATEGORY7 = "category7";
        //商品属性valueId7
        public static final String CATEGORY_ID7 = "categoryId7";

        /** 用于匹配数据的Code */
        public static final int RUI_MEMBERS = 1;
        /**
         * RUI_MEMBER matches the table path followed by a numeric id segment (the "#" pattern);
         * RUI_MEMBERS matches the bare path.
         */
        public static final int RUI_MEMBER = 2;

        /** URI定义 */
        public static Uri CONTENT_URI = Uri.parse("content://"
                + ContentData.AUTHORITY + "/"+USERS_TABLE_NAME);

        /**
         * Like CONTENT_URI above, these strings concatenate USERS_TABLE_NAME once at class
         * initialisation; if no tag was set by then, the segment is the text null.
         */
        public static String CONTENT_TYPE = "vnd.android.cursor.dir/hb.android."
                + USERS_TABLE_NAME;
        public static String CONTENT_TYPE_ITME = "vnd.android.cursor.item/hb.android."
                + USERS_TABLE_NAME;

        /** 注册URI 到匹配器中 */
        public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        /**
         * Registers the same one-time table segment as the URI, so CONTENT_URI always matches
         * RUI_MEMBERS whichever tag is set later.
         */
        static
        {
            uriMatcher.addURI(AUTHORITY, USERS_TABLE_NAME, RUI_MEMBERS);
            uriMatcher.addURI(AUTHORITY, USERS_TABLE_NAME+ "/#", RUI_MEMBER);
        }
    }

    /**
     *
     * @param tag
     *            用来做数据库的表名区分 db会保持前一次的表名
     */
    public static void setDbTag(String tag) {
        // Changes a process-wide static that every provider call reads as its table name; if
        // another thread sets a different tag between this set and the call, the call lands on the
        // wrong table, so DBUtil does both under its own lock.
        USERS_TABLE_NAME = tag;
    }


    /** 用于初始化数据库表的名字 */
    public static String USERS_TABLE_NAME;

    // 数据库名
    public static final String DATABASE_NAME = "RuiMember.db";
    // 用户信息表
    public static final String TABLE_NAME = "rui_member";
    //选中的规格
    public static final String SKE_TABLE_NAME = "sku_member";
    //属性的key
    public static final String SKE_TABLE_NAME_KEY = "sku_member_key";
    // 数据库的版本，记录数据库更新
    public static final int DATABASE_VERSION = 4;

    //访问Content Provider的URI
    public static final String AUTHORITY = "com.android.syl.contentproviders";

}
