package helpers

/** The meeting views' helpers under the name the UI kit's views import them by. */
typealias ViewUtils = utils.ViewUtils
