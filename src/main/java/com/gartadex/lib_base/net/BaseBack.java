package com.gartadex.lib_base.net;

/**
 * The server's envelope: code 1 is success, 0 an error told in msg, -1 a missing or invalid token.
 */
public class BaseBack {
    public int code;
    public String msg;
    public String data;

    public String getData() {
        return data;
    }
}
