package com.galridex.reader.activity;

/** Plays a course item whose YouTube id the contents screen read from the item (VIDEO_ID). */
public class YouTubePlayerActivity2 extends YouTubePlayerActivity {
}
