/*
 * Names the four kinds of media source: camera, microphone, and screen-share video and audio.
 */
package media2;

public enum MediaSource {
    CAM, MIC, SCREENSHARE_VIDEO, SCREENSHARE_AUDIO;

    private static final /* synthetic */ kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
