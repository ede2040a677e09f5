package go

/** The platform utilities provider the meeting client is built on (DyteClientFactory hands in app.platform.f_2). */
typealias m_2 = app.platform.UtilsProvider
