package app.resources

import ui.theme.BorderStyle

object DesignTokenHolder {
    /**
     * The first access throws unless UiKitManager already holds a kit.
     */
    @JvmStatic
    @get:JvmName("currentDesignTokens")
    var designTokens: BorderStyle = UiKitManager.requireUiKit.designTokens
        set(value) {
            field = value
        }

    /** The tokens, for callers that ask for them by a call. */
    @JvmStatic
    fun getDesignTokens(): BorderStyle = designTokens
}
