package com.syrivel.common.util.file;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

import java.io.File;

/**
 * File name helpers.
 */
public final class FileUtil {

    private static final String SEPARATOR = "/";

    private FileUtil() {
    }

    /**
     * Joins two path parts with one '/' between them: "a/" and "/b" give "a/b". An empty part
     * gives the other one.
     */
    public static String concatFileName(String path, String name) {
        if (path == null || path.length() == 0) {
            return name;
        }
        if (name == null || name.length() == 0) {
            return path;
        }
        String head = path.endsWith(SEPARATOR) ? path.substring(0, path.length() - 1) : path;
        String tail = name.startsWith(SEPARATOR) ? name.substring(1) : name;
        return head + SEPARATOR + tail;
    }

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileNotExist(String path) {
        return !fileExist(path);
    }

    /**
     * Matches a file name against a wildcard pattern ('*' any run of characters, '?' one
     * character), ignoring case.
     */
    public static boolean fileNameMatch(String fileName, String pattern) {
        return FilenameUtils.wildcardMatch(fileName, pattern, IOCase.INSENSITIVE);
    }

    /**
     * @return true when the name matches one of the patterns
     */
    public static boolean fileNameMatch(String fileName, String[] patterns) {
        for (String pattern : patterns) {
            if (fileNameMatch(fileName, pattern)) {
                return true;
            }
        }
        return false;
    }
}
