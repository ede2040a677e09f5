package com.galridex.reader.activity;

/** A live class streamed on YouTube (VIDEO_ID), shown in the embedded player. */
public class YtLiveActivity extends YouTubePlayerActivity {
}
