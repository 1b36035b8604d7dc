/*
 * An immutable tab description: the title plus four icon resource ids. MLMainNavAdapter shows gray
 * for unselected tabs and yellow, blue or red for the selected tab, chosen by the agent flag.
 */
package com.raldeto.maiysdk.bean;

/** One tab of the personal centre: its title and its icon in each state (gray = not selected). */
public class MainNavBean {
    private final String title;
    private final Integer gray;
    private final Integer yellow;
    private final Integer blue;
    private final Integer red;

    public MainNavBean(String title, Integer gray, Integer yellow, Integer blue, Integer red) {
        this.title = title;
        this.gray = gray;
        this.yellow = yellow;
        this.blue = blue;
        this.red = red;
    }

    public String getTitle() {
        return title;
    }

    public Integer getGray() {
        return gray;
    }

    public Integer getYellow() {
        return yellow;
    }

    public Integer getBlue() {
        return blue;
    }

    public Integer getRed() {
        return red;
    }
}
