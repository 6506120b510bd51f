package com.syrivel.infrastructure.android.service;

/**
 * Writer of the released template files (the jstemplate archive): the localized templates go to
 * the release folder of their locale, the files the templates load (scripts, styles, images) to
 * {@link #WEB_RESOURCE_FOLDER} of the release root, where template pages find them as
 * {@code file:///android_asset/<path>}.
 */
public interface IJsTemplateFileWriter {

    String WEB_RESOURCE_FOLDER = "jstemplate/";
}
