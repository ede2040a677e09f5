package com.galridex.reader.activity;

/**
 * The store page of one video, found by its web URL (VIDEO_WEB_URL): as the eBook page, for the
 * store's videos.
 */
public class StoreVideoDetailActivity extends StoreBookDetailActivity {
    @Override
    protected String getItemType() {
        return "videos";
    }

    @Override
    protected String getDescriptionPath() {
        return "videos/description/";
    }

    @Override
    protected String getWebUrlExtra() {
        return "VIDEO_WEB_URL";
    }
}
