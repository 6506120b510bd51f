/*
 * Opens an article's detail page and records that the article has been read. execute first stores
 * a read-status record and lowers the inbox badge, then broadcasts a sticky navigation intent with
 * the caller's extras attached.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.ReadStatus;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.smartaction.R;

public class OpenArticle implements SmartAction {

    /**
     * The record is created with id -1 and receives the real article id just before it is looked
     * up or stored.
     */
    private ReadStatus readStatus;

    private final String articleID;

    public OpenArticle(String articleID) {
        readStatus = new ReadStatus(-1, TargetType.ARTICLE);
        this.articleID = articleID;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // The read status is written before navigating, so the badge is already updated when the
        // page opens.
        updateArticleStatus(context);
        String pageID = context.getString(R.string.article_detail_page_id);
        // The page id comes from a string resource, so the target page is set by app resources
        // rather than by the URL.
        Intent intent = NavigationIntentFactory.buildStickyGoToPageIntent(context, pageID, articleID);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    private void updateArticleStatus(Context context) {
        // Integer.parseInt throws NumberFormatException for a non-numeric id, before any broadcast
        // is sent.
        readStatus.setTargetID(Integer.parseInt(articleID));
        // Inserting only when no record exists keeps the badge from being lowered twice for the
        // same article.
        if (!UserDataProvider.containUserData(context, readStatus.getTargetID(), TargetType.ARTICLE, readStatus)) {
            UserDataProvider.insert(context, readStatus);
            SherpaPreferences.open(context).decrementInboxBadge();
        }
    }
}
