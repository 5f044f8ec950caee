package com.vn.hl.stream.music;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Starts the stand-in server of stubs/ once per test JVM and points the app's URLs at it
 * through the one setting that RequestUtils reads.
 */
public final class StandInServer {
    /** The country that the geo-IP stand-in answers. */
    public static final String COUNTRY = "VN";

    private StandInServer() {
    }

    public static synchronized String start() {
        String base = System.getProperty("stream.server");
        if (base != null) {
            return base;
        }
        try {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            final Process process = new ProcessBuilder(java, "stubs/server/StubServer.java",
                    "--port", "0", "--country", COUNTRY).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line = reader.readLine();
            if (line == null || !line.startsWith("listening on ")) {
                throw new IllegalStateException("stand-in server did not start: " + line);
            }
            base = line.substring("listening on ".length()).trim();
            new Thread(() -> {
                try {
                    while (reader.readLine() != null) {
                        // drain the server's output
                    }
                } catch (Exception ignored) {
                    // the server has stopped
                }
            }).start();
            System.setProperty("stream.server", base);
            return base;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
