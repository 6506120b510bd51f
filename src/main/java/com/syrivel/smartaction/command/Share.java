/*
 * Works out which page to share and loads it through the page loader with a listener. Once the
 * page is loaded, the listener looks for a SHARE child node. When one exists, it is turned into a
 * share chooser that starts in a new task. A page without one is handled like a load failure and
 * shows the failure toast.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.appdriver.PageLoadListener;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.smartaction.R;
import com.syrivel.smartaction.command.share.ShareIntentBuilder;

/**
 * Shares a page by mail, as its SHARE node describes. An empty page id shares the page shown now.
 */
class Share implements SmartAction {

    private static final String SHARE_NODE = "SHARE";

    private final String pageID;

    Share(String pageID) {
        this.pageID = pageID;
    }

    @Override
    public void execute(final Context context) {
        // A null or empty id falls back to the id of the page the application shows now.
        String sharedPageID = StringUtils.isNotNullAndNotEmpty(pageID) ? pageID
                : ATouchApplication.asAtouchApp(context).getCurrentPageId();
        new PageLoaderFacade(context).loadPage(sharedPageID, new PageLoadListener() {
            @Override
            public void onPageLoaded(XMLNode page) {
                // getUniqueChildNodesByTag never returns null, so the page is asked for the node.
                if (!page.getChildNodesByTag(SHARE_NODE).isEmpty()) {
                    // Reached only when at least one SHARE child exists; the builder works from
                    // the unique SHARE node.
                    Intent chooser = ShareIntentBuilder.buildByShareNode(context, page.getUniqueChildNodesByTag(SHARE_NODE));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chooser);
                } else {
                    // A page without a SHARE node reuses the failure path, so the user sees the
                    // same toast as when the page fails to load.
                    onPageLoadFail();
                }
            }

            @Override
            public void onPageLoadFail() {
                Toast.makeText(context, R.string.smart_action_cannot_be_performed, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Extras are ignored.
        execute(context);
    }
}
