package yn

// The listeners the meeting client takes, under the short names its add/remove calls give them.

/** Livestream events. */
typealias e_2 = listeners.LiveStreamListener

/** Room events (joined, ended, spotlight tab ...). */
typealias f_2 = listeners.RoomListener

/** The room's participants. */
typealias g_2 = listeners.ParticipantEventsListener

/** The meeting's plugins. */
typealias i_2 = dyte.io.uikit.view.dytegrid.PluginListener

/** The meeting's polls. */
typealias j_2 = listeners.PollListener

/** The meeting's recording. */
typealias k_2 = listeners.RecordingListener

/** The local participant. */
typealias l_2 = listeners.MeetingListener

/** The stage. */
typealias m_2 = listeners.MeetingEventListener

/** The waiting room. */
typealias n_2 = listeners.WaitlistListener

/** The chat. */
typealias b_2 = listeners.ChatListener
