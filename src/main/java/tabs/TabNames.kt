package tabs

/** The grid's tag, adapter and tile builder under the names the grid view imports them by. */
typealias TagItem = app.tabs.RenderTag
typealias GridAdapter = app.tabs.VideoPeerAdapter
typealias ParticipantListBuilder = app.tabs.GridChildFactory
