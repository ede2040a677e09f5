/*
 * Holds one entry of the user's subscriptions list with one-line getters and setters. It holds
 * ids, title, plan, status, start and next billing dates, a thumbnail, a paid count and a
 * membership flag. Strings start empty, paidCount at 0 and memv1 false.
 */
package com.galridex.reader.entities;

/** One subscription in My Subscriptions (a course plan or a membership). */
public class SubscriptionEntity {
    private String id = "";
    private String subscriptionId = "";
    private String title = "";
    private String plan = "";
    private String status = "";
    private String date = "";
    /**
     * Both dates are kept as text. No parsing or ordering check happens here.
     */
    private String nextBillingDate = "";
    private String thumbnailUrl = "";
    /**
     * Defaults to 0, and nothing here bounds it.
     */
    private int paidCount;
    /**
     * The accessors are isMemv1 and setMemv1, spelled with a lower-case v, unlike getMemV1 in
     * MembershipModel.
     */
    private boolean memv1;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSubscriptionId() { return subscriptionId; }
    public void setSubscriptionId(String subscriptionId) { this.subscriptionId = subscriptionId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPlan() { return plan; }
    public void setPlan(String plan) { this.plan = plan; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getNextBillingDate() { return nextBillingDate; }
    public void setNextBillingDate(String nextBillingDate) { this.nextBillingDate = nextBillingDate; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public int getPaidCount() { return paidCount; }
    public void setPaidCount(int paidCount) { this.paidCount = paidCount; }
    public boolean isMemv1() { return memv1; }
    public void setMemv1(boolean memv1) { this.memv1 = memv1; }
}
