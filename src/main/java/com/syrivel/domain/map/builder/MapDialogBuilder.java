package com.syrivel.domain.map.builder;

import com.syrivel.domain.commandresolver.StatisticEvent;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;

/**
 * Makes the dialogs of the map. Annotated methods send a statistic when the builder is proxied with a statistic resolver.
 */
public interface MapDialogBuilder {

    Dialog createSmartRouteInstructionAlert(OkCancelDialogHandler handler);

    ProgressDialog createRetrieveLocationProgressDialog(DismissDialogHandler handler);

    /**
     * A list of the exhibitors of the booth; picking one opens its page.
     */
    @StatisticEvent(type = "VIEW_BOOTH", valueArgument = 0)
    Dialog createBoothExhibitorsDialog(String boothForeignID);
}
