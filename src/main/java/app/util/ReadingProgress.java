/*
 * Serializable record of a named reading state: current position, total pages and a progress
 * value, each set by a plain setter. Fields start at zero or null until set.
 */
package app.util;

import java.io.Serializable;

public class ReadingProgress implements Serializable {

    private int position;
    private double progress;
    private int pages;
    private String name;

    public int getPosition() {
        return position;
    }

    public int getPages() {
        return pages;
    }

    public String getName() {
        return name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setName(String name) {
        this.name = name;
    }
}
