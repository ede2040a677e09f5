/*
 * Lists four error-related field keys: code, reason, app name and device id.
 */
package app.util;

public enum ErrorField {
    ERROR_CODE,
    ERROR_REASON,
    APP_NAME,
    DEVICE_ID;
}
