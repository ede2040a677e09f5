/*
 * Declares a suspending permission request that answers through a granted or a denied callback,
 * beside a plain check for one device kind.
 */
package app.meeting;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public interface DevicePermissions {
   Object requestPermissions(boolean first, boolean second, Function0<Unit> onGranted, Function0<Unit> onDenied, Continuation<? super Unit> continuation);

   boolean hasPermission(DeviceKind kind);
}
