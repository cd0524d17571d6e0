/*
 * Stores app messages in one SQLite table and offers generic insert, query, update and delete
 * helpers, each wrapped in a transaction. A single instance from getInstance keeps one open
 * database for its lifetime. Where conditions are either bound as parameters (one column with one
 * value) or built as SQL text by buildWhereClause, which quotes and escapes each value. Exceptions
 * are printed and swallowed, so callers see no error, and a failed query returns null.
 */
package com.drarodor.cloud2.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarodor.cloud2.storage.PreferenceUtil;

import java.util.Vector;

public class MessageDbHelper extends SQLiteOpenHelper {

    public static final String KEY_PSN_ID = "psnID";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ORDER_ID = "orderId";
    public static final String KEY_HOS_NAME = "hosName";
    public static final String KEY_DEPT_NAME = "deptName";
    public static final String KEY_DOC_NAME = "docName";
    public static final String KEY_APPOINTMENT_DATE = "appointmentDate";
    public static final String KEY_APPOINTMENT_TIME = "appointmentTime";
    public static final String KEY_AMPM = "ampm";
    public static final String KEY_INFO = "info";
    public static final String KEY_READ = "read";
    public static final String KEY_TS_TIME = "tstime";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_OPERATE_TIME = "operateTime";
    public static final String KEY_USER_CONTENT = "userContent";
    public static final String KEY_BEFORE_NUM = "beforeNum";
    public static final String KEY_SHOW_DIALOG = "showDialog";
    public static final String KEY_HOS_ID = "hosId";
    /**
     * Table name used by onCreate and onUpgrade; callers pass it to the data methods.
     */
    public static String tableName = "msg";

    private static MessageDbHelper instance = null;

    SQLiteDatabase database = null;


    public MessageDbHelper(Context context) {
        // The file name is the apk_name preference value followed by .db, and version 2 makes
        // version 1 files go through onUpgrade. The database is opened once here and reused by
        // every method.
        super(context, PreferenceUtil.getString("apk_name", "") + ".db", null, 2);
        database = getReadableDatabase();
    }

    /**
     * @see SQLiteOpenHelper#onCreate(SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.beginTransaction();
        String sql = null;
        try {
            // Every column is text except the integer type column and the autoincrement id.
            sql = "create table if not exists " + tableName + "(id integer primary key AUTOINCREMENT,"
                    + KEY_PSN_ID + " text," + KEY_TYPE + " integer," + KEY_ORDER_ID + " text," + KEY_HOS_NAME
                    + " text," + KEY_DEPT_NAME + " text," + KEY_DOC_NAME + " text," + KEY_APPOINTMENT_DATE
                    + " text," + KEY_APPOINTMENT_TIME + " text," + KEY_AMPM + " text," + KEY_INFO + " text," + KEY_TS_TIME
                    + " text," + KEY_CONTENT + " text," + KEY_OPERATE_TIME + " text"
                    + "," + KEY_USER_CONTENT + " text," + KEY_BEFORE_NUM + " text," + KEY_HOS_ID + " text,"
                    + KEY_SHOW_DIALOG + " text," + KEY_READ + " text" + ")";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    public static synchronized MessageDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDbHelper(context);
        }
        return instance;
    }

    /**
     * @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the upgrade from 1 to 2 is handled, by dropping and recreating the table, so stored
        // messages are lost. Any other version pair leaves the table unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("drop table if exists " + tableName);
            onCreate(db);
        }
    }

    public void insert(String table, ContentValues contentValues) {

        database.beginTransaction();
        try {
            // SQLiteDatabase.insert returns -1 rather than throwing on most failures, and that
            // result is discarded.
            database.insert(table, null, contentValues);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            database.endTransaction();
        }

    }

    public synchronized Cursor query(String table, String[] whereSelection, String[] whereValue, String[] columns,
                                     String orderBy) {
        database.beginTransaction();

        Cursor cursor = null;
        String whereSql = null;
        try {

            // A null selection returns every row. One column with one value binds it as a
            // parameter, and one column with several values matches any of them. With several
            // columns, each column is paired with the value at the same index, so whereValue needs
            // at least as many entries.
            if (whereSelection == null) {
                cursor = database.query(table, columns, null, null, null, null, orderBy);
            } else if (whereSelection.length == 1) {
                if (whereValue.length == 1) {
                    cursor = database.query(table, columns, whereSelection[0] + "= ?", whereValue, null, null, orderBy);
                } else {
                    whereSql = buildWhereClause(whereSelection, whereValue, whereValue.length);
                    cursor = database.query(table, columns, whereSql, null, null, null, orderBy);
                }
            } else {
                whereSql = buildWhereClause(whereSelection, whereValue, whereSelection.length);
                cursor = database.query(table, columns, whereSql, null, null, null, orderBy);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        // Null when an exception occurred; the caller must close any cursor it gets back.
        return cursor;
    }

    private String buildWhereClause(String[] whereSelection, String[] whereValue, int size) {
        // Example: column {type} with values {1, 2} gives " type = '1' or type = '2'", while
        // columns {psnID, type} with values {A, 1} are joined with and. A single quote is doubled,
        // so O'Neil becomes 'O''Neil', and a null value becomes the text null.
        StringBuffer whereClause = new StringBuffer(" ");
        if (whereSelection.length == 1) {
            for (int i = 0; i < size; i++) {
                // 单引号转义后拼接
                String condition = whereSelection[0] + " = " + "'" + String.valueOf(whereValue[i]).replace("'", "''") + "'";
                whereClause.append(condition);
                if (i < (size - 1)) {
                    whereClause.append(" or ");
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                String condition = whereSelection[i] + " = " + "'" + String.valueOf(whereValue[i]).replace("'", "''") + "'";
                whereClause.append(condition);
                if (i < (size - 1)) {
                    whereClause.append(" and ");
                }
            }
        }
        return whereClause.toString();
    }

    public void update(String table, Vector<ContentValues> values, String[] whereSelection,
                       Vector<String[]> whereValue) {
        // An empty batch returns before any transaction is opened.
        if (values.size() == 0) {
            return;
        }

        database.beginTransaction();

        try {
            // Each ContentValues is applied to every row, in vector order, so later values
            // overwrite the same columns.
            if (whereSelection == null) {//selection为null时更新全表
                for (ContentValues v : values) {
                    database.update(table, v, null, null);
                }
            } else if (whereSelection.length == 1) {//selection长度为1（one column）
                // The ContentValues at index i pairs with the where values at index i. The loop
                // runs over whereValue, so values needs at least that many entries; otherwise the
                // exception rolls back the whole batch.
                int size = whereValue.size();

                for (int i = 0; i < size; i++) {
                    // Only the first element of each row's value array is used.
                    database.update(table, values.get(i), whereSelection[0] + "='" + String.valueOf(whereValue.get(i)[0]).replace("'", "''") + "'", null);
                }
            } else {
                int size = whereValue.size();

                for (int i = 0; i < size; i++) {
                    String[] rowWhereValue = whereValue.get(i);
                    database.update(table, values.get(i), buildWhereClause(whereSelection, rowWhereValue, whereSelection.length), null);
                }
            }

            // Reached only if every update succeeded; otherwise endTransaction rolls all of them
            // back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }

    public void delete(String table, String[] whereSelection, String[] whereValue) {
        database.beginTransaction();
        try {
            // The where cases are the same as in query; multi-value deletes run as raw SQL built
            // by buildDeleteSql.
            if (whereSelection == null) {//whereSelection为null时删除全部记录
                database.delete(table, null, null);
            } else if (whereSelection.length == 1) {
                if (whereValue.length == 1) {
                    database.delete(table, whereSelection[0] + " = ?", whereValue);
                } else {
                    database.execSQL(buildDeleteSql(table, buildWhereClause(whereSelection, whereValue, whereValue.length)));
                }
            } else {
                database.execSQL(buildDeleteSql(table, buildWhereClause(whereSelection, whereValue, whereSelection.length)));
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }

    private String buildDeleteSql(String table, String whereClause) {
        // whereClause must hold at least one condition, since the text is placed directly after
        // where.
        return "delete from " + table + " where " + whereClause;
    }
}
