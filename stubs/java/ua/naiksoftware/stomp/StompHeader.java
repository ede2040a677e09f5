package ua.naiksoftware.stomp;

/** Stand-in (see Stomp): one header line of a STOMP frame. */
public final class StompHeader {
    private final String key;
    private final String value;

    public StompHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }

    public String getValue() { return value; }
}
