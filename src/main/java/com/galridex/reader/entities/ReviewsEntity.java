/*
 * Describes one learner's review of a store item as a Serializable get/set bean. It holds the id,
 * status, text, a numeric rating, the author's id, name and image, the created date, and flags for
 * featured, verified purchase and own review. Reference fields are null and flags are false until
 * set.
 */
package com.galridex.reader.entities;


import java.io.Serializable;

/** One learner's review of a store item. */
public class ReviewsEntity implements Serializable {
    /**
     * Fixed at 1 so serialized reviews stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1;
    private String id;
    private String status;
    /**
     * The review text is held under the name reviewTextm, and its getter and setter carry that
     * same name.
     */
    private String reviewTextm;
    /**
     * An int that defaults to 0. No range is enforced here, so any integer passed to the setter is
     * stored.
     */
    private int rating;
    private String ownerId;
    private String ownerName;
    private boolean featured;
    private boolean verifiedPurchase;
    private boolean myReview;
    /**
     * Kept as text. No date parsing happens here.
     */
    private String createdDate;
    private String profileImageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReviewTextm() {
        return reviewTextm;
    }

    public void setReviewTextm(String reviewTextm) {
        this.reviewTextm = reviewTextm;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isVerifiedPurchase() {
        return verifiedPurchase;
    }

    public void setVerifiedPurchase(boolean verifiedPurchase) {
        this.verifiedPurchase = verifiedPurchase;
    }

    public boolean isMyReview() {
        return myReview;
    }

    public void setMyReview(boolean myReview) {
        this.myReview = myReview;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}
