/*
 * Builds a MethodCommandResolver that turns a call to a method annotated with StatisticEvent into
 * one deferred command sending that statistic. The annotation gives the statistic's type, source
 * and which argument holds its value; the value is read only when the command runs.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.Constants;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.commandresolver.MethodCommandResolver;
import com.syrivel.domain.commandresolver.StatisticEvent;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the method command resolvers of the map.
 */
public class MethodCommandResolverFactory {

    private MethodCommandResolverFactory() {
    }

    /**
     * A resolver that sends the statistic named by a method's {@link StatisticEvent} annotation.
     */
    public static MethodCommandResolver createStatSenderCommandResolver(final Context context) {
        return new MethodCommandResolver() {
            @Override
            public List<Command> resolve(Method method, final Object[] arguments) {
                final StatisticEvent statistic = method.getAnnotation(StatisticEvent.class);
                // A method without the annotation yields an empty list, not null.
                if (statistic == null) {
                    return Collections.emptyList();
                }
                List<Command> commands = new ArrayList<>(1);
                commands.add(new Command() {
                    @Override
                    public void execute() {
                        int index = statistic.valueArgument();
                        // The value is the argument at valueArgument as text; a negative index, an
                        // index past the arguments or a null argument gives the empty string, e.g.
                        // valueArgument 1 with arguments (5, null) sends "".
                        String value = (index >= 0 && arguments != null && index < arguments.length && arguments[index] != null)
                                ? String.valueOf(arguments[index]) : Constants.EMPTY_STRING;
                        // type() must name an EventStatType constant exactly, or valueOf throws
                        // IllegalArgumentException when the command executes.
                        StatisticSender.send(context, EventStatType.valueOf(statistic.type()), statistic.from(), value);
                    }
                });
                return commands;
            }
        };
    }
}
