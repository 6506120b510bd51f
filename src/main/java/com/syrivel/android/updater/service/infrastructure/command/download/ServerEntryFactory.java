/*
 * Makes repository entries that stand for files on the update server. Writing an entry downloads
 * it through FileDownloadService in the factory's locale, compares the MD5 of the bytes with the
 * hash from the index, and only then passes them to the storage writer. Entries are inner
 * instances, so they share the factory's service and locale.
 */
package com.syrivel.android.updater.service.infrastructure.command.download;

import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.entry.EntryFactory;
import com.syrivel.repository.entry.RepositoryEntry;
import com.syrivel.repository.writer.StorageWriter;
import com.syrivel.webservice.api.service.FileDownloadService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The content files of the update server. An entry's content is checked against its MD5 before it
 * is written.
 */
public class ServerEntryFactory implements EntryFactory {
    private final FileDownloadService service;
    private final String locale;

    public ServerEntryFactory(final FileDownloadService service, final String locale) {
        this.service = service;
        this.locale = locale;
    }

    @Override
    public RepositoryEntry newEntry(final String key, final String hash) {
        return new ServerEntry(key, hash);
    }

    private class ServerEntry implements RepositoryEntry {
        private final String name;
        private final String hash;

        private ServerEntry(final String name, final String hash) {
            this.name = name;
            this.hash = hash;
        }

        @Override
        public boolean nameMatchesWith(final String[] wildcards) {
            return FileUtil.fileNameMatch(name, wildcards);
        }

        @Override
        public void writeTo(final StorageWriter writer) throws IOException {
            // The whole file is buffered in memory so the hash can be checked before any byte
            // reaches the writer; a corrupt download writes nothing.
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            service.downloadFile(content, locale, name);
            byte[] bytes = content.toByteArray();
            // Compared without case, so upper- or lower-case hex in the index both match the
            // lower-case digest.
            if (hash != null && !hash.equalsIgnoreCase(md5(bytes))) {
                throw new IOException("Corrupt download of " + name);
            }
            writer.write(name, new ByteArrayInputStream(bytes));
        }

        /**
         * The server's files are not the app's to delete.
         */
        @Override
        public void delete() {
        }
    }

    /**
     * Returns the MD5 of the bytes as 32 lower-case hex digits.
     */
    private static String md5(final byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            // Signum 1 keeps the number positive, and %032x pads leading zeros: a digest starting
            // with byte 0x0f gives "0f…" rather than a 31-digit string.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
