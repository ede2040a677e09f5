// Stand-ins for the meeting SDK's app-monitoring and list-observer interfaces
// (us.zoom.proguard.*): the callbacks that us/zoom/apm and com/belrozo/videobox call.
package us.zoom.proguard

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface ApmModule {
    fun getName(): String
    fun getVersion(): Int
    fun register(application: Application)
    fun unregister(application: Application)
}

/** Activity events; `first` is true the first time an activity reaches that state. */
interface ActivityLifecycleListener {
    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?, first: Boolean) {}
    fun onActivityStarted(activity: Activity, first: Boolean) {}
    fun onActivityStartedFromBackground(activity: Activity) {}
    fun onActivityResumed(activity: Activity, first: Boolean) {}
    fun onActivityPaused(activity: Activity, first: Boolean) {}
    fun onActivityStopped(activity: Activity, first: Boolean) {}
    fun onActivityDestroyed(activity: Activity) {}
}

interface ListObserver<E> {
    fun onAdded(element: E) {}
    fun onAdded(elements: Collection<E>) {}
    fun onRemoved(element: E) {}
    fun onRemoved(elements: Collection<E>) {}
    fun onClear() {}
    fun onSizeChanged() {}
}

/** A menu action; action is its id, which also orders the actions. */
open class ActionItem(val action: Int = 0, val label: String = "")
