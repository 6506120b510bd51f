package com.syrivel.domain.commandresolver;

import com.syrivel.domain.command.Command;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Finds the commands that go with a call of an interface method (for example a statistic to send).
 */
public interface MethodCommandResolver {

    /**
     * @return the commands for this call, empty when the method has none
     */
    List<Command> resolve(Method method, Object[] arguments);
}
