package com.syrivel.infrastructure.android.preferences;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A random id made at the first call after installation and kept in a file of the app's files
 * directory, so it stays the same until the app data is cleared.
 */
public final class Installation {

    private static final String INSTALLATION_FILE = "INSTALLATION";

    private Installation() {
    }

    public static synchronized String id(Context context) {
        File installation = new File(context.getFilesDir(), INSTALLATION_FILE);
        try {
            if (!installation.exists()) {
                FileOutputStream out = new FileOutputStream(installation);
                try {
                    out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            }
            RandomAccessFile file = new RandomAccessFile(installation, "r");
            try {
                byte[] bytes = new byte[(int) file.length()];
                file.readFully(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            } finally {
                file.close();
            }
        } catch (IOException exception) {
            throw new RuntimeException("Unable to read the installation id", exception);
        }
    }
}
