package stubserver;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stub server (stubs/server) as its own process once per JVM and stops it when the
 * JVM ends; a server already listening is used as it is.
 */
public final class StubServerProcess {
    private static Process process;

    private StubServerProcess() {
    }

    public static synchronized void start() throws Exception {
        if (process != null || listening()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-Dstub.keystore=" + System.getProperty("stub.keystore"),
                "-cp", System.getProperty("stub.classpath", System.getProperty("java.class.path")),
                "stubserver.StubServer").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!listening()) {
            if (!process.isAlive() || System.nanoTime() > deadline) {
                throw new IllegalStateException("the stub server did not start");
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A test's own call to the server's admin side: POSTs a form over plain HTTP. */
    public static int post(String host, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }

    /** A test's own look at the server's admin side: the body of a GET. */
    public static String get(String host, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + path).openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
