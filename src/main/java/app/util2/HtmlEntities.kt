package app.util2

import org.apache.commons.lang3.StringEscapeUtils

/** HTML character references in text ("&amp;", "&#x1F600;") read back as characters. */
object HtmlEntities {
    @Suppress("DEPRECATION")
    fun unescape(text: String): String = StringEscapeUtils.unescapeHtml4(text)
}
