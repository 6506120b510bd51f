/*
 * An IntentService that takes statistic events and push requests as intents and passes them to one
 * presenter held in a static field. onCreate calls initialize, which gets a database-backed
 * provider and opens its database. If no presenter exists yet, initialize builds one from an event
 * provider over that database, a delayed push notifier and a backend sender that uses the JSON
 * serializer. onHandleIntent runs on the service's worker thread and turns each intent into either
 * a push request or a new event. onDestroy closes and drops the provider, while the presenter
 * stays in place for later service instances.
 */
package com.syrivel.android.statistics.infrastructure.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.statistics.domain.model.StatisticEvent;
import com.syrivel.android.statistics.domain.presenter.StatisticsServicePresenter;
import com.syrivel.android.statistics.infrastructure.StatisticsPreferences;
import com.syrivel.android.statistics.infrastructure.StatisticsServiceDelayedPushRequestNotifier;
import com.syrivel.android.statistics.infrastructure.builder.EventStatBuilder;
import com.syrivel.android.statistics.infrastructure.factory.EventStatBuilderFactory;
import com.syrivel.android.statistics.infrastructure.provider.DatabseStatisticEventProvider;
import com.syrivel.android.statistics.infrastructure.provider.StatDataProviderFactory;
import com.syrivel.android.statistics.infrastructure.provider.StatisticDataProvider;
import com.syrivel.android.statistics.infrastructure.sender.BackendEventSender;
import com.syrivel.android.statistics.infrastructure.serializer.JSONStatisticEventSerializer;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingApp;

import java.io.IOException;

public class StatisticsService extends IntentService {
    /**
     * Name of a boolean extra; when true, the intent asks for a push instead of carrying an event.
     */
    public static final String PUSH_EVENT_ACTIONS = "pushIT";

    /**
     * Static, so both outlive a single service instance; initialize creates them, and onDestroy
     * releases only the provider.
     */
    private static StatisticDataProvider dataProvider = null;
    private static StatisticsServicePresenter presenter = null;

    public StatisticsService() {
        super("StatisticsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The presenter stays null when database creation threw IOException, and in that case
        // every intent is dropped here.
        if (intent == null || presenter == null) {
            return;
        }
        if (intent.getBooleanExtra(PUSH_EVENT_ACTIONS, false)) {
            presenter.onReceivedPushRequest();
        } else {

            // Each event intent gets fresh preferences and a fresh builder, which reads the
            // event's fields from the intent.
            StatisticsPreferences prefs = new StatisticsPreferences(this);
            EventStatBuilderFactory eventStatBuilderFactory = new EventStatBuilderFactory();
            EventStatBuilder<Intent> intentStatBuilder =
                    eventStatBuilderFactory.createIntentStatBuilder(prefs);
            StatisticEvent event = intentStatBuilder.build(intent);
            presenter.onReceiveNewEvent(event);
        }
    }

    /**
     * A provider is fetched only when none is held, so a provider kept from an earlier instance is
     * reused.
     */
    private void createDatabase(Context context) {
        if (dataProvider == null) {
            dataProvider = StatDataProviderFactory.getStatDatabase(context);
        }
    }

    protected void initialize(final Context context) {
        createDatabase(context);
        try {
            // createDataBase runs on every initialize, even with a reused provider; if it throws,
            // presenter creation is skipped.
            dataProvider.createDataBase(context);
            if (presenter == null) {
                presenter = new StatisticsServicePresenter(
                        new DatabseStatisticEventProvider(context, dataProvider),
                        new StatisticsServiceDelayedPushRequestNotifier(context),
                        new BackendEventSender(
                                context,
                                new JSONStatisticEventSerializer(new StatisticsPreferences(context))
                        )
                );
                // Loading may have finished before the first event started this service.
                if (ATouchApplication.asAtouchApp(context).applicationLoaded()) {
                    presenter.onFinishLoadingAppEvent(new OnFinishLoadingApp());
                }
            }
        } catch (IOException e) {
            // The presenter stays null after this, so intents are ignored until a later initialize
            // succeeds.
            Logger.getLogger().e(StatisticsService.class, "Unable to create statistic database:");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is passed so that the static provider and presenter do not keep
        // a reference to this service instance.
        initialize(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataProvider != null) {
            dataProvider.close();
        }
        // Cleared so the next onCreate fetches a new provider; the presenter is non-null by then,
        // so it is not rebuilt.
        dataProvider = null;
    }
}
