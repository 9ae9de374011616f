/*
 * Builds the editor canvas and the secondary screens and switches the display between them by
 * command number. Each screen's OK becomes an edit of the canvas's text buffer, after which the
 * editor is shown again. The options menu maps its selected index to a command number, and the
 * jump box hands its parsed number to the canvas. The shared search screen keeps the last searched
 * text, which replace also updates.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Hosts the editing screen and runs the commands that it sends: options menu, find, replace, jump,
 * whole-text edit and exit.
 */
final class EditorHost implements CommandListener {

   // The commands that the options menu's entries run, in the menu's order.
   private static final int[] MENU_COMMANDS = { 3, 5, 6, 7, 8 };

   Language                   lang;
   /**
    * Starts true; in this class only find changes it, and only to false.
    */
   boolean                    found;
   boolean                    searching;
   TextEditorCanvas           canvas;
   final Command              ok;
   final Command              back;
   private Main               midlet;
   private Display            display;
   private List               menu;
   private TextField          replaceText;
   private TextField          replacement;
   private TextBox            jumpBox;
   private TextBox            textBox;

   EditorHost( Main midlet ) {
      this.midlet = midlet;
      this.display = Display.getDisplay( midlet );
      this.lang = new Language( "/lang_vi.txt" );
      this.found = true;
      this.searching = false;
      this.ok = new Command( "OK", Command.OK, 1 );
      this.back = new Command( "Quay lại", Command.BACK, 2 );
      // Entry order matches MENU_COMMANDS; being IMPLICIT, the list gets no OK command from
      // prepare.
      this.menu = (List) this.prepare( new List( "Tùy chọn", List.IMPLICIT, new String[] { "Tìm", "Thay thế", "Nhảy", "Văn bản", "Thoát" }, null ) );
      this.prepare( Main.search );
      this.canvas = new TextEditorCanvas( this, "" );
      // The canvas must exist before this call, as -1 and every unlisted number show it.
      this.runCommand( -1 );
   }

   /**
    * -1 editor, 0 options menu, 3 find, 5 replace, 6 jump, 7 whole text, 8 exit.
    */
   void runCommand( int command ) {
      Displayable screen = this.canvas;
      if ( command == 0 ) screen = this.menu;
      else if ( command == 3 ) {
         // Refills the shared box with the last searched text, so it reopens with what was last
         // looked for.
         Main.search.setString( Main.search.text );
         screen = Main.search;
      } else if ( command == 5 ) {
         // New fields on every opening, the find field prefilled with the last searched text.
         this.replaceText = new TextField( "Tìm:", Main.search.text, 200, TextField.ANY );
         this.replacement = new TextField( "Thay bằng:", "", 200, TextField.ANY );
         screen = this.prepare( new Form( "Thay thế", new Item[] { this.replaceText, this.replacement } ) );
      } else if ( command == 6 ) {
         screen = this.jumpBox = (TextBox) this.prepare( new TextBox( "Nhảy", "", 10, TextField.ANY ) );
      } else if ( command == 7 ) {
         String text = this.text();
         screen = this.textBox = (TextBox) this.prepare( new TextBox( "Văn bản", text, text.length() + 1000, TextField.ANY ) );
      } else if ( command == 8 ) {
         this.midlet.notifyDestroyed();
         return;
      }
      this.display.setCurrent( screen );
   }

   /**
    * Puts the cursor on the first match of text from line startLine down; with none sets found to
    * false.
    */
   void find( int startLine, String text ) {
      TextBuffer buffer = this.canvas.buffer;
      for ( int i = startLine; i < buffer.lines.size(); i++ ) {
         // Each line is searched from column 0, so on the start line a match before the cursor is
         // found too.
         int column = buffer.lines.elementAt( i ).toString().indexOf( text );
         if ( column >= 0 ) {
            buffer.setCursor( column, i );
            return;
         }
      }
      this.found = false;
   }

   public void commandAction( Command command, Displayable screen ) {
      if ( command == this.back ) this.runCommand( -1 );
      else if ( screen == this.menu ) this.runCommand( MENU_COMMANDS[ this.menu.getSelectedIndex() ] );
      else if ( screen == this.jumpBox ) this.canvas.jumpBy( NumberUtil.parse( this.jumpBox.getString() ) );
      else {
         if ( screen == Main.search ) {
            Main.search.text = Main.search.getString();
            this.searching = true;
            this.find( this.canvas.buffer.currentLine(), Main.search.text );
         } else if ( screen == this.textBox ) {
            this.canvas.setText( this.textBox.getString() );
         } else {
            // Any other screen reaching here with OK is taken to be the replace form built by
            // command 5.
            this.canvas.replaceCount = this.replace( this.replaceText.getString(), this.replacement.getString() );
         }
         this.runCommand( -1 );
      }
   }

   private Displayable prepare( Displayable screen ) {
      // An implicit list reports a choice through its select command, so only the other screens
      // need OK.
      if ( !( screen instanceof List ) ) screen.addCommand( this.ok );
      screen.addCommand( this.back );
      screen.setCommandListener( this );
      return screen;
   }

   private String text() {
      StringBuffer text = new StringBuffer();
      Vector lines = this.canvas.buffer.lines;
      // Newlines go only between lines: ["a", "", "b"] gives "a\n\nb", with no trailing newline.
      for ( int i = 0; i < lines.size(); i++ )
         text.append( i > 0 ? "\n" : "" ).append( lines.elementAt( i ).toString() );
      return text.toString();
   }

   /**
    * Replaces every occurrence of text in every line and returns their number.
    */
   private int replace( String text, String replacement ) {
      Main.search.text = text;
      Vector lines = this.canvas.buffer.lines;
      int count = 0;
      // The length check skips every line for empty text and returns 0; indexOf of an empty string
      // matches at every index, so the inner loop would not end.
      for ( int i = 0; text.length() > 0 && i < lines.size(); i++ ) {
         String line = lines.elementAt( i ).toString();
         int index = 0;
         while ( ( index = line.indexOf( text, index ) ) >= 0 ) {
            line = line.substring( 0, index ) + replacement + line.substring( index + text.length() );
            // Resuming after the inserted text keeps a replacement that contains the searched text
            // from being replaced again: in "nn a" with n to 7, index 0 gives "7n a", index 1
            // gives "77 a", count 2.
            index += replacement.length();
            count++;
         }
         lines.setElementAt( line, i );
      }
      // Lines were changed in place, so the cursor is clamped and lineMap rebuilt, as leading
      // numbers may have changed.
      this.canvas.buffer.refresh();
      return count;
   }
}
