package com.syrivel.common.log;

/**
 * A logger bound to one object, made by
 * {@link com.syrivel.android.common.log.factory.LoggerFactory}.
 */
public interface Logger {

    void debug(String message);

    void error(String message, Throwable throwable);
}
