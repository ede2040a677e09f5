/*
 * Carries one validity option of a product variant as a Serializable bean. It holds the label and
 * prices (mrp, price, discount, price without tax, one-time price), how long access lasts (days,
 * hours, validity type), and the plan terms (plan type, free trial and its days, setup fee,
 * recurrence and payment count). Nothing here computes or checks a value: each getter returns what
 * its setter last stored. Prices and the setup fee are strings, the ints start at 0 and the
 * booleans start false.
 */
package com.galridex.reader.entities;


import java.io.Serializable;

/** One validity (duration or plan) of a product variant, with its price. */
public class ValidityVariantOld implements Serializable {
    /**
     * With an explicit value, Java does not compute one from the class shape. Adding a field
     * therefore keeps older serialized copies readable, and the new field reads as its default.
     */
    private static final long serialVersionUID = 1;
    private String id;
    private String label;
    private String mrp;
    private String price;
    private String discount;
    private String priceWithoutTax;
    private String courseCreditLabel;
    private boolean pgChargesLearner;
    /**
     * Stored as a double percentage, unlike the string prices. Nothing here ties it to
     * pgChargesLearner, so it keeps its value even when that flag is false.
     */
    private double pgChargesLearnerPercent;
    /**
     * Days and hours are separate ints, both 0 until set. Nothing here combines them or says which
     * one validityType selects.
     */
    private int validityDays;
    private int validityHours;
    private String validityType;
    private String pricingPlanType;
    private boolean freeTrial;
    private int trialDays;
    /**
     * This is the only field with a starting value, so getSetupFee returns "0" instead of null
     * when no fee was set. A deserialized instance instead takes whatever was written, null
     * included.
     */
    private String setupFee = "0";
    /**
     * recurInterval, recurPeriod and totalPayments describe a repeating charge together but are
     * stored independently, so a caller must set them consistently.
     */
    private int recurInterval;
    private String recurPeriod;
    private int totalPayments;
    private String oneTimePrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public void setPriceWithoutTax(String priceWithoutTax) {
        this.priceWithoutTax = priceWithoutTax;
    }

    public String getCourseCreditLabel() {
        return courseCreditLabel;
    }

    public void setCourseCreditLabel(String courseCreditLabel) {
        this.courseCreditLabel = courseCreditLabel;
    }

    public boolean isPgChargesLearner() {
        return pgChargesLearner;
    }

    public void setPgChargesLearner(boolean pgChargesLearner) {
        this.pgChargesLearner = pgChargesLearner;
    }

    public double getPgChargesLearnerPercent() {
        return pgChargesLearnerPercent;
    }

    public void setPgChargesLearnerPercent(double pgChargesLearnerPercent) {
        this.pgChargesLearnerPercent = pgChargesLearnerPercent;
    }

    public int getValidityDays() {
        return validityDays;
    }

    public void setValidityDays(int validityDays) {
        this.validityDays = validityDays;
    }

    public int getValidityHours() {
        return validityHours;
    }

    public void setValidityHours(int validityHours) {
        this.validityHours = validityHours;
    }

    public String getValidityType() {
        return validityType;
    }

    public void setValidityType(String validityType) {
        this.validityType = validityType;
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

    public int getRecurInterval() {
        return recurInterval;
    }

    public void setRecurInterval(int recurInterval) {
        this.recurInterval = recurInterval;
    }

    public String getRecurPeriod() {
        return recurPeriod;
    }

    public void setRecurPeriod(String recurPeriod) {
        this.recurPeriod = recurPeriod;
    }

    public int getTotalPayments() {
        return totalPayments;
    }

    public void setTotalPayments(int totalPayments) {
        this.totalPayments = totalPayments;
    }

    public String getOneTimePrice() {
        return oneTimePrice;
    }

    public void setOneTimePrice(String oneTimePrice) {
        this.oneTimePrice = oneTimePrice;
    }
}
