package com.galridex.reader.entities;

import java.util.Date;

/**
 * One message of a course chat room (chats/<courseId>/messages): the sender's id and name, the
 * text and when it was sent. The fields carry the document's keys.
 */
public class ChatMessage {
    private String id;
    private String uid;
    private String uname;
    private String txt;
    private Date date;
    private boolean isadmin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getTxt() {
        return txt;
    }

    public Date getDate() {
        return date;
    }

    public boolean isIsadmin() {
        return isadmin;
    }

    @Override
    public String toString() {
        return "ChatMessage{id=" + id + ", uid=" + uid + ", uname=" + uname + ", txt=" + txt + ", date=" + date
                + ", isadmin=" + isadmin + "}";
    }
}
