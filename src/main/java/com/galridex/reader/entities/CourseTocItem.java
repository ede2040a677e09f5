/*
 * Reads one contents entry out of a JSON object in the constructor and afterwards serves it
 * through getters. Identity, text, type and video fields are final, while completion, both lock
 * flags and the download status and progress can be changed through setters after construction.
 * getResourceId turns the type string into an icon resource from the app's generated R class.
 */
package com.galridex.reader.entities;

import com.targetbatch.courses.R;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One entry of a course's table of contents (a section, a label or an item such as a pdf or a
 * video), read from the course's "galridex:items" JSON. CourseTocParent holds one with its
 * children. Lock, completion and download state change as the user works through the course.
 */
public class CourseTocItem implements Serializable {

    private final String id;
    private final String title;
    private final String type;
    private final String subTitle;
    private final String testStatus;
    private final String videoType;
    private final String activityDataJson;
    private final boolean prerequisite;
    private final boolean newItem;
    private final boolean forceVideoCompletion;
    private final long videoSeekPosition;
    private final int videoDuration;
    private boolean completed;
    private boolean locked;
    /**
     * Not read from the JSON; it starts false and changes only through setLocked2.
     */
    private boolean locked2;
    private boolean showDownloadIcon;
    /**
     * Starts as "NONE" with progress 0; neither comes from the JSON.
     */
    private String downloadStatus = "NONE";
    private int downloadProgress;

    public CourseTocItem(JSONObject json) {
        // Each text field tries the prefixed key first and the plain key second: {"id":"a1"} gives
        // "a1", {"_id":"x","id":"a1"} gives "x", and neither key gives "". optString turns a
        // non-string value into text, so a numeric id 42 becomes "42".
        id = json.optString("_id", json.optString("id", ""));
        title = json.optString("galridex:title", json.optString("title", ""));
        // Falls back to "label" rather than "", which keeps type non-null for the switch in
        // getResourceId and gives an entry without a type the generic icon.
        type = json.optString("galridex:type", json.optString("type", "label"));
        subTitle = json.optString("galridex:subtitle", "");
        // The only string read with a null fallback: getTestStatus returns null when the key is
        // missing, so callers must check before using it.
        testStatus = json.optString("testStatus", null);
        videoType = json.optString("galridex:videoType", "");
        // optJSONObject returns null when the key is absent or holds something other than an
        // object; either case is stored as "", otherwise the object's JSON text.
        JSONObject activityData = json.optJSONObject("galridex:activityData");
        activityDataJson = activityData == null ? "" : activityData.toString();
        prerequisite = json.optBoolean("galridex:prerequisite", false);
        newItem = json.optBoolean("new", false);
        forceVideoCompletion = json.optBoolean("galridex:forceVideoCompletion", false);
        // Missing numbers read as 0, and missing flags as false.
        videoSeekPosition = json.optLong("seekTo", 0);
        videoDuration = json.optInt("galridex:duration", 0);
        completed = json.optBoolean("completed", false);
        locked = json.optBoolean("locked", false);
        // Read once here; there is no setter, so it keeps its JSON value.
        showDownloadIcon = json.optBoolean("galridex:downloadable", false);
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getType() { return type; }

    public String getSubTitle() { return subTitle; }

    public String getTestStatus() { return testStatus; }

    public String getVideoType() { return videoType; }

    public String getActivityDataJson() { return activityDataJson; }

    public boolean isPrerequisite() { return prerequisite; }

    public boolean isNewItem() { return newItem; }

    public boolean isForceVideoCompletion() { return forceVideoCompletion; }

    public long getVideoSeekPosition() { return videoSeekPosition; }

    public int getVideoDuration() { return videoDuration; }

    public boolean isCompleted() { return completed; }

    public void setCompleted(boolean completed) { this.completed = completed; }

    /** Sequential lock, decided by the course screen (CourseTocActivity2.isSequentialLock). */
    public boolean isLocked() { return locked; }

    public void setLocked(boolean locked) { this.locked = locked; }

    /** Controlled-flow and prerequisite lock, kept by CourseTocFragment. */
    public boolean isLocked2() { return locked2; }

    public void setLocked2(boolean locked2) { this.locked2 = locked2; }

    public boolean isShowDownloadIcon() { return showDownloadIcon; }

    public String getDownloadStatus() { return downloadStatus; }

    public void setDownloadStatus(String downloadStatus) { this.downloadStatus = downloadStatus; }

    public int getDownloadProgress() { return downloadProgress; }

    public void setDownloadProgress(int downloadProgress) { this.downloadProgress = downloadProgress; }

    /** The icon of the item's type in the contents list. */
    public int getResourceId() {
        // Several types share an icon: "audio" and "liveclass" get the video icon, "livetest" the
        // assessment icon, and any type not listed, including "label", falls to the generic item
        // icon.
        switch (type) {
            case "pdf":
                return R.drawable.ic_toc_pdf;
            case "video":
            case "audio":
            case "liveclass":
            case "liveclassrecording":
                return R.drawable.ic_toc_video;
            case "assessment":
            case "livetest":
                return R.drawable.ic_toc_assessment;
            default:
                return R.drawable.ic_toc_item;
        }
    }
}
