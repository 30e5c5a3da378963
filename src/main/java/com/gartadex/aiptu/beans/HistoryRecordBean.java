package com.gartadex.aiptu.beans;

import java.util.ArrayList;

/** Lesson ids that were watched, newest first; stored as JSON under "history"/"history_key". */
public class HistoryRecordBean {
    private ArrayList<String> historyIdList = new ArrayList<>();

    public ArrayList<String> getHistoryIdList() {
        return historyIdList;
    }
}
