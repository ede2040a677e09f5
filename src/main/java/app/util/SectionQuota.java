package app.util;

import java.io.Serializable;

/**
 * How many questions of a test section the learner may answer (pages) and how many the player has
 * moved through so far (position).
 */
public class SectionQuota implements Serializable {

    private String name;
    private int pages;
    private int position;

    public String getName() { return name; }

    public int getPages() { return pages; }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }
}
