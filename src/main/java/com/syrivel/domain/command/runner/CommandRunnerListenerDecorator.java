package com.syrivel.domain.command.runner;

import com.syrivel.domain.command.Command;

/**
 * A runner that runs nothing itself: it hands each command, in order, to its listener.
 */
public class CommandRunnerListenerDecorator implements CommandRunner {

    public interface CommandRunnerListener {
        void onCommandRun(Command command);
    }

    private final CommandRunnerListener listener;

    public CommandRunnerListenerDecorator(CommandRunnerListener listener) {
        this.listener = listener;
    }

    @Override
    public void runCommands(Command... commands) {
        for (Command command : commands) {
            listener.onCommandRun(command);
        }
    }
}
