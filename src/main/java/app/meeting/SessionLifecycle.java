/*
 * Suspending join, leave and reconnect for a session, with a store that holds its livestream
 * state.
 */
package app.meeting;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SessionLifecycle {
   Object reconnect(Continuation<? super Unit> continuation);

   LivestreamData getStateStore();

   Object leave(Continuation<? super Unit> continuation);

   Object join(Continuation<? super Unit> continuation);

   // where the livestream stands now
   default LivestreamState getStatus() {
      // Reads the store on every call, so nothing is cached here.
      return getStateStore().getState();
   }
}
