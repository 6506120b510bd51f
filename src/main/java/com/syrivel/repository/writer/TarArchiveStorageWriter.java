/*
 * Walks a tar stream one 512-byte header at a time, wrapping the data after each header in an
 * ArchiveEntryStream bounded by the header's octal size. Regular files go to the wrapped writer
 * under a path built from the header's prefix and name; other entries are read past. After each
 * entry the padding is skipped, so the next header starts on a block boundary. Reading stops at
 * the first all-zero block or at a clean end of stream, and the archive stream is closed either
 * way.
 */
package com.syrivel.repository.writer;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads an entry as a tar archive (ustar or GNU tar) and hands each regular file in it to another
 * writer, named by its path in the archive without a leading "./". Directories and other kinds of
 * entries are skipped.
 */
class TarArchiveStorageWriter implements StorageWriter {

    /**
     * Headers and data are laid out in 512-byte blocks, and each entry's data is padded with zeros
     * up to the next multiple.
     */
    private static final int BLOCK_SIZE = 512;
    /**
     * The type byte sits at header offset 156; both '0' and a NUL byte count as a regular file.
     */
    private static final char REGULAR_FILE = '0';
    private static final char OLD_REGULAR_FILE = '\0';

    private final StorageWriter entryWriter;

    TarArchiveStorageWriter(final StorageWriter entryWriter) {
        this.entryWriter = entryWriter;
    }

    @Override
    public void write(final String entryName, final InputStream inputStream) throws IOException {
        try {
            byte[] header = new byte[BLOCK_SIZE];
            while (readBlock(inputStream, header) && !isZeroBlock(header)) {
                // The size field is 12 bytes at offset 124, octal text ended by NUL or space; for
                // example "00000001750" parses to 1000.
                long size = Long.parseLong(field(header, 124, 12).trim(), 8);
                char type = (char) header[156];
                ArchiveEntryStream content = new ArchiveEntryStream(inputStream, size);
                if (type == REGULAR_FILE || type == OLD_REGULAR_FILE) {
                    entryWriter.write(path(header), content);
                }
                // Closing skips whatever the writer left unread (all of it for entries not handed
                // on), so the stream ends at the end of the data, before the padding.
                content.close();
                // Padding to the next block: size 1000 gives (512 - 488) % 512 = 24 bytes, while a
                // size that is a multiple of 512, including 0, gives 512 % 512 = 0.
                skipFully(inputStream, (BLOCK_SIZE - size % BLOCK_SIZE) % BLOCK_SIZE);
            }
        } finally {
            inputStream.close();
        }
    }

    private static String path(final byte[] header) {
        String name = field(header, 0, 100);
        String prefix = field(header, 345, 155);
        // A non-empty ustar prefix is joined to the name with a slash, so "docs" and "a.txt" give
        // "docs/a.txt".
        String path = prefix.length() > 0 ? prefix + "/" + name : name;
        // Every leading "./" is removed, so "././a.txt" becomes "a.txt".
        while (path.startsWith("./")) {
            path = path.substring(2);
        }
        return path;
    }

    /**
     * Takes the bytes from offset up to the first NUL or the field's length, whichever comes
     * first, and decodes them as UTF-8; a field that starts with NUL gives an empty string.
     */
    private static String field(final byte[] header, final int offset, final int length) {
        int end = offset;
        while (end < offset + length && header[end] != 0) {
            end++;
        }
        return new String(header, offset, end - offset, StandardCharsets.UTF_8);
    }

    /**
     * Loops because read may return fewer bytes than asked. It returns false only if the stream
     * ends before any byte of the block, and throws if it ends partway through.
     */
    private static boolean readBlock(final InputStream in, final byte[] block) throws IOException {
        int filled = 0;
        while (filled < block.length) {
            int read = in.read(block, filled, block.length - filled);
            if (read == -1) {
                if (filled == 0) {
                    return false;
                }
                throw new EOFException("Truncated tar header");
            }
            filled += read;
        }
        return true;
    }

    private static boolean isZeroBlock(final byte[] block) {
        for (byte value : block) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Consumes exactly count bytes by reading them, throwing if the stream ends first; a count of
     * zero or less reads nothing.
     */
    private static void skipFully(final InputStream in, final long count) throws IOException {
        byte[] buffer = new byte[BLOCK_SIZE];
        long left = count;
        while (left > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read == -1) {
                throw new EOFException("Truncated tar archive");
            }
            left -= read;
        }
    }

    /**
     * The content of one archive entry. Closing it skips what was not read, and leaves the
     * archive stream open.
     */
    private static class ArchiveEntryStream extends FilterInputStream {
        /**
         * Bytes of this entry still to be read; reads stop at zero, so they never run into the
         * padding or the next header.
         */
        private long remaining;

        ArchiveEntryStream(final InputStream archive, final long size) {
            super(archive);
            this.remaining = size;
        }

        @Override
        public int read() throws IOException {
            if (remaining <= 0) {
                return -1;
            }
            int value = super.read();
            if (value == -1) {
                throw new EOFException("Truncated tar entry");
            }
            remaining--;
            return value;
        }

        @Override
        public int read(final byte[] buffer, final int offset, final int length) throws IOException {
            if (remaining <= 0) {
                return -1;
            }
            int read = super.read(buffer, offset, (int) Math.min(length, remaining));
            if (read == -1) {
                throw new EOFException("Truncated tar entry");
            }
            remaining -= read;
            return read;
        }

        @Override
        public long skip(final long count) throws IOException {
            // The skip is clamped to remaining, and only the bytes really skipped are subtracted.
            long skipped = super.skip(Math.min(count, remaining));
            remaining -= skipped;
            return skipped;
        }

        @Override
        public int available() throws IOException {
            return (int) Math.min(super.available(), remaining);
        }

        /**
         * Mark and reset are refused, since a reset would move the archive back without restoring
         * remaining.
         */
        @Override
        public boolean markSupported() {
            return false;
        }

        @Override
        public void close() throws IOException {
            // Leaves the archive stream open: it skips the rest of the entry and zeroes remaining,
            // so a second close does nothing and a later read returns -1.
            skipFully(in, remaining);
            remaining = 0;
        }
    }
}
