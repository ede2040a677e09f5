package dyte.core

/** The meeting client under the short name the participants list's rows read it by. */
typealias e_2 = DyteMobileClient
