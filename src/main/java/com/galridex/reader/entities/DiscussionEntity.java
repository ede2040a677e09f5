/*
 * Serializable holder for one discussion post: text fields for ids, the post's html, author,
 * course item title, date and image address, the image height and width as ints, flags for pinned,
 * admin and blocked status, and the list of its comments. Each getter returns what its setter last
 * stored; strings and the list stay null, ints 0 and flags false until set.
 */
package com.galridex.reader.entities;

import java.util.ArrayList;

/** One discussion post of a course feed with its comments, as AppUtils.parseDiscussion reads it. */
public class DiscussionEntity implements java.io.Serializable {
    private String feedId;
    private String courseId;
    /**
     * False until set; nothing here orders or filters posts by it.
     */
    private boolean pinned;
    /**
     * Post body as html text; nothing here renders or changes it.
     */
    private String postHtml;
    private String ownerId;
    private String courseItemTitle;
    private String profileImageUrl;
    private String name;
    private boolean admin;
    /**
     * Kept as display text; no parsing or time zone handling happens here.
     */
    private String createdDate;
    private String imgUrl;
    /**
     * imgHeight and imgWidth are 0 until set, so an unset size reads the same as zero.
     */
    private int imgHeight;
    private int imgWidth;
    /**
     * Null until setComments is called; the getter returns the stored list itself, so callers must
     * check for null, and any change they make to it changes this post's comments.
     */
    private ArrayList<CommentsEntity> comments;
    /** The post's owner is one this user blocked: the feed hides the post behind an unblock link. */
    private boolean blockedUser;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getPostHtml() {
        return postHtml;
    }

    public void setPostHtml(String postHtml) {
        this.postHtml = postHtml;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getCourseItemTitle() {
        return courseItemTitle;
    }

    public void setCourseItemTitle(String courseItemTitle) {
        this.courseItemTitle = courseItemTitle;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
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

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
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

    public ArrayList<CommentsEntity> getComments() {
        return comments;
    }

    /**
     * Keeps the caller's list reference without copying.
     */
    public void setComments(ArrayList<CommentsEntity> comments) {
        this.comments = comments;
    }

    public boolean isBlockedUser() {
        return blockedUser;
    }

    public void setBlockedUser(boolean blockedUser) {
        this.blockedUser = blockedUser;
    }
}
