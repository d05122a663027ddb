/*
 * Wraps one SQLiteDatabase opened through DBHelper and reports each query or write through a
 * DataResponseModel carrying success "1" or "0", a return id and a message. createOrUpdateDb must
 * run first: it builds the helper, copies the asset database unless the path is custom, and opens
 * the writable connection every other method uses. SELECT results pass through readCursor into a
 * list of column-name-to-string maps, while inserts report a row id or a batch size. The fields
 * results, row, cursor and lastRowId are scratch state that each call overwrites.
 */
package com.teldavo.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.renmetra.lib.config.exception.LOGHB;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class DBManager {

    public Context context;
    public DBHelper dbHelper;
    /**
     * Null until setSqliteDatabase opens a connection; every query and write method uses it
     * directly.
     */
    public SQLiteDatabase database = null;
    /**
     * Holds the id of the last single or table insert, the row count after a statement batch, or a
     * 1/-1 flag on rawQuery's non-SELECT path; a negative value means failure.
     */
    public long lastRowId = 0;
    public LinkedHashMap<String, Object> row;
    public ArrayList<Object> results;
    public Cursor cursor;
    /**
     * When true, the name given to createOrUpdateDb is used as the whole database path and no copy
     * from assets is made.
     */
    public final boolean customPath;


    /**
     * Only stores the arguments; no database is open until createOrUpdateDb runs.
     */
    public DBManager(Context context,boolean mCustomPath) {

        this.context = context;
        this.customPath=mCustomPath;
    }

    /**
     * Every value comes back as a String, and NULL, empty text and the text "null" in any case all
     * become "". REAL goes through getDouble, so 123456789.0 becomes "1.23456789E8". INTEGER goes
     * through getLong, so 4294967297 becomes "4294967297". A null or empty cursor gives an empty list, and
     * an exception keeps the rows read so far.
     */
    public final ArrayList<Object> readCursor(Cursor cursor) {
        try {
             // The shared results field is reassigned here, so the returned list also stays in
             // results until the next call replaces it.
             results = new ArrayList<>();

            if(cursor!=null&&cursor.moveToFirst())
                do {
                    row = new LinkedHashMap<>();
                    for (int colIndex = 0; colIndex < cursor.getColumnCount(); colIndex++) {
                        String str = "";
                        if (!TextUtils.isEmpty(cursor.getString(colIndex))&&!cursor.getString(colIndex).equalsIgnoreCase("null")) {
                            switch (cursor.getType(colIndex)) {
                                case Cursor.FIELD_TYPE_FLOAT:
                                    str = cursor.getDouble(colIndex) + "";
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    str = cursor.getLong(colIndex) + "";
                                    break;
                                default:
                                    str = cursor.getString(colIndex);
                            }


                        }
                        // Column names are the keys, so if two result columns share a name the
                        // later value replaces the earlier one while keeping the first one's
                        // position in the row.
                        row.put(cursor.getColumnName(colIndex), str);
                    }
                    results.add(row);
                } while (cursor.moveToNext());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return results;
    }

    /**
     * The third argument selects the custom-path constructor. An exception from building the
     * helper is logged and swallowed, leaving dbHelper and database as they were.
     */
    public void createOrUpdateDb(String mDbNmePath) {
        try {
            dbHelper = new DBHelper(context, mDbNmePath,this.customPath);
            setSqliteDatabase(dbHelper);
        } catch (Exception exp) {
            Log.e("Error ", "Unable to create or update the database", exp);
        }
    }

    /**
     * Does nothing before createOrUpdateDb has set dbHelper. The old connection is closed only
     * after the file has been replaced, then a new writable one is opened; any failure is only
     * logged.
     */
    public void forceCopyDbFromAssets() {
        try {
            if (dbHelper != null) {
                dbHelper.forceCopyDbFromAssets();
                if (database != null) {
                    database.close();
                }
                database = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            LOGHB.e("DBHelper", "Error in new copy of DB copied to application");
            e.printStackTrace();
        }
    }

    /**
     * An empty sql leaves results empty, which is reported as "No Data Found" just like a query
     * that matches no rows. When the query throws, the response carries the exception message and
     * no data is set.
     */
    public DataResponseModel getAllData(String sql) throws Exception {
        DataResponseModel mResponse = new DataResponseModel();
        try {

            results = new ArrayList<>();
            if (!TextUtils.isEmpty(sql)) {
                cursor = database.rawQuery(sql, null);
                // readCursor catches its own exceptions, so a read that fails partway still counts
                // as success here when at least one row was read.
                results = readCursor(cursor);
            }

            if (results != null && !results.isEmpty()) {
                mResponse.setSuccess("1");
                mResponse.setReturnId("1");
                mResponse.setMessage("Executed successfully!");
            } else {
                mResponse.setSuccess("0");
                mResponse.setReturnId("-1");
                mResponse.setMessage("No Data Found");
            }
            mResponse.setData(results);

        } catch (Exception exp) {
            exp.printStackTrace();
            String strMsg = "Operation failed " + exp.getMessage();
            mResponse.setSuccess("0");
            mResponse.setReturnId("-1");
            mResponse.setMessage(strMsg);

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return mResponse;
    }

    /**
     * Returns null when compiling fails; the statement-based insertBatchData then falls back to
     * the table insert.
     */
    public SQLiteStatement getStatement(String sql) {
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return statement;
    }

    /**
     * All rows go in one transaction. insert returns -1 for a failed row without throwing, so the
     * first failed row stops the batch, rolls it back and fails the response. An empty list
     * reports that no data was inserted.
     */
    public DataResponseModel insertBatchData(String tableName, List<ContentValues> valuesList) throws Exception {
        DataResponseModel mResponse = new DataResponseModel();
        try {
            parse_json_cursor:
            {

                lastRowId = -1;
                if ((valuesList != null) && (valuesList.size() > 0)) {
                    database.beginTransaction();
                    for (ContentValues cV : valuesList) {
                        lastRowId = database.insert(tableName, null, cV);
                        if (lastRowId < 0) break;
                    }
                    if (lastRowId >= 0) database.setTransactionSuccessful();
                    database.endTransaction();
                }

                // On success the return id is the last row's id, e.g. "9" after rows get ids 7, 8
                // and 9; it is not a row count.
                if (lastRowId >= 0) {
                    String updatedId = String.valueOf(lastRowId);
                    mResponse.setSuccess("1");
                    mResponse.setReturnId(updatedId);
                    mResponse.setMessage("Executed successfully!");
                } else {
                    mResponse.setSuccess("0");
                    mResponse.setReturnId("-1");
                    mResponse.setMessage("Data not inserted");
                }

            }
        } catch (Exception e) {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            String strMsg = "Operation failed " + e.getMessage();
            mResponse.setSuccess("0");
            mResponse.setReturnId("-1");
            mResponse.setMessage(strMsg);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mResponse;
    }

    /**
     * With keys and a statement it binds each row's values in key order into the compiled
     * statement. Without either, it falls back to the table insert and treats sql as the table
     * name. Values are bound as text via getAsString, so the column's affinity decides the stored
     * type.
     */
    public DataResponseModel insertBatchData(String sql, List<String> keys, SQLiteStatement stmt, List<ContentValues> valuesList) throws Exception {
        DataResponseModel mResponse = new DataResponseModel();
        try {
            parse_json_cursor:
            {

                if ((keys == null || keys.size() == 0) || stmt == null) {
                    return insertBatchData(sql, valuesList);
                }
                // A failure in any row is caught here, so the transaction ends without being
                // marked successful, every row of the batch is rolled back, and lastRowId stays
                // -1.
                try {
                    lastRowId = -1;
                    database.beginTransaction();
                    int size = keys.size();
                    for (ContentValues cV : valuesList) {
                        // Key i binds to parameter i + 1. A key missing from a row is bound as
                        // NULL, so nothing bound for the previous row is reused.
                        for (int index = 0; index < size; index++) {
                            String key = keys.get(index);
                            if (cV.containsKey(key))
                                stmt.bindString(index + 1, cV.getAsString(key));
                            else
                                stmt.bindNull(index + 1);
                        }
                        stmt.execute();
                    }
                    database.setTransactionSuccessful();
                    // The return id is the number of rows, e.g. "3" for three rows, unlike the row
                    // id the table overload reports.
                    lastRowId = valuesList.size();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }

                if (lastRowId >= 0) {
                    String updatedId = String.valueOf(lastRowId);
                    mResponse.setSuccess("1");
                    mResponse.setReturnId(updatedId);
                    mResponse.setMessage("Executed successfully!");
                } else {
                    mResponse.setSuccess("0");
                    mResponse.setReturnId("-1");
                    mResponse.setMessage("Data not inserted");
                }

            }
        } catch (Exception e) {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            String strMsg = "Operation failed " + e.getMessage();
            mResponse.setSuccess("0");
            mResponse.setReturnId("-1");
            mResponse.setMessage(strMsg);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mResponse;
    }


    /**
     * database.insert signals a failed row by returning -1 rather than throwing, and that becomes
     * "Data not inserted".
     */
    public DataResponseModel insertData(String table, ContentValues initialValues) throws Exception {
        DataResponseModel mResponse = new DataResponseModel();
        try {
            lastRowId = database.insert(table, null, initialValues);

            if (lastRowId >= 0) {
                String updatedId = String.valueOf(lastRowId);
                mResponse.setSuccess("1");
                mResponse.setReturnId(updatedId);
                mResponse.setMessage("Executed successfully!");
            } else {
                mResponse.setSuccess("0");
                mResponse.setReturnId("-1");
                mResponse.setMessage("Data not inserted");
            }

        } catch (Exception e) {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            String strMsg = "Operation failed " + e.getMessage();
            mResponse.setSuccess("0");
            mResponse.setReturnId("-1");
            mResponse.setMessage(strMsg);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mResponse;
    }


    /**
     * An empty sql returns a response with nothing set. Anything else is routed by its first word:
     * SELECT goes to getAllData, the rest runs through execSQL.
     */
    public DataResponseModel rawQuery(String sql) throws Exception {
        DataResponseModel mResponse = new DataResponseModel();
        parse_json_cursor:
        {

            if (TextUtils.isEmpty(sql))
                break parse_json_cursor;

            // Trimming and upper-casing with Locale.US lets " select" match as well, and keeps the
            // check independent of the device language.
            if (sql.trim().toUpperCase(Locale.US).startsWith("SELECT")) {
                return getAllData(sql);
            } else {

                try {
                    database.execSQL(sql);
                    // lastRowId is only a flag on this path: 1 when execSQL returned, -1 when it
                    // threw.
                    lastRowId = 1;
                } catch (Exception e) {
                    lastRowId = -1;
                    e.printStackTrace();
                }


                if (lastRowId >= 0) {
                    String updatedId = String.valueOf(lastRowId);
                    mResponse.setSuccess("1");
                    mResponse.setReturnId(updatedId);
                    mResponse.setMessage("Executed successfully!");
                } else {
                    mResponse.setSuccess("0");
                    mResponse.setReturnId("-1");
                    mResponse.setMessage("Data not inserted");
                }


                // When execSQL succeeded, the result of this rawQuery call overwrites the response set just above.
                results = new ArrayList<>();
                if (lastRowId >= 0) try {
                    // The statement is handed to rawQuery a second time and the returned cursor is
                    // not read; only an SQLException turns the response into a failure.
                    database.rawQuery(sql, null);

                    mResponse.setSuccess("1");
                    mResponse.setReturnId("1");
                    mResponse.setMessage("Updated successfully!");
                } catch (SQLException e) {

                    String strMsg = "Error occurred on updating record" + e.getMessage();
                    mResponse.setSuccess("0");
                    mResponse.setReturnId("-1");
                    mResponse.setMessage(strMsg);
                    e.printStackTrace();
                }
            }

        }
        return mResponse;
    }

    /**
     * Unless the path is custom, createDataBase first copies the asset database when the file is
     * missing. If that throws, the error is printed and opening is skipped, so database keeps its
     * earlier value. Otherwise any previous connection is closed before the new writable one
     * replaces it.
     */
    public void setSqliteDatabase(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
        try {
            if(!this.customPath)
            dbHelper.createDataBase();
            if (database != null) {
                database.close();
            }
            database = dbHelper.getWritableDatabase();
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Runs sql through execSQL, which is for statements that return no rows. An empty sql returns
     * a response with nothing set, and only an SQLException is turned into a failure response.
     */
    public DataResponseModel updateRecord(String sql) {
        DataResponseModel mResponse = new DataResponseModel();

        if (!TextUtils.isEmpty(sql)) {
            results = new ArrayList<>();
            try {
                database.execSQL(sql);

                mResponse.setSuccess("1");
                mResponse.setReturnId("1");
                mResponse.setMessage("Updated successfully!");
            } catch (SQLException e) {

                String strMsg = "Error occurred on updating record " + e.getMessage();
                mResponse.setSuccess("0");
                mResponse.setReturnId("-1");
                mResponse.setMessage(strMsg);
                e.printStackTrace();
            }
        }
        return mResponse;
    }

}
