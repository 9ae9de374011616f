/*
 * Launches the MIDlet once in a headless MicroEmulator, then before each test puts a new empty
 * canvas on the same host and checks it is shown. Tests feed key codes straight to the canvas's
 * keyPressed and check the buffer's lines and cursor. They answer the host's screens by calling
 * its commandAction and detect notices from pixels of the emulator's display image or of a painted
 * image. Main.clipboard and Main.search.text are not reset between tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode, drives the editor that it shows by key
 * codes and answers the host's screens as a user would.
 */
public class EditorTest {

   /**
    * The small system font; expected notice widths and line heights in the tests are computed from
    * it.
    */
   static final Font       FONT = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
   static Main             midlet;
   static EditorHost       host;
   TextEditorCanvas        canvas;

   @BeforeClass
   public static void start() {
      // Runs the MIDlet class Main with the system class loader, so the test sees the same Main
      // class and its statics.
      Headless.main( new String[] { "--usesystemclassloader", "Main" } );
      midlet = (Main) MIDletBridge.getCurrentMIDlet();
      host = midlet.host;
   }

   @Before
   public void freshEditor() {
      // the same steps as the host's start: a new editor over an empty text, shown
      host.canvas = new TextEditorCanvas( host, "" );
      host.runCommand( -1 );
      // The host's field carries over from the previous test, so it is cleared here.
      host.searching = false;
      this.canvas = host.canvas;
      assertSame( this.canvas, shown( this.canvas ) );
   }

   /**
    * Waits for the host's screen change, which MicroEmulator makes on its own thread, to the given
    * screen or to one of the given class.
    */
   static Displayable shown( Object screen ) {
      try {
         // Polls up to 300 times 10 ms, about 3 seconds; a Class argument matches any screen of
         // that class, for screens the host builds anew.
         for ( int i = 0; i < 300 && !( screen == Display.getDisplay( midlet ).getCurrent() || screen instanceof Class && ( (Class) screen ).isInstance( Display.getDisplay( midlet ).getCurrent() ) ); i++ )
            Thread.sleep( 10 );
      } catch ( InterruptedException e ) {
      }
      return Display.getDisplay( midlet ).getCurrent();
   }

   void keys( int... codes ) {
      for ( int i = 0; i < codes.length; i++ )
         this.canvas.keyPressed( codes[ i ] );
   }

   /** The cursor after each key, as line:column. */
   String moves( int... codes ) {
      StringBuffer moves = new StringBuffer();
      for ( int i = 0; i < codes.length; i++ ) {
         keys( codes[ i ] );
         moves.append( i > 0 ? " " : "" ).append( cursor() );
      }
      return moves.toString();
   }

   void text( String text, int column, int line ) {
      this.canvas.setText( text );
      // setCursor does not clamp, so tests pass a position that exists in the new text.
      this.canvas.buffer.setCursor( column, line );
   }

   String text() {
      StringBuffer text = new StringBuffer();
      // Joins lines with | so an empty last line shows as a trailing bar.
      for ( int i = 0; i < this.canvas.buffer.lines.size(); i++ )
         text.append( i > 0 ? "|" : "" ).append( this.canvas.buffer.lines.elementAt( i ) );
      return text.toString();
   }

   String cursor() {
      return this.canvas.buffer.currentLine() + ":" + this.canvas.buffer.cursorColumn;
   }

   /**
    * Waits for the emulator's pending paint and returns the width of the notice box (light cyan)
    * on the top row of its screen, 0 when none is shown.
    */
   int notice() throws Exception {
      this.canvas.serviceRepaints();
      Field context = Common.class.getDeclaredField( "emulatorContext" );
      context.setAccessible( true );
      Image screen = ( (EmulatorContext) context.get( MIDletBridge.getMicroEmulator() ) ).getDisplayComponent().getDisplayImage();
      int[] row = new int[ screen.getWidth() ];
      screen.getRGB( row, 0, row.length, 0, 0, row.length, 1 );
      int width = 0;
      // Counts pixels of the notice colour across the row, so the result is the box width: text
      // width plus padding.
      for ( int x = 0; x < row.length; x++ )
         if ( ( row[ x ] & 0xFFFFFF ) == 0xDFFFFF ) width++;
      return width;
   }

   @Test
   public void multiTapTypingModesAndTimeout() throws Exception {
      keys( Canvas.KEY_POUND ); // Shortcut -> abc
      keys( Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM3 );
      // Two taps of 4 give h; pressing 3 commits it and starts d.
      assertEquals( "hd", text() );
      Thread.sleep( 900 );
      keys( Canvas.KEY_NUM3 ); // the same key after the timeout starts a new letter
      keys( Canvas.KEY_NUM1, Canvas.KEY_NUM1 ); // key 1's second character is a newline
      assertEquals( "hdd|", text() );
      keys( Canvas.KEY_NUM1 );
      // A third tap within the timeout moves on to '.', replacing the newline.
      assertEquals( "hdd.", text() );
      keys( Canvas.KEY_POUND, Canvas.KEY_NUM2, Canvas.KEY_NUM2 ); // ABC
      keys( Canvas.KEY_POUND, Canvas.KEY_NUM2 ); // Shortcut: 2 cuts, types nothing
      // Two taps of 2 in ABC give B; the mode order this implies is Shortcut, abc, ABC and back.
      assertEquals( "hdd.B", text() );
      keys( -8 );
      assertEquals( "hdd.", text() );
   }

   @Test
   public void arrowsWrapAndShortcutPaging() {
      text( "ab\nc", 0, 0 );
      // Left from 0:0 goes to the end of the text, right from there back to 0:0, up on the first
      // line and down on the last stay put, and down from column 2 clamps to 1.
      assertEquals( "1:1 0:0 0:1 0:2 1:0 0:2 0:2 1:1 1:1", moves( -3, -4, -4, -4, -4, -3, -1, -2, -2 ) );
      text( "0\n1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13\n14\n15", 1, 2 );
      assertEquals( "13:1 15:1 4:1", moves( Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM4 ) );
   }

   @Test
   public void selectCopyCutPaste() {
      text( "one\ntwo\nthree", 1, 0 );
      keys( Canvas.KEY_NUM1, -2, -4 ); // select from 0:1 to 1:2
      assertTrue( this.canvas.buffer.selecting );
      keys( Canvas.KEY_NUM1 ); // copy
      assertEquals( "ne\ntw", Main.clipboard );
      assertFalse( this.canvas.buffer.selecting );
      keys( -2, Canvas.KEY_NUM3 ); // paste at 2:2
      // Pasting "ne\ntw" at 2:2 of "three" splits it into "th" + "ne" and "tw" + "ree", leaving
      // the cursor after "tw".
      assertEquals( "one|two|thne|twree", text() );
      assertEquals( "3:2", cursor() );

      keys( Canvas.KEY_NUM1, -1, -3 ); // a selection running backwards, to 2:1
      keys( Canvas.KEY_NUM2 );
      // Anchor 3:2, cursor 2:1: the cut orders them, takes "hne\ntw" and joins "t" to "ree".
      assertEquals( "hne\ntw", Main.clipboard );
      assertEquals( "one|two|tree", text() );
      assertEquals( "2:1", cursor() );
      keys( Canvas.KEY_NUM2 ); // nothing selected: cuts nothing
      // An empty cut still overwrites the clipboard, so the paste below has nothing to insert.
      assertEquals( "", Main.clipboard );
      assertEquals( "one|two|tree", text() );
      keys( Canvas.KEY_POUND, -50 ); // the paste key in abc mode
      assertEquals( "one|two|tree", text() );
   }

   @Test
   public void symbolGrid() {
      keys( '*', -4, -4, -1, Canvas.KEY_NUM5 ); // third cell; up wraps to the last row
      // Right twice gives cell 2; up wraps to (2 + 24 - 6) % 24 = 20, which holds @.
      assertEquals( "@", text() );
      keys( '*', -3, -5 ); // left wraps within the first row
      // The grid reopens at cell 0, and left wraps to cell 5 in the same row.
      assertEquals( "@}", text() );
      keys( '*', -2, '*' ); // * closes without inserting
      keys( '*', -5 ); // and the choice starts again at the first cell
      assertEquals( "@}(", text() );
   }

   @Test
   public void labelJumpAndItsFault() throws Exception {
      text( "10 loop\n20 x\n30 loop: y", 0, 0 );
      keys( Canvas.KEY_NUM0 );
      assertEquals( "2:0", cursor() );
      assertEquals( 0, notice() );
      text( "10 missing\nloop:", 3, 0 );
      keys( Canvas.KEY_NUM0 );
      // The cursor stays put and the fault notice appears; its box is the text width plus 3.
      assertEquals( "0:3", cursor() );
      assertEquals( FONT.stringWidth( "Fault bù đắp!" ) + 3, notice() );
      this.canvas.repaint();
      assertEquals( 0, notice() ); // shown once
   }

   @Test
   public void paintsSelectionOverNumberedLines() throws Exception {
      StringBuffer text = new StringBuffer();
      // Lines numbered 10, 20 up to 400, so every line starts with a number and the line map is
      // used.
      for ( int i = 1; i <= 40; i++ )
         text.append( i > 1 ? "\n" : "" ).append( i * 10 ).append( " line " ).append( i );
      text( text.toString(), 3, 2 );
      assertTrue( this.canvas.buffer.useLineMap );
      keys( Canvas.KEY_NUM1, Canvas.KEY_NUM6, -3 ); // select over a page, forwards
      Image image = Image.createImage( this.canvas.getWidth(), this.canvas.getHeight() );
      this.canvas.serviceRepaints();
      this.canvas.paint( image.getGraphics() );
      keys( Canvas.KEY_NUM4, Canvas.KEY_NUM4 ); // then backwards past its start, to 0:3
      this.canvas.serviceRepaints();
      this.canvas.paint( image.getGraphics() );
      // lines 0 to 2 are selected, each shows the selection colour
      int[] row = new int[ image.getWidth() ];
      for ( int line = 0; line < 3; line++ ) {
         // Samples the middle pixel row of each line, taking lines as FONT-high rows from the top
         // of the canvas.
         image.getRGB( row, 0, row.length, 0, line * FONT.getHeight() + FONT.getHeight() / 2, row.length, 1 );
         boolean selected = false;
         for ( int x = 0; x < row.length; x++ )
            selected |= ( row[ x ] & 0xFFFFFF ) == 0xB0C5E3;
         assertTrue( "line " + line, selected );
      }
   }

   @Test
   public void findFindNextAndNotFound() throws Exception {
      text( "abc\nxbc\nbc", 0, 0 );
      keys( Canvas.KEY_NUM9 );
      assertSame( Main.search, shown( Main.search ) );
      Main.search.setString( "bc" );
      host.commandAction( host.ok, Main.search );
      assertSame( this.canvas, shown( this.canvas ) );
      assertEquals( "0:1", cursor() );
      // Each key 0 finds the next match; the third finds none and leaves the cursor at 2:0.
      assertEquals( "1:1 2:0 2:0", moves( Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM0 ) );
      // The not-found notice with the searched text; its box is the text width plus 4.
      assertEquals( FONT.stringWidth( "Không tìm thấy:bc" ) + 4, notice() );
      keys( Canvas.KEY_NUM9 );
      assertEquals( "bc", ( (TextBox) shown( Main.search ) ).getString() ); // shows the last text
   }

   @Test
   public void replaceAndCount() throws Exception {
      text( "nn a\nn b", 0, 0 );
      keys( Canvas.KEY_NUM5 );
      Form form = (Form) shown( Form.class );
      ( (TextField) form.get( 0 ) ).setString( "n" );
      ( (TextField) form.get( 1 ) ).setString( "7" );
      host.commandAction( host.ok, form );
      assertSame( this.canvas, shown( this.canvas ) );
      // Each n becomes 7, the search resuming after the replacement: 2 in the first line and 1 in
      // the second, the count of 3 that the expected notice text carries.
      assertEquals( "77 a|7 b", text() );
      assertEquals( FONT.stringWidth( "Thay thế:3Trung" ) + 3, notice() );
      assertTrue( this.canvas.buffer.useLineMap );
      // The edited lines now all start with numbers, so lineMap holds 77, not the index 0.
      assertEquals( 77, this.canvas.buffer.lineMap[ 0 ] );
   }

   void jump( String offset ) {
      keys( Canvas.KEY_NUM8 );
      TextBox box = (TextBox) shown( TextBox.class );
      box.setString( offset );
      host.commandAction( host.ok, box );
      assertSame( this.canvas, shown( this.canvas ) );
   }

   @Test
   public void jumpByOffsetAndItsFault() throws Exception {
      text( "10 a\n20 b\n30 c", 2, 2 );
      jump( "-10" );
      // From the line numbered 30, an offset of -10 reaches the line numbered 20, index 1, column
      // 0.
      assertEquals( "1:0", cursor() );
      assertEquals( 0, notice() );
      jump( "5" );
      // No line is numbered 25, so the cursor stays and the fault notice appears.
      assertEquals( "1:0", cursor() );
      assertEquals( FONT.stringWidth( "Fault bù đắp!" ) + 3, notice() );
   }

   @Test
   public void textCommandRoundTrip() {
      text( "first\nsecond", 0, 0 );
      keys( Canvas.KEY_NUM7 );
      TextBox box = (TextBox) shown( TextBox.class );
      assertEquals( "first\nsecond", box.getString() );
      box.setString( "one\n\nthree" );
      host.commandAction( host.ok, box );
      assertSame( this.canvas, shown( this.canvas ) );
      assertEquals( "one||three", text() );
   }

   @Test
   public void optionsMenuRunsTheChosenCommand() {
      text( "x", 0, 0 );
      keys( -7 );
      List menu = (List) shown( List.class );
      // Entry 3 maps to command 7 through MENU_COMMANDS, the whole-text screen.
      menu.setSelectedIndex( 3, true );
      host.commandAction( List.SELECT_COMMAND, menu );
      TextBox box = (TextBox) shown( TextBox.class );
      assertEquals( "x", box.getString() );
      host.commandAction( host.back, box );
      assertSame( this.canvas, shown( this.canvas ) );
   }
}
