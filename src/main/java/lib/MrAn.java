package lib;

import javax.microedition.lcdui.Canvas;

/**
 * The canvas that the editing screen extends: every key press goes to MrAn(int).
 */
public abstract class MrAn extends Canvas {

   protected void keyPressed( int keyCode ) {
      MrAn( keyCode );
   }

   protected abstract void MrAn( int keyCode );
}
