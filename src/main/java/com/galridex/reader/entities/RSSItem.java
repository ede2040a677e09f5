/*
 * Carries one article's data as a Serializable bean of get/set pairs. It holds the id, title,
 * author, description, web and deep links, publish date, a cover flag with image height and width,
 * and the list of circles. The circle list starts empty, the other reference fields start null,
 * and the numbers start at 0.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One blog or news article: what the blog list shows and what the detail screen opens and saves.
 * A cover article carries its cover image size.
 */
public class RSSItem implements Serializable {
    /**
     * Fixed so a saved article still deserializes after compatible changes such as added or
     * removed fields.
     */
    private static final long serialVersionUID = 1;
    private String id;
    private String title;
    private String author;
    private String description;
    private String link;
    private String deepLink;
    /**
     * Kept as the text it arrives in. No date parsing happens here.
     */
    private String pubdate;
    private String cleanRegex;
    private boolean cover;
    /**
     * Both dimensions start at 0, and with a width of 0 an integer height/width ratio throws
     * ArithmeticException. Check the width before dividing.
     */
    private int imgHeight;
    private int imgWidth;
    /** The circles whose members may read the article; empty for an open article. */
    private ArrayList<String> circleArticles = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getCleanRegex() {
        return cleanRegex;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    /**
     * Returns the live list, not a copy, so adding circles through it changes this item. The
     * setter may also replace the list with null.
     */
    public ArrayList<String> getCircleArticles() {
        return circleArticles;
    }

    public void setCircleArticles(ArrayList<String> circleArticles) {
        this.circleArticles = circleArticles;
    }
}
