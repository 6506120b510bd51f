package com.syrivel.android.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.logger.Logger;

/**
 * Runs a template in one transaction on the show database: everything it does is kept when it
 * ends normally, and nothing when it throws.
 */
public class SQLiteTransaction {

    public interface SQLiteTransactionTemplate {
        void exec(SQLiteDatabase db) throws Exception;
    }

    private boolean successful = false;

    public void execute(Context context, SQLiteTransactionTemplate template) {
        SQLiteDatabase database = DataProviderFactory.getShowDatabase(context).getWritableDatabase();
        successful = false;
        database.beginTransaction();
        try {
            template.exec(database);
            database.setTransactionSuccessful();
            successful = true;
        } catch (Exception exception) {
            Logger.getLogger().e(SQLiteTransaction.class, "Transaction rolled back", exception);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * @return true when the last execute was committed
     */
    public boolean isSuccessFul() {
        return successful;
    }
}
