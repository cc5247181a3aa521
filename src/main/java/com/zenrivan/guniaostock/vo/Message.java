package com.zenrivan.guniaostock.vo;

/**
 * One message as the backend's /stock/messagelist returns it. toString is the row the screens list.
 */
public class Message {
    private String title;
    private String content;

    @Override
    public String toString() {
        // A null title or content prints as "null".
        return title + " " + content;
    }
}
