/*
 * Declares two suspending initialization calls, one taking InitializerParams and one taking
 * AsyncInitializerParams, each reporting through a success callback or a failure callback given a
 * MeetingError.
 */
package app.meeting;

import app.models.AsyncInitializerParams;
import app.models.InitializerParams;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import core.MeetingError;

public interface Initializer {
   Object initialize(InitializerParams params, Function0<Unit> onSuccess, Function1<? super MeetingError, Unit> onFailure, Continuation<? super Unit> continuation);

   Object initializeAsync(AsyncInitializerParams params, Function0<Unit> onSuccess, Function1<? super MeetingError, Unit> onFailure, Continuation<? super Unit> continuation);

   // Static entry points that pass null for the callbacks flagged as omitted in the mask
   final class DefaultImpls {
      /**
       * Mask bit value 2 stands for onSuccess and bit value 4 for onFailure; no bit is read for
       * params, so it always passes through. With mask 6 both callbacks become null; with mask 2
       * only onSuccess does.
       */
      public static Object initialize$default(Initializer initializer, InitializerParams params, Function0 onSuccess, Function1 onFailure, Continuation continuation, int mask, Object superCall) {
         // A non-null superCall is refused outright, before the initializer is called.
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: init");
         }
         return initializer.initialize(params, (mask & 2) != 0 ? null : onSuccess, (mask & 4) != 0 ? null : onFailure, continuation);
      }

      public static Object initializeAsync$default(Initializer initializer, AsyncInitializerParams params, Function0 onSuccess, Function1 onFailure, Continuation continuation, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: init");
         }
         // Uses the same mask bits as initialize$default, and hands the continuation over
         // unchanged.
         return initializer.initializeAsync(params, (mask & 2) != 0 ? null : onSuccess, (mask & 4) != 0 ? null : onFailure, continuation);
      }
   }
}
