import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The find screen; text is the last text searched for.
 */
final class SearchScreen extends TextBox {

   String text = "";

   SearchScreen() {
      // Allows 200 characters, the same limit as the replace form's fields.
      super( "Tìm", "", 200, TextField.ANY );
   }
}
