/*
 * Keeps one shared cell index for a grid of 24 symbols in rows of 6, draws the grid centred with
 * that cell outlined in red, moves the index with wrap-around, hands out the cell's symbol and
 * resets the index to the first cell on hide.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The symbol grid that key * opens over the editor: the symbols that the letter keys don't type.
 */
final class CommandHandler {

   private static final String SYMBOLS = "()[]{}<>+-*/=%&|^~\"'@#_\\";
   private static final int    COLUMNS = 6;
   private static final int    ROWS    = SYMBOLS.length() / COLUMNS;
   private static int          selected;

   static void paint( Graphics g, Font font, int width, int height ) {
      // Square cells 4 pixels taller than the font, the whole grid centred in the given area.
      int cell = font.getHeight() + 4;
      int left = ( width - COLUMNS * cell ) / 2;
      int top = ( height - ROWS * cell ) / 2;
      g.setColor( 0xF0F0F0 );
      g.fillRect( left, top, COLUMNS * cell, ROWS * cell );
      for ( int i = 0; i < SYMBOLS.length(); i++ ) {
         int x = left + ( i % COLUMNS ) * cell;
         int y = top + ( i / COLUMNS ) * cell;
         g.setColor( 0x000000 );
         g.drawString( SYMBOLS.substring( i, i + 1 ), x + cell / 2, y + 2, Graphics.TOP | Graphics.HCENTER );
         if ( i == selected ) {
            g.setColor( 0xFF0000 );
            g.drawRect( x, y, cell - 1, cell - 1 );
         }
      }
   }

   static void moveUp() {
      // Adding the length keeps the sum non-negative: from cell 2, (2 + 24 - 6) % 24 = 20, the
      // same column in the last row.
      selected = ( selected + SYMBOLS.length() - COLUMNS ) % SYMBOLS.length();
   }

   static void moveDown() {
      selected = ( selected + COLUMNS ) % SYMBOLS.length();
   }

   static void moveLeft() {
      // Wraps within the row: from cell 0, 0 % 6 == 0 gives 0 + 6 - 1 = 5, that row's last cell.
      selected = selected % COLUMNS == 0 ? selected + COLUMNS - 1 : selected - 1;
   }

   static void moveRight() {
      selected = selected % COLUMNS == COLUMNS - 1 ? selected - COLUMNS + 1 : selected + 1;
   }

   static String getSelected() {
      return SYMBOLS.substring( selected, selected + 1 );
   }

   static void hide() {
      selected = 0;
   }
}
