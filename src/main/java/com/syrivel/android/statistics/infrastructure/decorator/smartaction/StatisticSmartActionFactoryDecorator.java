package com.syrivel.android.statistics.infrastructure.decorator.smartaction;

import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactoryDecorator;

/**
 * Wraps the smart action factory so that opening a web page, shortlisting, routing and sharing
 * send their statistic when they run.
 */
public class StatisticSmartActionFactoryDecorator implements SmartActionFactoryDecorator {

    @Override
    public SmartActionFactory decorate(SmartActionFactory smartActionFactory) {
        return new DecoratedSmartActionFactory(smartActionFactory);
    }
}
