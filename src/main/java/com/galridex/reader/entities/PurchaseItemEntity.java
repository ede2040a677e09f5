/*
 * Holds one line of a past order with one-line getters and setters: ids, type, title, quantity,
 * price, MRP, discount and publisher product id. The text fields default to empty strings.
 */
package com.galridex.reader.entities;

/** One item of an order in the purchase history. */
public class PurchaseItemEntity implements java.io.Serializable {
    private String id = "";
    private String eid = "";
    private String type = "";
    private String title = "";
    private String quantity = "";
    private String price = "";
    private String mrp = "";
    /**
     * Unlike price and mrp, which are text, discount is a primitive double and reads 0.0 when
     * never set.
     */
    private double discount;
    private String pubProductId = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getEid() { return eid; }
    public void setEid(String eid) { this.eid = eid; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getMrp() { return mrp; }
    public void setMrp(String mrp) { this.mrp = mrp; }
    public double getDiscount() { return discount; }
    public void setDiscount(double discount) { this.discount = discount; }
    public String getPubProductId() { return pubProductId; }
    public void setPubProductId(String pubProductId) { this.pubProductId = pubProductId; }
}
