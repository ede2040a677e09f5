package com.galridex.reader.entities;

/** The shipment tracking id of one item of an order. */
public class TrackItem implements java.io.Serializable {
    private String itemName = "";
    private String pickrrTrackingId = "";

    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public String getPickrrTrackingId() { return pickrrTrackingId; }
    public void setPickrrTrackingId(String pickrrTrackingId) { this.pickrrTrackingId = pickrrTrackingId; }
}
