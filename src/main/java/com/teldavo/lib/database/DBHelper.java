package com.teldavo.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renmetra.lib.config.exception.LOGHB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * These fields are static, so the most recently constructed helper sets the shared name, path
     * and version; each instance keeps its own name and path for copying and existence checks.
     */
    public static String dbName = "xxxx.sqlite";
    public static String DB_PATH = "data/data/com.renmetra.xxxxxxx/databases/";
    public Context context;
    public static int VERSION = 1;
    private String mName;
    private String mPath;


    public DBHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
        this.context = context;
        DBHelper.VERSION = version;
        DBHelper.dbName = dbName;
        DB_PATH = this.context.getDatabasePath(dbName).getParent() + "/";
        mName = dbName;
        mPath = DB_PATH;
    }

    public DBHelper(Context context, String mDbDir, boolean isCustomPath) {
        this(context, mDbDir, DBHelper.VERSION);

        // The delegated constructor already stored mDbDir as dbName. With isCustomPath, that is
        // the whole path, so DB_PATH is empty.
        DB_PATH = !isCustomPath ? this.context.getDatabasePath(mDbDir).getParent() + "/" : "";
        mPath = DB_PATH;

    }

    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void copyDataBaseFromAssets() throws IOException {

        // The asset file must carry the same name as dbName.
        InputStream myInput = context.getAssets().open(mName);
        String outFilename = mPath + mName;
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(outFilename);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            try {
                if (myOutput != null) {
                    myOutput.close();
                }
            } finally {
                myInput.close();
            }
        }
    }

    public void createDataBase() throws IOException {
        if (isDataBaseAlreadyExist())
            close();
        else {
            // Opening and closing the database first makes SQLiteOpenHelper create the databases
            // directory and a file, which the asset copy then overwrites.
            SQLiteDatabase dbRead = getReadableDatabase();
            try {
                if (dbRead != null && dbRead.isOpen()) {
                    dbRead.close();
                }
                copyDataBaseFromAssets();
            } catch (IOException e) {
                // A failed copy leaves no file behind, so no empty database is taken for the real
                // one and the next start copies again; the caller gets the failure.
                e.printStackTrace();
                new File(mPath + mName).delete();
                throw e;
            }
        }
    }

    public void forceCopyDbFromAssets() throws IOException {
        try {
            String mDbNamePath = mPath + mName;
            File mDbFile = new File(mDbNamePath);
            if (mDbFile.exists()) {
                // Deleting the file first makes the following copy always replace it.
                mDbFile.delete();
            }
            getReadableDatabase();
            copyDataBaseFromAssets();
            LOGHB.i("DBHelper", "New copy of DB copied to application");
        } catch (IOException e) {
            LOGHB.e("DBHelper", "Error in new copy of DB copied to application");
            e.printStackTrace();
            new File(mPath + mName).delete();
            throw e;
        }
    }

    public boolean isDataBaseAlreadyExist() {
        boolean result = false;
        String mDbNamePath = mPath + mName;
        File mDbFile = new File(mDbNamePath);
        if (mDbFile.exists())
            result = true;

        return result;
    }


}
