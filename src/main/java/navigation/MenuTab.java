package navigation;

/**
 * The drawer tabs that open the search screen, by the label that they pass as "FROM_TAB"
 * (HomeScreenActivity puts these labels; SearchActivity compares them with name()).
 */
public final class MenuTab {
    public static final MenuTab COMMUNITY = new MenuTab("Public Forum");
    public static final MenuTab AFFILIATE = new MenuTab("Affiliate Links");
    public static final MenuTab BOOKMARKS = new MenuTab("My Bookmarks");

    private final String label;

    private MenuTab(String label) {
        this.label = label;
    }

    public String name() {
        return label;
    }
}
