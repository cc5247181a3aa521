/*
 * Drives MainActivity against FakeBackend. setUp serves one stock, two messages and a version at
 * code 1, so the screen opens without an update dialog. One test checks the lists plus the
 * parameters and headers of all three startup requests; the other checks the intents the buttons
 * start. rows is also used by HistoryAndMessageActivityTest.
 */
package com.zenrivan.guniaostock.androidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenrivan.guniaostock.FakeBackend;
import com.zenrivan.guniaostock.R;

import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final FakeBackend backend = new FakeBackend();

    @Before
    public void setUp() {
        backend.routes.put("/stock/list", "[{\"code\":\"600519\",\"name\":\"贵州茅台\"}]");
        backend.routes.put("/stock/messagelist", "[{\"title\":\"通知\",\"content\":\"上涨\"},{\"title\":\"提醒\",\"content\":\"下跌\"}]");
        backend.routes.put("/stock/version/checkeupdate", "{\"versionCode\":1,\"description\":\"同版本\"}");
    }

    /**
     * Renders an adapter as one toString line per item, each ending in a newline, in adapter
     * order; an empty adapter gives an empty result. For example, the two-message route yields two
     * lines, in the order the server listed them.
     */
    static String rows(ListAdapter adapter) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.append(adapter.getItem(i)).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void listsHeldStocksAndMessages() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView stocks = activity.findViewById(R.id.stock_list);
        final ListView messages = activity.findViewById(R.id.message_list);
        // Three requests are expected: the stock list, the message list and the version check.
        // Waiting for all three keeps the request assertions from racing the background version
        // thread.
        FakeBackend.waitFor(() -> stocks.getCount() > 0 && messages.getCount() > 0 && backend.requests.size() == 3);

        assertEquals("600519 贵州茅台\n", rows(stocks.getAdapter()));
        assertEquals("通知 上涨\n提醒 下跌\n", rows(messages.getAdapter()));
        RecordedRequest stockRequest = backend.requests.get("/stock/list");
        assertEquals("1", stockRequest.getRequestUrl().queryParameter("state"));
        assertEquals("demo_user", stockRequest.getRequestUrl().queryParameter("username"));
        // The list calls carry the key in an apikey header, while the version check sends it as a
        // query parameter instead.
        assertEquals("YOUR_API_KEY", stockRequest.getHeader("apikey"));
        assertEquals("YOUR_API_KEY", backend.requests.get("/stock/messagelist").getHeader("apikey"));
        assertEquals("YOUR_API_KEY", backend.requests.get("/stock/version/checkeupdate").getRequestUrl().queryParameter("apikey"));
    }

    @Test
    public void buttonsOpenHistoryAndMessageScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_history).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_message).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Waits for the three startup requests so they reach the server before the rule's after
        // method shuts it down.
        FakeBackend.waitFor(() -> backend.requests.size() == 3);
    }
}
