package com.galridex.reader.entities;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The courses a membership grants (membershipId lookup), as the server lists them. */
public class MembershipCourseResponse {
    private List<JsonObject> data = new ArrayList<>();

    public List<JsonObject> getData() {
        return data;
    }
}
