/*
 * Immutable pair of an int image value and a name, both fixed by the constructor.
 */
package com.gartadex.aiptu.beans;

public class MineBean {
    private final int img;
    private final String name;

    public MineBean(int img, String name) {
        this.img = img;
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
