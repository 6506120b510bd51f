package com.syrivel.repository.writer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stores the content of a repository entry under its name. The writer reads the stream to its end
 * and closes it.
 */
public interface StorageWriter {

    void write(String entryName, InputStream inputStream) throws IOException;
}
