/*
 * Names three server URL kinds; DownloadUtils looks up BASE_URL by its name() in ApiConfig.
 */
package app.util;

public enum ServerUrl {
    BASE_URL, MICRO_URL, MICRO_CONTENT_URL;
}
