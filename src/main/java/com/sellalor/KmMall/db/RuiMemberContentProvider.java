/*
 * Serves the tables of DBOpenHelper's database through one pair of URI patterns: a bare table
 * path, and the same path plus a numeric id. Each operation matches the URI, then acts on the
 * table named by ContentData.USERS_TABLE_NAME as it stands at call time, not the table in the URI,
 * so callers must set the tag first. Requests with an id add an _ID condition to any caller
 * selection. Unknown URIs throw IllegalArgumentException.
 */
package com.sellalor.KmMall.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.sellalor.KmMall.util.log.KLog;

public class RuiMemberContentProvider extends ContentProvider
{
    public static final String TAG="RuiMemberContentProvider";

    // 用于操作数据库
    private DBOpenHelper dbOpenHelper = null;

    /**
     * Only builds the helper; the file is created or opened on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    @Override
    public boolean onCreate()
    {
        // 对ContentProvider创建一个数据库
        dbOpenHelper = new DBOpenHelper(this.getContext(), ContentData.DATABASE_NAME, ContentData.DATABASE_VERSION);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();// 保存数据，所以需要写
        long id;
        Uri insertUri;
        switch (ContentData.UserTableData.uriMatcher.match(uri))
        {
            case ContentData.UserTableData.RUI_MEMBERS:
                // 设置id为插入成功的那一行的行号
                id = db.insert(ContentData.USERS_TABLE_NAME, null, values);// 传名字字符串就可以insert
                KLog.e(TAG,"RuiMemberContentProvider insert id : " + id);
                insertUri = ContentUris.withAppendedId(uri, id);// 得到代表新增的那条记录的URI
                break;
			// An id already on the URI is not used for the insert: the row gets a new id, which
			// replaces the last segment. Example: inserting via .../rui_member/7 with new row 12
			// returns .../rui_member/12.
			case ContentData.UserTableData.RUI_MEMBER:
				// 设置id为插入成功的那一行的行号
				id = db.insert(ContentData.USERS_TABLE_NAME, null, values);// 传名字字符串就可以insert
				String uriString = uri.toString();
				// 用新行号替换URI末尾的id
				insertUri = Uri.parse(uriString.substring(0,uriString.lastIndexOf("/") + 1) + id );
				break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();// 保存数据，所以需要写
        int count = 0;
        switch (ContentData.UserTableData.uriMatcher.match(uri))
        {
            case ContentData.UserTableData.RUI_MEMBERS:
                // A null selection deletes every row of the tagged table; DBUtil relies on this to
                // clear history and SKU data.
                count = db.delete(ContentData.USERS_TABLE_NAME, selection, selectionArgs);
                KLog.e(TAG,"RuiMemberContentProvider RUI_MEMBERS delete count: " + count);
                break;
            case ContentData.UserTableData.RUI_MEMBER:
                long personid = ContentUris.parseId(uri);// 得到URI上记录的id
                // The id is inlined into the where clause, so selectionArgs bind only placeholders
                // in the caller's selection, and the parentheses keep an OR there from widening
                // the match. Example: id 3 with a=? OR b=? gives _ID=3 and (a=? OR b=?). _ID
                // matches the _id column because SQLite column names ignore case.
                String where = "_ID=" + personid;
                where += !TextUtils.isEmpty(selection) ? " and (" + selection + ")" : "";
                count = db.delete(ContentData.USERS_TABLE_NAME, where, selectionArgs);
                KLog.e(TAG,"RuiMemberContentProvider RUI_MEMBER delete count: " + count);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The helper's shared connection stays open: other calls and open cursors still use it.
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();// 保存数据，所以需要写
        int count = 0;
        switch (ContentData.UserTableData.uriMatcher.match(uri))
        {
            case ContentData.UserTableData.RUI_MEMBERS:
                // Returns the number of rows changed; with a null selection every row of the
                // tagged table is updated.
                count = db.update(ContentData.USERS_TABLE_NAME, values, selection, selectionArgs);
                KLog.e(TAG,"RuiMemberContentProvider RUI_MEMBERS update count: " + count);
                break;
            case ContentData.UserTableData.RUI_MEMBER:
                long personid = ContentUris.parseId(uri);// 得到URI上记录的id
                String where = "_ID=" + personid;
                where += !TextUtils.isEmpty(selection) ? " and (" + selection + ")" : "";
                count = db.update(ContentData.USERS_TABLE_NAME, values, where, selectionArgs);
                KLog.e(TAG,"RuiMemberContentProvider RUI_MEMBER update count: " + count);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri)
    {
        // Chooses the directory or single-row MIME type from the match code; both strings carry
        // the table segment fixed at class initialisation.
        String type = null;
        switch (ContentData.UserTableData.uriMatcher.match(uri))
        {
            case ContentData.UserTableData.RUI_MEMBERS:
                type = ContentData.UserTableData.CONTENT_TYPE;// 得到数据集的MIME类型
                break;
            case ContentData.UserTableData.RUI_MEMBER:
                type = ContentData.UserTableData.CONTENT_TYPE_ITME;// 得到单条记录的MIME类型
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // The cursor is returned open; the caller closes it, and the helper's connection stays
        // open for it.
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();// 查询数据，所以需要读
        Cursor cursor;
        KLog.e(TAG,"RuiMemberContentProvider"+"query");
        switch (ContentData.UserTableData.uriMatcher.match(uri))
        {
            case ContentData.UserTableData.RUI_MEMBERS:
                cursor = db.query(ContentData.USERS_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case ContentData.UserTableData.RUI_MEMBER:
                long personid = ContentUris.parseId(uri);// 得到URI上的id
                String where = "_ID=" + personid;
                where += !TextUtils.isEmpty(selection) ? " and (" + selection + ")" : "";
                cursor = db.query(ContentData.USERS_TABLE_NAME, projection, where, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return cursor;
    }
}
