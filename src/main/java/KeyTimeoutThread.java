/**
 * Once started, clears the canvas's multi-tap state 600 ms later and repaints, unless it is
 * interrupted first.
 */
final class KeyTimeoutThread extends Thread {

   private TextEditorCanvas owner;
   private Object killToken;
   private boolean cancelled;

   KeyTimeoutThread( TextEditorCanvas owner ) {
      this.owner = owner;
      this.killToken = "killtoken";
   }

   public final void cancel() {
      synchronized ( this.killToken ) {
         this.cancelled = true;
         interrupt();
      }
   }

   public final void run() {
      try {
         // An interrupt from cancel() ends the sleep with an exception, so the reset is skipped.
         sleep( 600 );
         // A cancel() that comes once the sleep is over waits for the reset, or stops it.
         synchronized ( this.killToken ) {
            if ( this.cancelled ) return;
            TextEditorCanvas.resetKeyIndex( this.owner );
            TextEditorCanvas.resetKeyPosition( this.owner );
            this.owner.repaint();
         }
      } catch ( Exception e ) {
      }
   }

}
