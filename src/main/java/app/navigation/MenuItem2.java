/*
 * Lists the twenty navigation menu destinations, from store and library pages to social links,
 * chat, sessions and the account page, and keeps an entries list built once from an explicit array
 * of all of them.
 */
package app.navigation;

public enum MenuItem2 {
    STORE, BOOKMARKS, LIBRARY, BLOGS, HELP, LOGOUT, ABOUT,
    REFERRERS, REGISTER, COMMUNITY, AFFILIATE, CUSTOM_TAB_ONE,
    FACEBOOK, INSTAGRAM, TWITTER, MEMBERSHIP, COMMUNITY_CHAT,
    ORDER_DETAILS, LIVE_SESSIONS, ACCOUNT;

    /**
     * Built once when the class loads, this read-only list holds the constants in the exact order
     * the array below supplies, which matches declaration order.
     */
    private static final /* synthetic */ kotlin.enums.EnumEntries<MenuItem2> entries = kotlin.enums.EnumEntriesKt.enumEntries(buildValues());

    /**
     * Adding a constant means adding it here in the same position as its declaration. Otherwise
     * the entries list would skip it or disagree with ordinal order.
     */
    private static final MenuItem2[] buildValues() {
        return new MenuItem2[]{STORE, BOOKMARKS, LIBRARY, BLOGS, HELP, LOGOUT, ABOUT,
                REFERRERS, REGISTER, COMMUNITY, AFFILIATE, CUSTOM_TAB_ONE,
                FACEBOOK, INSTAGRAM, TWITTER, MEMBERSHIP, COMMUNITY_CHAT,
                ORDER_DETAILS, LIVE_SESSIONS, ACCOUNT};
    }
}
