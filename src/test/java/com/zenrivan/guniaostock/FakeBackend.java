package com.zenrivan.guniaostock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helper: mounts external storage and runs a server the test controls, answering path to JSON
 * body (500 for other paths), on the port of the guniaostock.endpoint property that HttpManager
 * reads. The property is set once per JVM, since HttpManager keeps the first value it reads.
 */
public class FakeBackend extends ExternalResource {
    /**
     * Filled by the test and read on the server's thread, hence the concurrent map.
     */
    public final Map<String, String> routes = new ConcurrentHashMap<>();
    /**
     * Keyed by path, so repeated requests to one path keep only the latest.
     */
    public final Map<String, RecordedRequest> requests = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reused when already set. HttpManager keeps the first endpoint it reads, so every later
        // server must use this same port.
        String endpoint = System.getProperty("guniaostock.endpoint");
        if (endpoint == null) {
            // Port 0 lets the OS choose a free port. The socket is closed so the server can bind
            // that port.
            try (ServerSocket free = new ServerSocket(0)) {
                endpoint = "http://127.0.0.1:" + free.getLocalPort();
            }
            System.setProperty("guniaostock.endpoint", endpoint);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                // Recorded before routing, so paths that got 500 still count in requests.size().
                requests.put(path, request);
                String body = routes.get(path);
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        // Binds the port taken from the endpoint, the address the app calls.
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(endpoint).port());
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // 200 rounds of 25 ms is about five seconds. It returns without failing if done never
        // holds, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            // Idling runs work posted to the main looper, such as adapter updates from
            // runOnUiThread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Plays the system download: the first enqueued one ends with that status, its file present. */
    public static File completeDownload(Activity activity, int status) throws IOException {
        ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Creates the file at the request's destination so it exists when the completion broadcast
        // arrives.
        File apk = new File(shadowOf(downloads.getRequest(0)).getDestination().getPath());
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        shadowOf(downloads.getRequest(0)).setStatus(status);
        // Id 0 is the one getRequest(0) looks up, the first enqueued download.
        activity.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        return apk;
    }
}
