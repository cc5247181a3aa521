package com.zenrivan.guniaostock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helper: a server the test controls, answering path to JSON body (500 for other paths), on
 * the port of the guniaostock.endpoint property that HttpManager reads. The property is set once
 * per JVM, since HttpManager keeps the first value it reads.
 */
public class FakeBackend {
    public final Map<String, String> routes = new ConcurrentHashMap<>();
    public final Map<String, RecordedRequest> requests = new ConcurrentHashMap<>();
    public final MockWebServer server = new MockWebServer();

    public FakeBackend() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String endpoint = System.getProperty("guniaostock.endpoint");
        if (endpoint == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                endpoint = "http://127.0.0.1:" + free.getLocalPort();
            }
            System.setProperty("guniaostock.endpoint", endpoint);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                requests.put(path, request);
                String body = routes.get(path);
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(endpoint).port());
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
