/*
 * Receives every Activity lifecycle callback from the Application and passes each one on to the
 * registered listeners. For create, start, resume, pause and stop, listeners are also told whether
 * this is the first time that event has been seen for the activity. A weak set of started
 * activities tracks when the app moves between foreground and background. Per-activity event flags
 * are kept until the activity is destroyed. Nothing is delivered until register has been called.
 */
package us.zoom.apm

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.WeakHashMap
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.ActivityLifecycleListener
import us.zoom.proguard.ApmModule

/**
 * 活动生命周期监控类
 * 用于监控和记录Application中Activity的生命周期事件
 */
object ZMActivityLifecycleMonitor : ApmModule, Application.ActivityLifecycleCallbacks {
    private const val TAG = "ZMApmLifecycleMonitor"

    /**
     * Only used as the placeholder value stored in startedActivities.
     */
    private val LOCK = Object()

    /**
     * Maps an activity's hashCode to the events already seen for it, so a repeated event can be
     * reported with firstCall false.
     */
    private val lifecycleStates = LinkedHashMap<Int, MutableMap<Lifecycle.Event, Boolean>>()

    /**
     * Weak keys mean an activity that is never stopped does not stay reachable through this set.
     */
    private val startedActivities = WeakHashMap<Activity, Any>()

    private val callbacks = ArrayList<ActivityLifecycleListener>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Starts as true, so the first activity start after launch is reported as coming from the
     * background.
     */
    private var isBackground = true


    // 添加回调监听器
    @Synchronized
    fun addCallback(callback: ActivityLifecycleListener) {
        // A listener that is already registered is ignored, so it gets each event only once.
        if (callbacks.contains(callback)) {
            return
        }
        callbacks.add(callback)
    }

    // 移除回调监听器
    @Synchronized
    fun removeCallback(callback: ActivityLifecycleListener) {
        callbacks.remove(callback)
    }

    /**
     * 处理Activity生命周期事件的通用方法
     * @param activity 发生生命周期事件的Activity
     * @param event 生命周期事件类型
     * @param action 对每个回调监听器执行的动作，参数表示是否第一次接收到该事件
     */
    private fun onLifecycleEvent(
        activity: Activity,
        event: Lifecycle.Event,
        action: ActivityLifecycleListener.(Boolean) -> Unit
    ) {
        // The flag stays set until the activity is destroyed. For example, the first ON_RESUME
        // returns true, while a resume after a pause returns false.
        val firstCall = lifecycleStates.getOrPut(activity.hashCode()) { hashMapOf() }.let { map ->
            if (map[event] == true) {
                false
            } else {
                map[event] = true
                true
            }
        }
        forEachCallback {
            action.invoke(this, firstCall)
        }
    }

    /**
     * 记录日志信息
     * @param msg 要记录的日志消息
     */
    private fun logMessage(msg: String) {
        ZMLog.i(TAG, msg)
    }

    /**
     * 遍历所有回调监听器并执行指定操作
     * @param act 对每个回调监听器执行的操作
     */
    private inline fun forEachCallback(crossinline act: ActivityLifecycleListener.() -> Unit) {
        // Listeners are copied under the object's monitor and then called outside it. A listener
        // that adds or removes callbacks during dispatch therefore does not change the list being
        // iterated.
        ArrayList<ActivityLifecycleListener>().apply {
            synchronized(this@ZMActivityLifecycleMonitor) {
                addAll(callbacks)
            }
            forEach {
                it.act()
            }
        }
    }

    // 返回添加前是否没有已启动的Activity
    private fun WeakHashMap<Activity, Any>.addStartedActivity(activity: Activity): Boolean {
        // For example, if the set is empty before the first start, this returns true.
        val isEmpty = this.isEmpty()
        this[activity] = LOCK
        return isEmpty
    }

    // 返回移除后是否没有已启动的Activity
    private fun WeakHashMap<Activity, Any>.removeStartedActivity(activity: Activity): Boolean {
        this.remove(activity)
        return this.isEmpty()
    }

    fun onAllStopped() {}

    fun onAppStarted() {}

    fun onAppStopped() {}

    override fun getName() = "LifecycleMonitor"

    override fun getVersion() = 1

    // 注册生命周期监听器
    override fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    // 取消注册生命周期监听器
    override fun unregister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
    }

    // Activity创建时的回调
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onLifecycleEvent(activity, Lifecycle.Event.ON_CREATE) {
            onActivityCreated(activity, savedInstanceState, it)
        }
    }

    // Activity销毁时的回调
    override fun onActivityDestroyed(activity: Activity) {
        // Destroy clears both pieces of tracking. It skips onLifecycleEvent, so listeners receive
        // no firstCall flag for it.
        lifecycleStates.remove(activity.hashCode())
        startedActivities.remove(activity)
        forEachCallback {
            onActivityDestroyed(activity)
        }
    }

    // Activity暂停时的回调
    override fun onActivityPaused(activity: Activity) {
        onLifecycleEvent(activity, Lifecycle.Event.ON_PAUSE) { onActivityPaused(activity, it) }
    }

    // Activity恢复时的回调
    override fun onActivityResumed(activity: Activity) {
        onLifecycleEvent(activity, Lifecycle.Event.ON_RESUME) { onActivityResumed(activity, it) }
    }

    // 保存Activity状态时的回调（此处为空实现）
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    // Activity开始时的回调
    override fun onActivityStarted(activity: Activity) {

        val hasStarted = startedActivities.addStartedActivity(activity)
        // The start counts as from background if no activity was started before it, or if the app
        // was still marked as background.
        val fromBackground = hasStarted || isBackground
        if (fromBackground) {
            isBackground = false
        }
        onLifecycleEvent(activity, Lifecycle.Event.ON_START) {
            onActivityStarted(activity, it)
            // Here this refers to the current listener, not the monitor.
            logMessage("onActivityStarted: $activity to $this isEmpty:$fromBackground")
            if (fromBackground) {
                onActivityStartedFromBackground(activity)
            }
        }
    }

    // Activity停止时的回调
    override fun onActivityStopped(activity: Activity) {
        // The app is marked as background only when the stopped activity was the last one in the
        // set.
        val isEmpty = startedActivities.removeStartedActivity(activity)
        if (isEmpty) {
            isBackground = true
        }
        onLifecycleEvent(activity, Lifecycle.Event.ON_STOP) {
            onActivityStopped(activity, it)
            // This runs once for each listener, inside the dispatch loop.
            if (isEmpty) {
                onAllStopped()
            }
        }
    }
}
