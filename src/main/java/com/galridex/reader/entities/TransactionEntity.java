/*
 * Holds one sale row as plain strings: who bought (name, phone, profile picture URL), what was
 * bought (items, order id, channel), and when, for how much and in what state. Each field starts
 * as an empty string, so a getter returns "" rather than null until its setter runs. A setter
 * stores whatever it is given, null included.
 */
package com.galridex.reader.entities;

/** One sale in the affiliate sales list (TransactionAdapter). */
public class TransactionEntity {
    private String userName = "";
    private String userPhone = "";
    private String profilePicUrl = "";
    private String items = "";
    private String orderId = "";
    private String channel = "";
    private String date = "";
    /**
     * The amount is kept as text and never parsed, so any formatting or currency sign is exactly
     * what the caller set.
     */
    private String amount = "";
    private String status = "";

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserPhone() { return userPhone; }
    public void setUserPhone(String userPhone) { this.userPhone = userPhone; }
    public String getProfilePicUrl() { return profilePicUrl; }
    public void setProfilePicUrl(String profilePicUrl) { this.profilePicUrl = profilePicUrl; }
    public String getItems() { return items; }
    public void setItems(String items) { this.items = items; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
