package com.galridex.reader.models;

/** A user whom the signed-in user blocked (one entry of the server's blocked-users list). */
public class BlockedUser {
    private String userId;
    private String name;
    private String email;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
