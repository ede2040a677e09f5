package ua.naiksoftware.stomp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in (see Stomp): one STOMP frame, with its command, headers and body text. */
public final class StompMessage {
    private final String command;
    private final List<StompHeader> headers;
    private final String payload;

    public StompMessage(String command, List<StompHeader> headers, String payload) {
        this.command = command;
        this.headers = headers == null ? Collections.<StompHeader>emptyList() : headers;
        this.payload = payload;
    }

    public String getCommand() { return command; }

    public List<StompHeader> getStompHeaders() { return headers; }

    public String getPayload() { return payload; }

    /** The first header with this key, or null. */
    public String findHeader(String key) {
        for (StompHeader header : headers) {
            if (header.getKey().equals(key)) return header.getValue();
        }
        return null;
    }

    /** The frame as sent on the wire: command, headers, a blank line, the body and a NUL. */
    public String compile() {
        StringBuilder frame = new StringBuilder(command).append('\n');
        for (StompHeader header : headers) {
            frame.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        frame.append('\n');
        if (payload != null) frame.append(payload);
        return frame.append('\u0000').toString();
    }

    /** Reads one frame; a heart-beat (a bare end of line) gives null. */
    public static StompMessage parse(String data) {
        String text = data;
        int nul = text.indexOf('\u0000');
        if (nul >= 0) text = text.substring(0, nul);
        text = text.replace("\r\n", "\n");
        while (text.startsWith("\n")) text = text.substring(1);
        if (text.isEmpty()) return null;
        int headEnd = text.indexOf("\n\n");
        String head = headEnd >= 0 ? text.substring(0, headEnd) : text;
        String body = headEnd >= 0 ? text.substring(headEnd + 2) : "";
        String[] lines = head.split("\n");
        List<StompHeader> headers = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) headers.add(new StompHeader(lines[i].substring(0, colon), lines[i].substring(colon + 1)));
        }
        return new StompMessage(lines[0], headers, body);
    }
}
