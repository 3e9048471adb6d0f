package fi.jalriria;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;

/**
 * Starts the stand-in server of stubs/server (README) once for the test JVM, on the port of the
 * system property server.url that the pom gives the app.
 */
public final class StubServer {

    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        int port = URI.create(System.getProperty("server.url")).getPort();
        if (answers(port)) {
            return;
        }
        Process process = new ProcessBuilder("python3", "stubs/server/stub_server.py", "--port", String.valueOf(port))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100 && !answers(port); i++) {
            Thread.sleep(100);
        }
        if (!answers(port)) {
            throw new IllegalStateException("The stand-in server did not start on port " + port);
        }
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
