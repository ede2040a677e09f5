/*
 * Holds one cart or checkout item as a Serializable bean of get/set pairs with no logic. It holds
 * what is bought (id, name, type, an item object held as a String, title, thumbnail, publisher,
 * category, course type) and the price figures as text. It also holds the payment plan:
 * part-payment and physical-goods flags, number of payments, recurrence period, plan type, free
 * trial with its days, setup fee and a checkout flag. Strings are null and numbers 0 until set.
 */
package com.galridex.reader.entities;


import java.io.Serializable;

/** One item of the shopping cart or of a checkout: what is bought, its price and its plan. */
public class ShoppingCartOrderEntity implements Serializable {
    /**
     * Fixed at 1 so a serialized cart item still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1;
    private String itemId;
    private String itemName;
    private String itemType;
    /**
     * Held as a String, not a parsed object. This class neither parses nor validates it.
     */
    private String itemJsonObject;
    private String title;
    private String thumbnailUrl;
    private String publisher;
    private String category;
    private String courseType;
    /**
     * discount, mrp, priceWithoutTax and subTotal are all text. Nothing here computes subTotal
     * from the others, so each one must be set on its own.
     */
    private String discount;
    private String mrp;
    private String priceWithoutTax;
    private String subTotal;
    /**
     * Starts false. It is stored as given, with no link to totalPayments.
     */
    private boolean actionPartPayment;
    private boolean hasPhysicalGoods;
    /**
     * Defaults to 0 until set. No check ties it to recurPeriod or pricingPlanType.
     */
    private int totalPayments;
    private String recurPeriod;
    private String pricingPlanType;
    /**
     * freeTrial and trialDays are independent fields, and setting one does not change the other,
     * so the flag can be true while trialDays is still 0.
     */
    private boolean freeTrial;
    private int trialDays;
    /**
     * Text like the other price fields, and null until set.
     */
    private String setupFee;
    /**
     * Starts false. It is a stored flag with no effect on the other fields here.
     */
    private boolean recurringCheckoutV2;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemJsonObject() {
        return itemJsonObject;
    }

    public void setItemJsonObject(String itemJsonObject) {
        this.itemJsonObject = itemJsonObject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public void setPriceWithoutTax(String priceWithoutTax) {
        this.priceWithoutTax = priceWithoutTax;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public boolean isActionPartPayment() {
        return actionPartPayment;
    }

    public void setActionPartPayment(boolean actionPartPayment) {
        this.actionPartPayment = actionPartPayment;
    }

    public boolean isHasPhysicalGoods() {
        return hasPhysicalGoods;
    }

    public void setHasPhysicalGoods(boolean hasPhysicalGoods) {
        this.hasPhysicalGoods = hasPhysicalGoods;
    }

    public int getTotalPayments() {
        return totalPayments;
    }

    public void setTotalPayments(int totalPayments) {
        this.totalPayments = totalPayments;
    }

    public String getRecurPeriod() {
        return recurPeriod;
    }

    public void setRecurPeriod(String recurPeriod) {
        this.recurPeriod = recurPeriod;
    }

    public String getPricingPlanType() {
        return pricingPlanType;
    }

    public void setPricingPlanType(String pricingPlanType) {
        this.pricingPlanType = pricingPlanType;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    /**
     * Reads the same field as isFreeTrial, so the two always agree and either can be used.
     */
    public boolean getFreeTrial() {
        return freeTrial;
    }

    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public String getSetupFee() {
        return setupFee;
    }

    public void setSetupFee(String setupFee) {
        this.setupFee = setupFee;
    }

    public boolean isRecurringCheckoutV2() {
        return recurringCheckoutV2;
    }

    public void setRecurringCheckoutV2(boolean recurringCheckoutV2) {
        this.recurringCheckoutV2 = recurringCheckoutV2;
    }
}
