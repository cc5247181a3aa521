package com.zenrivan.guniaostock.vo;

/**
 * One stock as the backend's /stock/list returns it. toString is the row the screens list.
 */
public class Stock {
    private String code;
    private String name;

    @Override
    public String toString() {
        // A null code or name prints as "null".
        return code + " " + name;
    }
}
