/*
 * Holds string pairs in memory and reads or writes them as text, one "key:value" per line.
 */
package fi.jalriria.fileio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Set;

public class KeyValueStore {

    private final HashMap<String, String> entries = new HashMap<>();

    public Set<String> keys() {
        return entries.keySet();
    }

    public void put(String key, String value) {
        entries.put(key, value);
    }

    public String get(String key) {
        return entries.get(key);
    }


    /**
     * Splits each line at its first colon, so keys cannot contain ':' but values can; "a:b:c"
     * stores key a with value b:c. Lines without a colon are ignored and a repeated key keeps its
     * last value. Text is decoded with the platform default charset, and the reader and stream are
     * closed afterwards.
     */
    public static KeyValueStore load(InputStream inputStream) throws IOException {
        KeyValueStore kvs = new KeyValueStore();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        for(String line; (line = reader.readLine()) != null;) {
            int separator = line.indexOf(':');
            if(separator != -1) {
                String key = line.substring(0, separator);
                String value = line.substring(separator + 1);
                kvs.put(key, value);
            }
        }
        reader.close();
        return kvs;
    }

    /**
     * Entries with a null key or value are skipped. Lines follow HashMap iteration order, and
     * closing the writer also closes outputStream. Returns the same store it was given.
     */
    public static KeyValueStore save(KeyValueStore kvs, OutputStream outputStream) throws IOException {
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
        for(String key : kvs.keys()) {
            if(key != null && kvs.get(key) != null) {
                bufferedWriter.write(key);
                bufferedWriter.write(':');
                bufferedWriter.write(kvs.get(key));
                bufferedWriter.newLine();
            }
        }
        bufferedWriter.close();
        return kvs;
    }

}
