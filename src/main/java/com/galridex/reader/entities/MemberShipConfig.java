package com.galridex.reader.entities;

/** The user's membership as the user JSON carries it ("membership"); a stopped one has status "Stopped". */
public class MemberShipConfig {
    private String status;

    public String getStatus() {
        return status;
    }
}
