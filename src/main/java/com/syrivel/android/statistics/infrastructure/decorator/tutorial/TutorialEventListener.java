package com.syrivel.android.statistics.infrastructure.decorator.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Classe permettant de capter les évenements suivants :
 * * Un utilisateur ouvre la modal d'aide
 * * Un utilisateur ferme la modal d'aide
 */
public class TutorialEventListener extends BroadcastReceiver {

    private final String OPEN_HELP_STATS = "com.syrivel.tutorial.stats.OPEN_HELP";
    private final String CLOSE_HELP_STATS = "com.syrivel.tutorial.stats.CLOSE_HELP";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored. Any action other than the two above is read but never
        // reported.
        if(intent != null) {
            Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            String tutorialID = data.getString("tutorialID");
            //Si l'évenement est l'ouverture de la modal d'aide
            if(OPEN_HELP_STATS.equals(intent.getAction())){
                // The open event carries only the tutorial id. The close event adds the page as a
                // second parameter.
                StatisticSender.sendFromCurrentPage(context, EventStatType.STATS_ACTION_OPEN_HELP, tutorialID);
            //Si l'évenement est la fermeture de la modal d'aide
            } else if(CLOSE_HELP_STATS.equals(intent.getAction())) {
                //On récupère le numéro de la page sur laquelle est l'utilisateur
                int pageNumberInt = data.getInt("pageNumber");
                // Bundle.getInt yields 0 when "pageNumber" is absent, so a missing page is sent as
                // "0".
                String pageNumber = Integer.toString(pageNumberInt);
                StatisticSender.sendFromCurrentPage(context, EventStatType.STATS_ACTION_CLOSE_HELP, tutorialID, pageNumber);
            }
        }
    }
}
