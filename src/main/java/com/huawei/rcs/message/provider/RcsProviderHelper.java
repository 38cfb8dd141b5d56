/*
 * Defines and migrates the SQLite schema of the RCS message database and shares one helper
 * instance through getInstance. onCreate builds the current schema: the SMS helper's tables, then
 * msg_ext, rcs_groups, rcs_group_members, rcs_group_message and file_share, with indexes.
 * onUpgrade applies version-gated ALTER steps in ascending order, so a database at any older
 * version gets every step it lacks, and then hands the same versions to the SMS helper. The
 * constructor must set mSmsDatabaseHelper before SQLiteOpenHelper first opens the database,
 * because both onCreate and onUpgrade call into it.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.SmsTable;

public class RcsProviderHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "hw_rcs.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, so each
     * increase needs a matching oldVersion block there.
     */
    public static final int DATABASE_VERSION = 58;
    
    /**
     * Set only in the constructor, and used by onCreate, by the version 57 step and by the final
     * upgrade call.
     */
    MmsSmsDatabaseHelper mSmsDatabaseHelper;

    // singleton instance
    private static RcsProviderHelper instance = null;

    private static final String TAG = "RcsProviderHelper";

    /**
     * Returns true as written, so the SMS helper is built and its create and upgrade steps always
     * run; the isSystemSms() result does not change the outcome.
     */
    private boolean isCreateSmsTable() {
        if (SmsTable.isSystemSms()) {
        }
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs before this helper's own tables are created, so the SMS tables exist first on a new
        // database.
        if(isCreateSmsTable()) {
            mSmsDatabaseHelper.onCreate(db);
        }
        // A fresh install gets every column directly here, including ones that onUpgrade adds to
        // older databases, so onUpgrade is not run for it.
        db.execSQL("CREATE TABLE msg_ext"
                + " (_id INTEGER PRIMARY KEY"
                + ", msg_id INTEGER"
                + ", thread_id INTEGER"
                + ", global_id TEXT"
                + ", global_date TEXT"
                + ", type TEXT"
                + ", read INTEGER DEFAULT 0"
                + ", status INTEGER DEFAULT 0"
                + ", currentNumber INTEGER DEFAULT 0"
                + ", totalNumber INTEGER DEFAULT 0"
                + ", RefNumber INTEGER DEFAULT 0"
                + ", body TEXT"
                + ", address TEXT"
                + ", date INTEGER"
                + "); ");
        db.execSQL("CREATE TABLE rcs_groups"
                + " (_id INTEGER PRIMARY KEY"
                + ", thread_id INTEGER"
                + ", sc_group_id INTEGER"
                + ", global_group_id TEXT"
                + ", chat_uri TEXT"
                + ", date INTEGER DEFAULT 0"
                + ", name TEXT"
                + ", subject TEXT"
                + ", type INTEGER DEFAULT 0"
                + ", status INTEGER DEFAULT 0"
                + ", owner_addr TEXT"
                + ", is_saved_to_contact INTEGER DEFAULT 0"
                + ", is_disp_in_chat_list INTEGER DEFAULT 1"
                + "); ");
        // Each index name comes from its table and column, so each pair may be created only once
        // per database.
        createIndex(db, "rcs_groups", "thread_id");
        createIndex(db, "rcs_groups", "global_group_id");
        createIndex(db, "rcs_groups", "name");
        db.execSQL("CREATE TABLE rcs_group_members"
                + " (_id INTEGER PRIMARY KEY"
                + ", thread_id INTEGER"
                + ", nickname TEXT"
                + ", rcs_id TEXT"
                + ", role INTEGER DEFAULT 0"
                + ", status INTEGER DEFAULT 0"
                + "); ");
        createIndex(db, "rcs_group_members", "thread_id");
        createIndex(db, "rcs_group_members", "rcs_id");
        db.execSQL("CREATE TABLE rcs_group_message"
                + " (_id INTEGER PRIMARY KEY"
                + ", thread_id INTEGER"
                + ", type INTEGER"
                + ", address TEXT"
                + ", date INTEGER DEFAULT 0"
                + ", read INTEGER DEFAULT 0"
                + ", status INTEGER DEFAULT 0"
                + ", file_mode INTEGER DEFAULT 0"
                + ", global_date TEXT"
                + ", body TEXT"
                + ", global_id TEXT"
                + ", operate_code INTEGER DEFAULT 0"
                + ", error_code INTEGER DEFAULT 0"
                + ", meta_data TEXT"
                + "); ");
        createIndex(db, "rcs_group_message", "thread_id");
        createIndex(db, "rcs_group_message", "date");

        db.execSQL("CREATE TABLE file_share"
                   + " (_id INTEGER PRIMARY KEY"
                   + ", msg_id INTEGER"
                   + ", thread_id INTEGER"
                   + ", type INTEGER"
                   + ", file_name TEXT"
                   + ", file_size INTEGER"
                   + ", file_type TEXT"
                   + ", file_path TEXT"
                   + ", compress_path TEXT"
                   + ", file_duration INTEGER"
                   + ", transfer_id INTEGER"
                   + ", global_trans_id TEXT"
                   + ", global_msg_id TEXT"
                   + ", global_date TEXT"
                   + ", transfer_status INTEGER"
                   + ", transfer_progress INTEGER"
                   + ", peer_name TEXT"
                   + ", peer_uri TEXT"
                   + ", chat_type INTEGER DEFAULT 0"
                   + ", file_download_url TEXT"
                   + ", file_validity INTEGER"
                   + ", transfer_type INTEGER"
                   + "); ");
    }

    /**
     * Builds a statement such as "CREATE INDEX idx_rcs_groups_thread_id ON rcs_groups
     * (thread_id);"; without IF NOT EXISTS, a repeated name makes SQLite raise an error.
     */
    private void createIndex(SQLiteDatabase db, String tableName, String colunName) {
        db.execSQL("CREATE INDEX idx_" + tableName + "_" + colunName + " ON " + tableName + " (" + colunName + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogApi.d(TAG, "onUpgrade oldVersion:%d, newVersion:%d.", oldVersion, newVersion);
        // Each block tests only oldVersion, so an upgrade from 55 runs the 56, 57 and 58 blocks in
        // that order, and one from 10 runs all of them.
        if (oldVersion < 20) {
            db.execSQL("Alter TABLE rcs_group_message add global_date TEXT");

            db.execSQL("Alter TABLE rcs_group_message add global_id TEXT");
        }

        if (oldVersion < 54) {
            db.execSQL("Alter TABLE rcs_groups add is_saved_to_contact INTEGER DEFAULT 0");

            db.execSQL("Alter TABLE rcs_groups add is_disp_in_chat_list INTEGER DEFAULT 1");
        }

        if (oldVersion < 55) {
            LogApi.d(TAG, "onUpgrade 55 add SmsExtTable col: currentNumber,totalNumber,refNumber");
            db.execSQL("Alter TABLE msg_ext add currentNumber INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE msg_ext add totalNumber INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE msg_ext add RefNumber INTEGER DEFAULT 0");
        }

        if (oldVersion < 56) {
            // Adds the column synchronously but fills its values on a separate thread, so
            // onUpgrade may return before that data is written.
            onUpgradeTO56(db, oldVersion, newVersion);
        }
        
        if (oldVersion < 57) {
            // Creates the SMS helper's tables for databases that predate version 57, before its
            // own onUpgrade runs below.
            mSmsDatabaseHelper.onCreate(db);
        }
        if (oldVersion < 58) {
            db.execSQL("Alter TABLE file_share add file_download_url TEXT");
            db.execSQL("Alter TABLE file_share add file_validity INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE file_share add transfer_type INTEGER DEFAULT 0");
            LogApi.d(TAG, "onUpgrade 58 add GroupMessageTable.FILE_MODE and update data");
        }
        
        if(isCreateSmsTable()) {
            // Gets the same old and new versions as this helper, so the SMS helper chooses its own
            // steps.
            mSmsDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
        }
    }

    private void onUpgradeTO56(final SQLiteDatabase db, int oldVersion, int newVersion) {
        LogApi.d(TAG, "onUpgrade 56 add GroupMessageTable.FILE_MODE and update data");
        // Existing rows take the default 0 here; the thread below then recomputes every row.
        db.execSQL("Alter TABLE rcs_group_message add file_mode INTEGER DEFAULT 0");
        // fill in file_mode for existing group messages in the background
        new Thread() {
            public void run() {
                // Start time used only to log the elapsed milliseconds.
                long delItems = System.currentTimeMillis();
                ContentValues cv = new ContentValues();
                cv.put("file_mode", 0);
                // A null where clause updates every row, and the returned count is logged as
                // messageCount.
                int messageCount = db.update("rcs_group_message", cv, null, null);

                cv.clear();
                // The passes run in order, and the later passes overwrite earlier values: all rows
                // get 0, the first listed type values get 1, the second list gets 2, then matching
                // file_share rows give 3.
                cv.put("file_mode", 1);
                int sendFileCount = db.update("rcs_group_message", cv,
                        "type in(?,?,?,?,?)",
                        new String[] {
                                "100",
                                "102",
                                "104",
                                "106",
                                "110"
                        });

                cv.clear();
                cv.put("file_mode", 2);
                int receFileCount = db.update("rcs_group_message", cv,
                        "type in(?,?,?,?,?)",
                        new String[] {
                                "101",
                                "103",
                                "105",
                                "107",
                                "111"
                        });

                int receFileIconConut = 0;
                // Picks file_share rows with chat_type 2 and a compress_path longer than 10
                // characters, and reads their msg_id values.
                Cursor cursor = db.query("file_share", new String[] {
                        "msg_id"
                },
                        "length(compress_path)>10 AND chat_type=?"
                        , new String[] {"2"}, null, null, null);
                // An empty result skips the loop, leaving receFileIconConut at 0.
                if (cursor.moveToFirst()) {
                    cv.clear();
                    cv.put("file_mode", 3);
                    do {
                        // Matches the message whose _id equals the msg_id, and skips rows already
                        // set to 1; for example, a type 101 row goes 0, then 2, then 3, while a
                        // type 100 row stays 1.
                        receFileIconConut += db.update("rcs_group_message", cv, "_id"
                                + "=" + cursor.getInt(0) + " AND file_mode<>1", null);
                    } while (cursor.moveToNext());
                }
                // Closed only after the loop, because each pass reads the next msg_id from it.
                cursor.close();

                LogApi.d(
                        TAG,
                        "onUpgradeTO56 thread sendFileConut:" + sendFileCount
                                + " receFileCount:" + receFileCount + " receFileIconConut:"
                                + receFileIconConut + ",useTime:"
                        + (System.currentTimeMillis() - delItems) + ",messageCount:"
                        + messageCount);
            };
        }.start();
    }

    /**
     * Synchronized so concurrent first calls still build a single instance; later calls return it
     * and ignore their context argument.
     */
    public static synchronized RcsProviderHelper getInstance(Context context) {
        if (instance == null)
            instance = new RcsProviderHelper(context);

        return instance;
    }

    protected RcsProviderHelper(Context context) {
        // SQLiteOpenHelper waits to run onCreate or onUpgrade until the database is first opened,
        // so the field below is assigned before either can run.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        if(isCreateSmsTable()) {
            mSmsDatabaseHelper = new MmsSmsDatabaseHelper(); 
        }
    }
    
}
