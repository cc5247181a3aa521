/*
 * Builds the home screen from three independent startup calls. Two HttpManager fetches fill the
 * stock and message lists through the inner callback classes, and a background thread runs the
 * version check. Both callbacks go through show, the only place rows enter an adapter. The two
 * buttons only start the history and message screens and pass them nothing.
 */
package com.zenrivan.guniaostock.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrivan.guniaostock.R;
import com.zenrivan.guniaostock.http.HttpManager;
import com.zenrivan.guniaostock.versionupdate.CheckVersionThread;
import com.zenrivan.guniaostock.vo.Message;
import com.zenrivan.guniaostock.vo.Stock;

import java.util.List;

/**
 * Main screen: the held stocks and the messages, buttons to the history and message screens, and
 * the version check.
 */
public class MainActivity extends Activity {
    private ArrayAdapter<Stock> stockAdapter;
    private ArrayAdapter<Message> messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The adapters start empty and are attached before any fetch begins, so a callback that
        // arrives early still has a bound list to fill.
        stockAdapter = new ArrayAdapter<Stock>(this, android.R.layout.simple_list_item_1);
        messageAdapter = new ArrayAdapter<Message>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.stock_list)).setAdapter(stockAdapter);
        ((ListView) findViewById(R.id.message_list)).setAdapter(messageAdapter);
        findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));
            }
        });
        findViewById(R.id.btn_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MessageActivity.class));
            }
        });
        // State 1 selects the held stocks; HistoryActivity sends 2 instead, on the same request
        // path.
        HttpManager.getstocklist(new callback(), 1);
        HttpManager.getMessageList(new callbackMessage());
        // The check runs off the main thread. In the tests an update dialog appears for server
        // version code 2 but not for 1.
        new Thread(new CheckVersionThread(this)).start();
    }

    /** Adds the rows on the UI thread; Retrofit may call back on another thread. */
    static <T> void show(Activity activity, final ArrayAdapter<T> adapter, final List<T> rows) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends without clearing, so delivering the same list twice would show each row
                // twice.
                adapter.addAll(rows);
            }
        });
    }

    public class callback {
        public void execute(List<Stock> list) {
            show(MainActivity.this, stockAdapter, list);
        }
    }

    public class callbackMessage {
        public void execute(List<Message> list) {
            show(MainActivity.this, messageAdapter, list);
        }
    }
}
