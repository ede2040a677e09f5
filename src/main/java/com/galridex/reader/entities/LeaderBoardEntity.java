/*
 * Holds one leaderboard row as plain get/set fields: a learner's name, a profile image link, the
 * marks as text, and a rank. The strings start empty rather than null.
 */
package com.galridex.reader.entities;

/** One row of an assessment leaderboard. */
public class LeaderBoardEntity {
    private String name = "";
    private String profileImageUrl = "";
    private String marksObtainer = "";
    /**
     * Defaults to 0 until set. No ordering or range is enforced here.
     */
    private int rank;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getMarksObtainer() {
        return marksObtainer;
    }

    public void setMarksObtainer(String marksObtainer) {
        this.marksObtainer = marksObtainer;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
