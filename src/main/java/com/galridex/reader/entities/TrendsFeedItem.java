package com.galridex.reader.entities;

import java.io.Serializable;

/** A trending hashtag of the discussions and how many posts carry it. */
public class TrendsFeedItem implements Serializable {
    private static final long serialVersionUID = 1;
    private String trendCount;
    private String trendLabel;

    public String getTrendCount() {
        return trendCount;
    }

    public void setTrendCount(String trendCount) {
        this.trendCount = trendCount;
    }

    public String getTrendLabel() {
        return trendLabel;
    }

    public void setTrendLabel(String trendLabel) {
        this.trendLabel = trendLabel;
    }
}
