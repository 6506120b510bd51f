package com.syrivel.database.api.revision;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the statements of a database revision file one at a time. A statement ends with a ';' at
 * the end of a line; blank lines and lines starting with "--" are skipped.
 */
public class DatabaseRevisionsStreamReader {

    private final BufferedReader reader;

    public DatabaseRevisionsStreamReader(InputStream stream) {
        this.reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    /**
     * @return the next statement, or "" at the end of the stream
     */
    public String read() throws IOException {
        StringBuilder statement = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.length() == 0 || trimmed.startsWith("--")) {
                continue;
            }
            if (statement.length() > 0) {
                statement.append('\n');
            }
            statement.append(line);
            if (trimmed.endsWith(";")) {
                break;
            }
        }
        return statement.toString().trim();
    }
}
