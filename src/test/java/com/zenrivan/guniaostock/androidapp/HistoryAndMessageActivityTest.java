/*
 * Checks the history and message screens against FakeBackend. Each test sets a route, builds the
 * activity and polls until the list fills or the request arrives. It then compares the rendered
 * rows and the query parameters the screen sent.
 */
package com.zenrivan.guniaostock.androidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.zenrivan.guniaostock.FakeBackend;
import com.zenrivan.guniaostock.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndMessageActivityTest {
    @Rule
    public final FakeBackend backend = new FakeBackend();

    @Test
    public void historyListsSoldStocks() throws Exception {
        backend.routes.put("/stock/list", "[{\"code\":\"601318\",\"name\":\"中国平安\"}]");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.history_list);
        FakeBackend.waitFor(() -> list.getCount() > 0);

        assertEquals("601318 中国平安\n", MainActivityTest.rows(list.getAdapter()));
        // HistoryActivity uses the same /stock/list path as the main screen; only the state
        // parameter, 2 here and 1 there, tells the two requests apart.
        assertEquals("2", backend.requests.get("/stock/list").getRequestUrl().queryParameter("state"));
    }

    @Test
    public void messageScreenListsMessages() throws Exception {
        backend.routes.put("/stock/messagelist", "[{\"title\":\"通知\",\"content\":\"上涨\"}]");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.message_list);
        FakeBackend.waitFor(() -> list.getCount() > 0);

        assertEquals("通知 上涨\n", MainActivityTest.rows(list.getAdapter()));
        assertEquals("demo_user", backend.requests.get("/stock/messagelist").getRequestUrl().queryParameter("username"));
    }

    @Test
    public void serverErrorLeavesListEmpty() throws Exception {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // No route is set, so FakeBackend answers 500; the wait ends once that single request is
        // recorded.
        FakeBackend.waitFor(() -> backend.requests.size() == 1);
        // The pause and the idle give a late callback time to post to the main looper, so the
        // empty-list assertion is not merely checked too early.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ((ListView) activity.findViewById(R.id.history_list)).getCount());
    }
}
