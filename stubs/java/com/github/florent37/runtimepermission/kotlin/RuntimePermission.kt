/*
 * Stand-in for florent37's runtime-permission-kotlin (served by no registry): asks for Android
 * permissions and calls back with the answer. Only the members the app calls.
 */
package com.github.florent37.runtimepermission.kotlin

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/** The answer: the permissions granted and those refused. */
class PermissionResult(val accepted: List<String>, val denied: List<String>)

/** A pending request; onDeclined is told when any permission is refused. */
class KotlinRuntimePermission internal constructor(
    private val manager: FragmentManager,
    private val permissions: Array<out String>,
    private val granted: (String) -> Boolean,
    private val accepted: (PermissionResult) -> Unit
) {
    private var declined: ((PermissionResult) -> Unit)? = null

    fun onDeclined(block: (PermissionResult) -> Unit): KotlinRuntimePermission {
        declined = block
        return this
    }

    internal fun ask() {
        if (permissions.all(granted)) {
            accepted(PermissionResult(permissions.toList(), emptyList()))
            return
        }
        val asker = PermissionFragment()
        asker.onResult = { result -> if (result.denied.isEmpty()) accepted(result) else declined?.invoke(result) }
        asker.permissions = permissions
        manager.beginTransaction().add(asker, "runtime_permission").commitAllowingStateLoss()
    }
}

/** A headless fragment that makes the system request and hands on its answer. */
class PermissionFragment : Fragment() {
    internal var permissions: Array<out String> = emptyArray()
    internal var onResult: (PermissionResult) -> Unit = {}

    override fun onStart() {
        super.onStart()
        @Suppress("DEPRECATION")
        requestPermissions(permissions.toList().toTypedArray(), 24)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val accepted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        onResult(PermissionResult(accepted, permissions.filter { it !in accepted }))
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
}

fun Fragment.askPermission(vararg permissions: String, acceptedblock: (PermissionResult) -> Unit): KotlinRuntimePermission =
    KotlinRuntimePermission(childFragmentManager, permissions, {
        ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
    }, acceptedblock).also { it.ask() }

fun FragmentActivity.askPermission(vararg permissions: String, acceptedblock: (PermissionResult) -> Unit): KotlinRuntimePermission =
    KotlinRuntimePermission(supportFragmentManager, permissions, {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }, acceptedblock).also { it.ask() }
