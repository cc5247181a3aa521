/*
 * Shows one list of stocks, fetched once when the screen is created. onCreate attaches an empty
 * adapter to the list view, then asks HttpManager for state 2. The inner callback hands the result
 * to MainActivity.show, which appends it on the UI thread.
 */
package com.zenrivan.guniaostock.androidapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrivan.guniaostock.R;
import com.zenrivan.guniaostock.http.HttpManager;
import com.zenrivan.guniaostock.vo.Stock;

import java.util.List;

/**
 * History screen: the sold stocks (state 2).
 */
public class HistoryActivity extends Activity {
    private ArrayAdapter<Stock> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        adapter = new ArrayAdapter<Stock>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.history_list)).setAdapter(adapter);
        HttpManager.gethistorystocklist(new callbackSellStock(), 2);
    }

    public class callbackSellStock {
        public void execute(List<Stock> list) {
            MainActivity.show(HistoryActivity.this, adapter, list);
        }
    }
}
