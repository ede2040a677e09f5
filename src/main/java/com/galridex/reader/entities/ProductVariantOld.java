/*
 * Holds one product variant as a Serializable bean with get/set pairs: its id, its product type,
 * its list of ValidityVariantOld entries, and two boolean flags.
 */
package com.galridex.reader.entities;

import java.util.ArrayList;

import java.io.Serializable;

/** One product variant of a store item with its validity variants (pricing plans). */
public class ProductVariantOld implements Serializable {
    private static final long serialVersionUID = 1;
    private String id;
    private String productType;
    /**
     * Starts as an empty list, but the setter can replace it with null. The getter returns this
     * same list, so edits made through it change the variant.
     */
    private ArrayList<ValidityVariantOld> validityVariants = new ArrayList<>();
    private boolean hasPricingPlan2;
    /**
     * Starts false. It is stored on the variant itself, so it travels with the object through
     * serialization.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public ArrayList<ValidityVariantOld> getValidityVariants() {
        return validityVariants;
    }

    public void setValidityVariants(ArrayList<ValidityVariantOld> validityVariants) {
        this.validityVariants = validityVariants;
    }

    public boolean isHasPricingPlan2() {
        return hasPricingPlan2;
    }

    public void setHasPricingPlan2(boolean hasPricingPlan2) {
        this.hasPricingPlan2 = hasPricingPlan2;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
