/*
 * Serializable holder for one comment: text fields for ids, author name, html body, time and image
 * address, the image height and width as ints, and flags for admin and blocked status. Each getter
 * returns what its setter last stored. With no explicit serialVersionUID, Java derives one from
 * the class's shape, so changing its fields can make previously serialized instances unreadable.
 */
package com.galridex.reader.entities;

/** One comment under a discussion post, as AppUtils.parseDiscussion reads it from the feed. */
public class CommentsEntity implements java.io.Serializable {
    private String commentId;
    private String name;
    private boolean admin;
    /**
     * Comment body as html text, stored and returned without change.
     */
    private String commentHtml;
    /**
     * Time as text, returned exactly as set with no parsing.
     */
    private String time;
    private String userId;
    private String profileUrl;
    private String imgUrl;
    /**
     * imgHeight and imgWidth are 0 until set, so an unset size reads the same as zero.
     */
    private int imgHeight;
    private int imgWidth;
    private boolean blockedUser;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAdmin() {
        return admin;
    }

    /**
     * The setter is named setIsAdmin while the getter is isAdmin; code that sets the flag by name
     * must use this form.
     */
    public void setIsAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getCommentHtml() {
        return commentHtml;
    }

    public void setCommentHtml(String commentHtml) {
        this.commentHtml = commentHtml;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public boolean isBlockedUser() {
        return blockedUser;
    }

    public void setBlockedUser(boolean blockedUser) {
        this.blockedUser = blockedUser;
    }
}
