package com.galridex.reader.models

import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.StoreHomeEntity

/**
 * One section of the store's home feed (StoreFeedFragment, TorvoBexAdapter2): its type (a
 * HomeSectionType label), what it shows and how far its list has been loaded.
 */
class TorvoBexMain(
    val dataType: String?,
    var isDataListFetched: Boolean = false,
    var isAllCoursesSection: Boolean = false,
    var isAllLessCoursesSection: Boolean = false,
    var isLiveSessionsSection: Boolean = false,
    var shouldShowViewMore: Boolean = false,
    var continueWatchingResponse: ContinueWatchingResponse? = null,
    var memberShipModel: MembershipModel? = null,
    var liveSessionsResponse: LiveSessionsListResponse? = null,
    var subFilterResponse: SubFilterResponse? = null,
    var cloudFrontDomain: String? = null,
    var storeHomeEntity: StoreHomeEntity? = null,
    var storeOffers: ArrayList<StoreOffersItem>? = null,
    var categories: ArrayList<HomeFeedCategories>? = null
) {
    var hasMore = false
    /** Page size and offset of the section's list. */
    var LIMIT = 10
    var SKIP = 0
    /** The offset last asked for; -1 until the first request. */
    var lastSkip = -1
    /** How many items the server has for the section; -1 until it has answered. */
    var TOTAL_ITEMS = -1
    /** The package items kept so far, summed over the pages. */
    var TOTAL_ITEMS_PACKAGE = 0
}
