/*
 * Describes one plan of a membership as a Serializable get/set bean. It holds the amount,
 * discounted amount, discount, recurrence period, plan id, interval, payment gateway and an
 * enabled flag. Every field is a boxed or reference type, so each getter returns null until its
 * setter is called.
 */
package com.galridex.reader.entities;


import java.io.Serializable;

/** One plan of a membership (yearly, quarterly, monthly): its price, discount, period and gateway plan id. */
public class Subscription implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * A boxed Double rather than a double, so an unset amount reads null. Unboxing it, as
     * arithmetic does, then throws NullPointerException.
     */
    private Double subscriptionAmount;
    private Double subscriptionDiscountedAmount;
    /**
     * Stored on its own. Nothing here derives it from subscriptionAmount and
     * subscriptionDiscountedAmount, so the three can disagree.
     */
    private Double subscriptionDiscount;
    private String subscriptionRecurPeriod;
    private String subscriptionPlanId;
    /**
     * An Integer that is null until set, kept apart from subscriptionRecurPeriod.
     */
    private Integer subscriptionInterval;
    private String paymentGateway;
    private Boolean enabled;

    public Double getSubscriptionAmount() {
        return subscriptionAmount;
    }

    public void setSubscriptionAmount(Double subscriptionAmount) {
        this.subscriptionAmount = subscriptionAmount;
    }

    public Double getSubscriptionDiscountedAmount() {
        return subscriptionDiscountedAmount;
    }

    public void setSubscriptionDiscountedAmount(Double subscriptionDiscountedAmount) {
        this.subscriptionDiscountedAmount = subscriptionDiscountedAmount;
    }

    public Double getSubscriptionDiscount() {
        return subscriptionDiscount;
    }

    public void setSubscriptionDiscount(Double subscriptionDiscount) {
        this.subscriptionDiscount = subscriptionDiscount;
    }

    public String getSubscriptionRecurPeriod() {
        return subscriptionRecurPeriod;
    }

    public void setSubscriptionRecurPeriod(String subscriptionRecurPeriod) {
        this.subscriptionRecurPeriod = subscriptionRecurPeriod;
    }

    public String getSubscriptionPlanId() {
        return subscriptionPlanId;
    }

    public void setSubscriptionPlanId(String subscriptionPlanId) {
        this.subscriptionPlanId = subscriptionPlanId;
    }

    public Integer getSubscriptionInterval() {
        return subscriptionInterval;
    }

    public void setSubscriptionInterval(Integer subscriptionInterval) {
        this.subscriptionInterval = subscriptionInterval;
    }

    public String getPaymentGateway() {
        return paymentGateway;
    }

    public void setPaymentGateway(String paymentGateway) {
        this.paymentGateway = paymentGateway;
    }

    /**
     * Returns a Boolean that may be null. Using it directly as an if condition while it is null
     * throws NullPointerException.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
