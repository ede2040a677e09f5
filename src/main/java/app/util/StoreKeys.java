/*
 * Collects fixed string keys as public static constants. Most of them are also exposed through
 * instance getters on the single INSTANCE object, so callers can write either
 * StoreKeys.courseIdKey or StoreKeys.INSTANCE.getCourseIdKey() and get the same value. variantsKey
 * and the three upper-case extras have no getter. The values are matched by exact spelling
 * wherever they are written and read, so changing one string breaks the link between those places.
 */
package app.util;

public final class StoreKeys {
    /**
     * The only instance, guaranteed by the private constructor. Since every key is static, the
     * instance exists just to carry the getters.
     */
    public static final StoreKeys INSTANCE = new StoreKeys();
    public static final String storeOffersItemKey = "store_offers_item";
    public static final String storeHomeEntityKey = "store_home_entity";
    public static final String packageViewAllKey = "package_view_all";
    public static final String eventsObjectKey = "events_object";
    public static final String storeCategoryEntityKey = "store_category_entity";
    public static final String subscriptionDetailsKey = "subscription_details";
    /**
     * Unlike most keys here, this value is camelCase. A writer using recurPeriod and a reader
     * using recur_period would miss each other's data.
     */
    public static final String recurPeriodKey = "recurPeriod";
    public static final String currencyCodeKey = "currency_code";
    public static final String membershipIdKey = "membership_id";
    public static final String isMembershipKey = "is_membership";
    public static final String sourceKey = "source";
    /**
     * There is no instance getter for this key, so code that works through INSTANCE must read the
     * static field instead.
     */
    public static final String variantsKey = "variants";
    public static final String showCaptionKey = "show_caption";
    public static final String showQualityKey = "show_quality";
    public static final String isMembershipNotificationKey = "is_membership_notification";
    /**
     * These two values are camelCase like recurPeriod, not snake_case like their neighbours, and
     * must be kept exactly as written.
     */
    public static final String courseIdKey = "courseId";
    public static final String packageIdKey = "packageId";
    public static final String itemPurchasedTypeKey = "item_purchased_type";
    public static final String finalPriceKey = "final_price";
    public static final String amountSavedKey = "amount_saved";
    public static final String walletCoinsAppliedKey = "wallet_coins_applied";
    public static final String promoCodeAppliedKey = "promo_code_applied";
    public static final String planTypeKey = "plan_type";
    public static final String testimonialItemKey = "testimonial_item";
    public static final String hostItemKey = "host_item";
    public static final String filtersListKey = "filters_list";
    /**
     * These three use upper-case values and, unlike the other keys, have no getters.
     */
    public static final String searchQueryExtra = "SEARCH_QUERY";
    public static final String isFromSearchExtra = "IS_FROM_SEARCH";
    public static final String positionExtra = "POSITION";

    /**
     * Private, so INSTANCE is the only object of this class that can exist.
     */
    private StoreKeys() {
    }

    /**
     * Each getter returns its static constant, so its result never differs from reading the field
     * directly.
     */
    public final String getAmountSavedKey() {
        return amountSavedKey;
    }

    public final String getCourseIdKey() {
        return courseIdKey;
    }

    public final String getCurrencyCodeKey() {
        return currencyCodeKey;
    }

    public final String getEventsObjectKey() {
        return eventsObjectKey;
    }

    public final String getFiltersListKey() {
        return filtersListKey;
    }

    public final String getFinalPriceKey() {
        return finalPriceKey;
    }

    public final String getHostItemKey() {
        return hostItemKey;
    }

    public final String getIsMembershipKey() {
        return isMembershipKey;
    }

    public final String getIsMembershipNotificationKey() {
        return isMembershipNotificationKey;
    }

    public final String getItemPurchasedTypeKey() {
        return itemPurchasedTypeKey;
    }

    public final String getMembershipIdKey() {
        return membershipIdKey;
    }

    public final String getPackageIdKey() {
        return packageIdKey;
    }

    public final String getPackageViewAllKey() {
        return packageViewAllKey;
    }

    public final String getPlanTypeKey() {
        return planTypeKey;
    }

    public final String getPromoCodeAppliedKey() {
        return promoCodeAppliedKey;
    }

    public final String getRecurPeriodKey() {
        return recurPeriodKey;
    }

    public final String getShowCaptionKey() {
        return showCaptionKey;
    }

    public final String getShowQualityKey() {
        return showQualityKey;
    }

    public final String getSourceKey() {
        return sourceKey;
    }

    public final String getStoreCategoryEntityKey() {
        return storeCategoryEntityKey;
    }

    public final String getStoreHomeEntityKey() {
        return storeHomeEntityKey;
    }

    public final String getStoreOffersItemKey() {
        return storeOffersItemKey;
    }

    public final String getSubscriptionDetailsKey() {
        return subscriptionDetailsKey;
    }

    public final String getTestimonialItemKey() {
        return testimonialItemKey;
    }

    public final String getWalletCoinsAppliedKey() {
        return walletCoinsAppliedKey;
    }
}
