package theme

/** The meeting screens' design tokens under the name the polls screen imports them by. */
typealias DesignTokens = ui.theme.BorderStyle
