package community

/** Which list the search-and-mention header heads: search results or the member's mentions. */
enum class HeaderType {
    SEARCH,
    MENTIONS
}
