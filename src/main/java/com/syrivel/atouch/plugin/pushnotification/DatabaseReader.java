package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;

import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

import java.util.Date;

/**
 * Keeps the push token in the user data as a {@link DatabaseToken}, so that the user data sync
 * hands it to the server.
 */
public class DatabaseReader {

    private static final UserDataFactory<DatabaseToken> FACTORY = new UserDataFactory<DatabaseToken>() {
        @Override
        public DatabaseToken create() {
            return new DatabaseToken();
        }
    };

    private final Context context;

    public DatabaseReader(Context context) {
        this.context = context;
    }

    /**
     * Stores the token in the token record, which is created the first time. A record that
     * already holds the token is left as it is.
     */
    public void onSaveToken(final String token) {
        UserDataQuery.newQuery(context)
                .forClass(DatabaseToken.DATABASE_CLASS_TYPE)
                .andGroupName(DatabaseToken.DATABASE_GROUP_TYPE)
                .execute(new UserDataProvider.ResultStrategy<DatabaseToken>() {
                    @Override
                    public void onSuccess(DatabaseToken storedToken) {
                        if (!token.equals(storedToken.getContent())) {
                            storedToken.setContent(token);
                            storedToken.setLastEdit(new Date());
                            UserDataProvider.update(context, storedToken);
                        }
                    }

                    @Override
                    public void onFail() {
                        UserDataProvider.insert(context, new DatabaseToken(token, new Date()));
                    }
                }, FACTORY);
    }
}
