package com.syrivel.android.statistics.infrastructure.sender;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.statistics.domain.listener.StatisticEventSenderListener;
import com.syrivel.android.statistics.domain.model.StatisticEvent;
import com.syrivel.android.statistics.domain.sender.StatisticEventSender;
import com.syrivel.android.statistics.infrastructure.serializer.StatisticEventSerializer;
import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.StatReportService;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Classe permettant d'envoyer par lots les évenements statistiques au serveur.
 */
public class BackendEventSender implements StatisticEventSender {

    /**
     * The request body has the form "data=<serialized events>".
     */
    private static final String PARAM_DATA = "data=";
    private StatisticEventSerializer statisticEventSerializer;

    public BackendEventSender(Context context, StatisticEventSerializer statisticEventSerializer) {
        this.statisticEventSerializer = statisticEventSerializer;
    }

    @Override
    public void sendStatistics(List<StatisticEvent> eventList, StatisticEventSenderListener listener) {
        //On récupère le nombre d'évenements à envoyer
        int recordCount = eventList.size();
        // Every failure before the upload thread starts, including running out of memory while
        // serializing, reports the whole batch as failed.
        try {
            //Le ByteArrayOutputStream permettra de convertir les évenements statitiques en chaine de caractères pour pouvoir les envoyer
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            //On sérialse la liste des évenements statistiques pour les convertir en String
            statisticEventSerializer.serialize(eventList, data);
            //On tente d'envoyer les données
            pushEvents(PARAM_DATA + URLEncoder.encode(data.toString("UTF-8"), "UTF-8"), recordCount, listener);
        } catch (OutOfMemoryError exception) {
            listener.onSendStatFailed(recordCount);
        }  catch (Exception exception) {
            listener.onSendStatFailed(recordCount);
        }
    }

    /**
     *
     * @param paramData : les données formaté pour les statistiques sous forme de string
     * @param recordCount : le nombre total d'évenements à envoyer.
     * @param listener : le listener notifié du résultat de l'envoi.
     * @return true si le thread d'envoi a pu être démarré
     */
    private boolean pushEvents(String paramData, int recordCount, StatisticEventSenderListener listener){
        // Returns false only when the upload thread cannot be created or started.
        boolean succeed = true;
        try {
            EventScheduler eventScheduler = new EventScheduler(paramData, recordCount, listener);
            Thread schedulerThread = new Thread(eventScheduler);
            // The upload runs on its own low-priority thread, so listener callbacks arrive on that
            // thread, not the caller's.
            schedulerThread.setPriority(Thread.MIN_PRIORITY);
            schedulerThread.start();
        } catch (Throwable e) {
            succeed = false;
        }
        return succeed;
    }

    private static class EventScheduler implements Runnable {

        /**
         * Les données à envoyer sous forme de string
         */
        private final String data;
        /**
         * Le nombre total d'évenement statistique à envoyer
         */
        private final int recordCount;

        /**
         * Holds the listener that receives the outcome of the upload.
         */
        private final StatisticEventSenderListener listener;
        private final WebServiceFactory webServiceFactory;
        private final StatReportService statSenderService;

        public EventScheduler(String data, int recordCount, StatisticEventSenderListener listener) {
            this.data = data;
            this.recordCount = recordCount;
            this.listener = listener;
            // The web service is created on the caller's thread, before the upload thread starts.
            this.webServiceFactory = new WebServiceFactory();
            this.statSenderService = webServiceFactory.newStatReportService();
        }

        @Override
        public void run() {
            // Whatever the outcome, the listener gets exactly one call carrying the full record
            // count.
            try {
                //On tente d'envoyer toutes les données statistiques
                statSenderService.reportStats(data);
                //On signale le succès de l'envoi du lot
                listener.onSuccessfullySendStat(recordCount);
            } catch (SocketTimeoutException e ) {
                Logger.getLogger().w(BackendEventSender.class, "Socket timeout when sending stat events: " + e.getMessage());
                //On signale l'échec de l'envoi du lot
                listener.onSendStatFailed(recordCount);
            } catch (Throwable e) {
                Logger.getLogger().w(BackendEventSender.class, "Unable to send the stat events: " + e.getMessage());
                listener.onSendStatFailed(recordCount);
            }
        }
    }
}
