/*
 * A string-to-string map saved as one key:value line per entry, read by load and written by store.
 * Written lines follow HashMap iteration order, not insertion order.
 */
package fi.jalriria.util.props;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Set;

public class PropertyMap {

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

    public static PropertyMap load(File f) throws IOException {
        return load(new FileInputStream(f));
    }

    public static PropertyMap load(InputStream fis) throws IOException {
        PropertyMap res = new PropertyMap();
        // Decodes with the platform default charset, as store encodes with it too.
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        try {
        String line = null;
        while ((line = br.readLine()) != null) {
            // Splits at the first colon, so values may contain colons; for example, "a:b:c" gives
            // key "a" and value "b:c". Lines without a colon are skipped, whitespace is kept, and
            // a repeated key keeps its last value.
            int sep = line.indexOf(':');
            if (sep != -1) {
                String key = line.substring(0, sep);
                String value = line.substring(sep + 1);
                res.put(key, value);
            }
        }
        } finally {
            // Closing the reader also closes the given stream, including the one opened by
            // load(File).
            br.close();
        }
        return res;
    }

    public static PropertyMap store(PropertyMap map, OutputStream fos) throws IOException {
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
        try {
        for (String key : map.keys()) {
            // Entries with a null key or value are skipped, so they do not survive a store and
            // load round trip.
            if (key != null && map.get(key) != null) {
                bw.write(key);
                bw.write(':');
                bw.write(map.get(key));
                bw.newLine();
            }
        }
        } finally {
            bw.close();
        }
        // Returns the same map it was given, after the stream has been closed.
        return map;
    }

}
