/*
 * Two plain constants with no fields or methods of their own.
 */
package app.stream;

public enum StreamBackend {

    MEDIA_SOUP,
    HIVE,
    ;
}
