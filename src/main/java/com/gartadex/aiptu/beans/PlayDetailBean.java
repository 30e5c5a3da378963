/*
 * Shape of the play/detail answer: a numeric id, a name, a pic path that VideoDetailActivity joins
 * to its host, and a video URI.
 */
package com.gartadex.aiptu.beans;

public class PlayDetailBean {
    private int id;
    private String name;
    private String pic;
    private String video;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getVideo() {
        return video;
    }
}
