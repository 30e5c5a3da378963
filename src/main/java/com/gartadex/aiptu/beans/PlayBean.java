/*
 * Shape of the play/list answer: a data list whose items carry a numeric id, a name and a pic
 * string. The fields have only getters.
 */
package com.gartadex.aiptu.beans;

import java.util.List;

public class PlayBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String pic;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
