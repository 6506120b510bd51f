package com.syrivel.repository.writer;

/**
 * A writer that does its own work around another writer.
 */
public interface StorageWriterDecorator {

    /**
     * @return the writer that writes through the given one
     */
    StorageWriter decorate(StorageWriter decoratedWriter);
}
