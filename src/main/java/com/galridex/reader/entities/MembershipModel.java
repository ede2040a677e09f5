/*
 * Describes an organisation's membership offer as a Serializable bean of get/set pairs. It holds
 * the title, currency, cover image, the benefit lines, the plan to recommend and the list of
 * Subscription plans. No field has an initializer, so every reference field, both lists included,
 * is null until set, and memV1 starts false.
 */
package com.galridex.reader.entities;

import java.util.ArrayList;

import java.io.Serializable;

/** The organisation's membership (content/public/membership/get): its plans, benefits and which plan to recommend. */
public class MembershipModel implements Serializable {
    /**
     * A fixed id lets Java serialization read back objects written when the field set differed,
     * instead of failing on an id computed from the class shape.
     */
    private static final long serialVersionUID = 1;
    private String id;
    private String title;
    private String currency;
    private String coverImageUrl;
    /**
     * Null rather than empty until set, so code that iterates it needs a null check first.
     */
    private ArrayList<String> benefits;
    private boolean memV1;
    /**
     * Held as plain text. Nothing here checks that it matches any entry in subscriptions.
     */
    private String recommendedPlan;
    /**
     * Serializing the model also serializes each Subscription, which is Serializable. The getter
     * hands out this same list, so changes made through it alter the model.
     */
    private ArrayList<Subscription> subscriptions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public ArrayList<String> getBenefits() {
        return benefits;
    }

    public void setBenefits(ArrayList<String> benefits) {
        this.benefits = benefits;
    }

    public boolean getMemV1() {
        return memV1;
    }

    public void setMemV1(boolean memV1) {
        this.memV1 = memV1;
    }

    public String getRecommendedPlan() {
        return recommendedPlan;
    }

    public void setRecommendedPlan(String recommendedPlan) {
        this.recommendedPlan = recommendedPlan;
    }

    public ArrayList<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(ArrayList<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
