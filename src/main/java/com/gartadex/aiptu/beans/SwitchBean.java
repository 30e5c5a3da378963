package com.gartadex.aiptu.beans;

/** The backend's switches: the newest app version and the command flag. */
public class SwitchBean {
    public int version;
    public String command;
}
