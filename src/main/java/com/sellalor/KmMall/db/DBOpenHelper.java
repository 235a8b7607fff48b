/*
 * Creates the schema of the app's SQLite file the first time SQLiteOpenHelper opens it, as three
 * tables keyed by an autoincrement _id. They hold search history (skuId, skuName), one row per
 * chosen attribute value (skuId, attribute name, value, value id), and one row per SKU with up to
 * seven value/id pairs. The provider builds the helper with DATABASE_NAME and DATABASE_VERSION and
 * lets it open the file lazily.
 */
package com.sellalor.KmMall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Sqlite 数据库打开帮助类
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Passes a null factory, so cursors use the default SQLiteCursor.
     */
    public DBOpenHelper(Context context, String dbName, int version) {
        this(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the file does not yet exist, so schema edits here reach existing
        // installs only through onUpgrade.
        db.execSQL("create table "+ContentData.TABLE_NAME+"(_id INTEGER PRIMARY KEY autoincrement,"+ ContentData.UserTableData.SKU_ID +" varchar(20),"+ ContentData.UserTableData.SKU_NAME +" varchar(30));");
        db.execSQL("create table "+ContentData.SKE_TABLE_NAME+"(_id INTEGER PRIMARY KEY autoincrement,"
                + ContentData.UserTableData.SKU_ID +" varchar(20),"+ ContentData.UserTableData.CATEGORY_ATTR_NAME +" varchar(50),"+ ContentData.UserTableData.CATEGORY_ATTR_VALUE +" varchar(30),"+ ContentData.UserTableData.CATEGORY_ATTR_VALUE_ID +" varchar(30));");
        db.execSQL("create table "+ContentData.SKE_TABLE_NAME_KEY+
                "(_id INTEGER PRIMARY KEY autoincrement,"
                        + ContentData.UserTableData.SKU_ID +" varchar(20),"
                        + ContentData.UserTableData.CATEGORY1 +" varchar(50),"+ ContentData.UserTableData.CATEGORY_ID1 +" varchar(50)," +
                        ContentData.UserTableData.CATEGORY2 +" varchar(50)," +
                        ContentData.UserTableData.CATEGORY_ID2 +" varchar(50)," +
                        ContentData.UserTableData.CATEGORY3 +" varchar(50)," +
                        ContentData.UserTableData.CATEGORY_ID3 +" varchar(50)," +
                        ContentData.UserTableData.CATEGORY4 +" varchar(50)," +
                        ContentData.UserTableData.CATEGORY_ID4 +" varchar(50)," +
                        ContentData.UserTableData.CATEGORY5 +" varchar(50)," +
                        ContentData.UserTableData.CATEGORY_ID5 +" varchar(50)," +
                        ContentData.UserTableData.CATEGORY6 +" varchar(50)," +
                        ContentData.UserTableData.CATEGORY_ID6 +" varchar(50)," +
                        ContentData.UserTableData.CATEGORY7 +" varchar(30)," +
                        ContentData.UserTableData.CATEGORY_ID7 +" varchar(30));");
    }

    /**
     * Called when DATABASE_VERSION exceeds the version stored in the file; the body leaves every
     * table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 暂不处理版本更新
    }

}
