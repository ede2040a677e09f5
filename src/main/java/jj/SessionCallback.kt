package jj

import android.content.Context

/** Handed to the community module with the session (AppConfig.initialize): the app that owns the session. */
class SessionCallback(val context: Context)
