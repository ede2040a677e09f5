package host

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric, with two more steps of the way Android starts an app: each test is a new process,
 * so the app's process-wide singletons that hold the previous test's Application (AppPreferences) or
 * meeting (UiKitManager) start empty; and the manifest's content providers (the Facebook SDK's init provider) are
 * installed before Application.onCreate (Robolectric 4.18.1 has this step behind a flag that
 * nothing sets).
 */
class AndroidHostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val loader = bootstrappedMethod.declaringClass.classLoader
        runCatching { Class.forName("app.util.AppPreferences", false, loader) }.getOrNull()
            ?.getDeclaredField("instance")?.apply { isAccessible = true; set(null, null) }
        // The meeting UI kit of the previous test's class (UiKitManager keeps it for the process).
        runCatching { Class.forName("app.resources.UiKitManager", false, loader) }.getOrNull()
            ?.let { c -> listOf("uiKit", "cachedMeeting").forEach { c.getDeclaredField(it).apply { isAccessible = true; set(null, null) } } }
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
