/*
 * Creates the editor host on the first start only, so a later startApp after a pause keeps the
 * same host; clipboard and search are shared statics.
 */
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the program's start.
 */
public final class Main extends MIDlet {

   static String       clipboard = "";
   static SearchScreen search    = new SearchScreen();
   EditorHost          host;

   protected void startApp() {
      if ( this.host == null ) this.host = new EditorHost( this );
   }

   protected void pauseApp() {
   }

   protected void destroyApp( boolean unconditional ) {
   }
}
