package com.syrivel.atouch.infrastructure.android.view.splashscreen.parsing;

/**
 * The splash screen config file is missing or cannot be parsed.
 */
@SuppressWarnings("serial")
public class SplashScreenConfigFileCannotBeReadException extends RuntimeException {

    public SplashScreenConfigFileCannotBeReadException(Throwable cause) {
        super(cause);
    }
}
