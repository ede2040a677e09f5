package com.galridex.reader.entities;

import com.google.gson.JsonElement;
import java.util.ArrayList;

/** The courses a membership grants (content/membership/courses/get). */
public class MembershipCourseResponse {
    private ArrayList<JsonElement> data = new ArrayList<>();

    public ArrayList<JsonElement> getData() {
        return data;
    }
}
