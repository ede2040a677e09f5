/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** The GL context that renderers share; here a plain token, nothing is drawn. */
public interface EglBase {
   /** The shareable part of a GL context. */
   interface Context {
   }

   Context getEglBaseContext();

   void release();

   static EglBase create() {
      final Context context = new Context() {
      };
      return new EglBase() {
         @Override
         public Context getEglBaseContext() {
            return context;
         }

         @Override
         public void release() {
         }
      };
   }
}
