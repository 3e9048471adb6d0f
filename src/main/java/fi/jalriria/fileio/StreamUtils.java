/*
 * Copies bytes from an input stream to an output stream through a buffer, optionally closing both
 * afterwards.
 */
package fi.jalriria.fileio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        copyClosing(inputStream, outputStream, true);
    }

    public static void copyClosing(InputStream inputStream, OutputStream outputStream, boolean closing) throws IOException {
        copyWithBufferClosing(inputStream, outputStream, new byte[2048], closing);
    }


    public static void copyWithBuffer(InputStream inputStream, OutputStream outputStream, byte[] buffer) throws IOException {
        copyWithBufferClosing(inputStream, outputStream, buffer, true);
    }

    /**
     * Reads up to buffer.length bytes at a time and writes exactly the count read, until read
     * returns -1, then flushes. When closing is true, the finally block closes output then input,
     * even when a read or write throws.
     */
    public static void copyWithBufferClosing(InputStream inputStream, OutputStream outputStream, byte[] buffer, boolean closing) throws IOException {
        try {
            for(int n, len = buffer.length; (n = inputStream.read(buffer, 0, len)) != -1;) {
                outputStream.write(buffer, 0, n);
            }
            outputStream.flush();
        } finally {
            if(closing) {
                outputStream.close();
                inputStream.close();
            }
        }
    }

    /**
     * Decodes with the platform default charset and closes inputStream.
     */
    public static String readToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream destination = new ByteArrayOutputStream();
        StreamUtils.copy(inputStream, destination);
        return new String(destination.toByteArray());
    }
}
