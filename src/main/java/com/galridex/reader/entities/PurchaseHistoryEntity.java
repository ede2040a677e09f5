/*
 * Records one past order with one-line getters and setters and no further logic. It holds ids,
 * payment mode, amount, date, promo details, a tracking id, an item summary and a thumbnail, plus
 * lists of shipped TrackItems and PurchaseItemEntity lines. All text fields start empty and both
 * lists start empty.
 */
package com.galridex.reader.entities;

import java.util.ArrayList;

/** One order in the purchase history. */
public class PurchaseHistoryEntity implements java.io.Serializable {
    private String orderId = "";
    private String transactionId = "";
    private String paymentMode = "";
    private String amount = "";
    private String date = "";
    /**
     * The only boxed number here: it starts null, not 0, and unboxing it into a double while null
     * throws NullPointerException.
     */
    private Double promoDiscount;
    private String promoCode = "";
    private String pickrrTrackingId = "";
    /**
     * A single text summary, stored apart from purchasedItemsList. Nothing here keeps the two in
     * step.
     */
    private String items = "";
    private String thumbnailUrl = "";
    /**
     * Both list element types are Serializable, so the whole order can go through Java
     * serialization. The getters return the live lists, not copies.
     */
    private ArrayList<TrackItem> trackItemList = new ArrayList<>();
    private ArrayList<PurchaseItemEntity> purchasedItemsList = new ArrayList<>();

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public String getPaymentMode() { return paymentMode; }
    public void setPaymentMode(String paymentMode) { this.paymentMode = paymentMode; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public Double getPromoDiscount() { return promoDiscount; }
    public void setPromoDiscount(Double promoDiscount) { this.promoDiscount = promoDiscount; }
    public String getPromoCode() { return promoCode; }
    public void setPromoCode(String promoCode) { this.promoCode = promoCode; }
    public String getPickrrTrackingId() { return pickrrTrackingId; }
    public void setPickrrTrackingId(String pickrrTrackingId) { this.pickrrTrackingId = pickrrTrackingId; }
    public String getItems() { return items; }
    public void setItems(String items) { this.items = items; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public ArrayList<TrackItem> getTrackItemList() { return trackItemList; }
    public void setTrackItemList(ArrayList<TrackItem> trackItemList) { this.trackItemList = trackItemList; }
    public ArrayList<PurchaseItemEntity> getPurchasedItemsList() { return purchasedItemsList; }
    public void setPurchasedItemsList(ArrayList<PurchaseItemEntity> purchasedItemsList) { this.purchasedItemsList = purchasedItemsList; }
}
