package com.syrivel.infrastructure.android.service;

/**
 * Writer of the template archive (jstemplate.tar) into the release folder. The archive holds the
 * localized templates, {@code <locale>/<name>.template}, and the files the template pages load
 * (scripts, styles, images) under {@link #WEB_RESOURCE_FOLDER}; template pages ask them as
 * {@code file:///android_asset/<path>}, served from {@code <release>/<WEB_RESOURCE_FOLDER><path>}.
 */
public interface IJsTemplateFileWriter {

    String WEB_RESOURCE_FOLDER = "jstemplate/";
}
