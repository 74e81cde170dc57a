package com.tellevan.cook.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * A gate in front of the stand-in server: while it stands, the app's requests wait there.
 * release() lets the answers through and returns once the app's worker thread has handed its
 * result to the main looper, which has not run it yet; close() points the app back at the server.
 */
public final class HeldAnswers implements AutoCloseable {

    private final String serverUrl;
    private final CountDownLatch released = new CountDownLatch(1);
    private final HttpServer gate;

    public HeldAnswers(String serverUrl) throws IOException {
        this.serverUrl = serverUrl;
        gate = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gate.createContext("/", exchange -> {
            try (InputStream in = awaitRelease(exchange.getRequestURI().toString())) {
                byte[] body = in.readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } finally {
                exchange.close();
            }
        });
        gate.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "held-answers");
            thread.setDaemon(true);
            return thread;
        }));
        gate.start();
        System.setProperty("cook.api.url", "http://127.0.0.1:" + gate.getAddress().getPort());
    }

    private InputStream awaitRelease(String path) throws IOException {
        try {
            released.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return new URL(serverUrl + path).openStream();
    }

    public void release() throws InterruptedException {
        released.countDown();
        long deadline = System.currentTimeMillis() + 15000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > deadline) {
                fail("no answer reached the main looper in time");
            }
            Thread.sleep(20);
        }
    }

    @Override
    public void close() {
        released.countDown();
        System.setProperty("cook.api.url", serverUrl);
        gate.stop(0);
    }
}
