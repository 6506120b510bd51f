/*
 * Carries one statistic event from the caller to StatisticsService. The constructor turns the
 * event type and up to two parameters into strings, and send packs them as Intent extras and
 * starts the service. Each instance holds its Context until send is called.
 */
package com.syrivel.android.statistics.infrastructure.sender;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.statistics.infrastructure.service.StatisticsService;
import com.syrivel.atouch.infrastructure.android.statistic.Statistic;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Classe implémentant l'interface Statistic permettant d'assembler les paramètres passés et de transmettre
 * l'évenement statistique au StatisticsService.
 */
public class IntentStatisticSender implements Statistic {

    private final Context context;
    private final String eventType;
    private final String eventFrom;
    private final String param1;
    private final String param2;

    public IntentStatisticSender(Context context, EventStatType eventType, String eventFrom, String... parameters) {
        this.context = context;
        this.eventType = eventType.getType();
        this.eventFrom = eventFrom;
        // A missing, null or empty argument becomes Constants.EMPTY_STRING, and anything past the
        // second is ignored; for example, parameters ("abc") gives param1 "abc" and param2 the
        // empty constant.
        this.param1 = parameters.length > 0 && StringUtils.isNotNullAndNotEmpty(parameters[0]) ? parameters[0] : Constants.EMPTY_STRING;
        this.param2 = parameters.length > 1 && StringUtils.isNotNullAndNotEmpty(parameters[1]) ? parameters[1] : Constants.EMPTY_STRING;
    }

    /**
     * Transmet l'évenement statistique au StatisticsService.
     */
    @Override
    public void send() {
        // The Intent targets StatisticsService explicitly within the caller's package, carrying
        // the type, origin and both parameters as four string extras.
        Intent intent = new Intent(context, StatisticsService.class);
        intent.putExtra("stat_action", eventType);
        intent.putExtra("stat_action_from", eventFrom);
        intent.putExtra("stat_action_parameter_1", param1);
        intent.putExtra("stat_action_parameter_2", param2);

        context.startService(intent);
    }
}
