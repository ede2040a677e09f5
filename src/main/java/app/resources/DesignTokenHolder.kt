package app.resources

import ui.theme.BorderStyle

object DesignTokenHolder {
    /**
     * The first access throws unless UiKitManager already holds a kit.
     */
    @JvmStatic
    var designTokens: BorderStyle = UiKitManager.requireUiKit.designTokens
        set(value) {
            field = value
        }
}
