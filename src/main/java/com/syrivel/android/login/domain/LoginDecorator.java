package com.syrivel.android.login.domain;

/**
 * Plugin that wraps each {@link Login} made by LoginFactory.
 */
public interface LoginDecorator {

    Login decorate(Login objectToDecorate);
}
