/*
 * Fills a single list with the user's messages. onCreate attaches an empty adapter, then requests
 * the list through HttpManager's message-screen call. The inner callback passes the result to
 * MainActivity.show, which appends it on the UI thread. The tests show this request going to
 * /stock/messagelist with username demo_user.
 */
package com.zenrivan.guniaostock.androidapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrivan.guniaostock.R;
import com.zenrivan.guniaostock.http.HttpManager;
import com.zenrivan.guniaostock.vo.Message;

import java.util.List;

/**
 * Message screen: the user's messages.
 */
public class MessageActivity extends Activity {
    private ArrayAdapter<Message> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        adapter = new ArrayAdapter<Message>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.message_list)).setAdapter(adapter);
        HttpManager.getMessageListForMessageActivity(new callback());
    }

    public class callback {
        public void execute(List<Message> list) {
            MainActivity.show(MessageActivity.this, adapter, list);
        }
    }
}
