/*
 * Stores the text as a Vector of line strings and tracks the cursor as a row within a visible
 * window plus that window's top line. Edits change lines in place, rebuild lineMap, then go
 * through setCursor, which scrolls the window just enough to show the cursor. A selection runs
 * from an anchor set by startSelection to the cursor. It is put in start-first order before
 * copying or cutting.
 */
import java.util.Vector;

/**
 * The text behind the editing screen, its cursor, its selection and its line numbers.
 */
final class TextBuffer {

   Vector   lines;
   /**
    * Row within the visible window; the line index is topLine + cursorRow.
    */
   int      cursorRow;
   int      cursorColumn;
   int      topLine;
   int      scrollX;
   boolean  selecting;
   int      selStartLine;
   int      selStartColumn;
   int      selEndLine;
   int      selEndColumn;
   int[]    lineMap;
   boolean  useLineMap;
   private int visibleLines;
   private int anchorLine;
   private int anchorColumn;

   TextBuffer( String content, int visibleLines ) {
      this.lines = new Vector();
      String[] pieces = StringUtils.split( content, "\n" );
      for ( int i = 0; i < pieces.length; i++ )
         this.lines.addElement( pieces[ i ] );
      this.visibleLines = visibleLines;
      // split yields at least one piece, so lines is never empty here, which refresh and the
      // cursor methods rely on.
      this.refresh();
   }

   int currentLine() {
      return this.topLine + this.cursorRow;
   }

   void setVisibleLines( int visibleLines ) {
      this.visibleLines = visibleLines;
      this.setCursor( this.cursorColumn, this.currentLine() );
   }

   /**
    * Moves the cursor one step: 0 left, 1 up, 2 right, 3 down.
    */
   void moveCursor( int direction ) {
      int line = this.currentLine();
      int column = this.cursorColumn;
      if ( direction == 0 ) {
         // At column 0 moves to the end of the line above: in "ab\nc", left from 1:0 gives 0:2.
         if ( column > 0 ) column--;
         else if ( line > 0 ) column = this.line( --line ).length();
      } else if ( direction == 2 ) {
         if ( column < this.line( line ).length() ) column++;
         else if ( line < this.lines.size() - 1 ) {
            line++;
            column = 0;
         }
      } else if ( direction == 1 && line > 0 ) {
         // Up and down keep the column but clamp it to the target line's length.
         column = Math.min( column, this.line( --line ).length() );
      } else if ( direction == 3 && line < this.lines.size() - 1 ) {
         column = Math.min( column, this.line( ++line ).length() );
      }
      this.setCursor( column, line );
   }

   /**
    * Puts the cursor at column of line and scrolls that line into view.
    */
   void setCursor( int column, int line ) {
      // A window of at least one row; line and column are not checked, so callers pass ones that
      // exist.
      int rows = Math.max( this.visibleLines, 1 );
      if ( line < this.topLine ) this.topLine = line;
      else if ( line >= this.topLine + rows ) this.topLine = line - rows + 1;
      this.cursorRow = line - this.topLine;
      this.cursorColumn = column;
   }

   void insert( String text ) {
      int line = this.currentLine();
      String current = this.line( line );
      // Needs cursorColumn within the line. With line "abcd", column 2 and text "X\nY", the pieces
      // are "abX" and "Y"; "cd" is appended to the last, and the cursor ends at column 1 of the
      // next line.
      String[] pieces = StringUtils.split( current.substring( 0, this.cursorColumn ) + text, "\n" );
      String rest = current.substring( this.cursorColumn );
      this.lines.setElementAt( pieces[ 0 ], line );
      for ( int i = 1; i < pieces.length; i++ )
         this.lines.insertElementAt( pieces[ i ], line + i );
      line += pieces.length - 1;
      this.lines.setElementAt( pieces[ pieces.length - 1 ] + rest, line );
      this.mapLines();
      this.setCursor( pieces[ pieces.length - 1 ].length(), line );
   }

   /**
    * Deletes the character before the cursor; at column 0 joins the line to the one above.
    */
   void deleteChar() {
      int line = this.currentLine();
      String current = this.line( line );
      if ( this.cursorColumn > 0 ) {
         this.lines.setElementAt( current.substring( 0, this.cursorColumn - 1 ) + current.substring( this.cursorColumn ), line );
         this.setCursor( this.cursorColumn - 1, line );
      } else if ( line > 0 ) {
         String above = this.line( line - 1 );
         this.lines.setElementAt( above + current, line - 1 );
         this.lines.removeElementAt( line );
         this.setCursor( above.length(), line - 1 );
      }
      this.mapLines();
   }

   void startSelection() {
      this.selecting = true;
      this.anchorLine = this.currentLine();
      this.anchorColumn = this.cursorColumn;
   }

   /**
    * Fills selStart and selEnd from the point where the selection began and the cursor, start
    * first.
    */
   void orderSelection() {
      int line = this.currentLine();
      // Equal positions count as forward, so an empty selection has start equal to end.
      if ( this.anchorLine < line || ( this.anchorLine == line && this.anchorColumn <= this.cursorColumn ) ) {
         this.selStartLine = this.anchorLine;
         this.selStartColumn = this.anchorColumn;
         this.selEndLine = line;
         this.selEndColumn = this.cursorColumn;
      } else {
         this.selStartLine = line;
         this.selStartColumn = this.cursorColumn;
         this.selEndLine = this.anchorLine;
         this.selEndColumn = this.anchorColumn;
      }
   }

   String copySelection() {
      this.orderSelection();
      if ( this.selStartLine == this.selEndLine ) return this.line( this.selStartLine ).substring( this.selStartColumn, this.selEndColumn );
      // Tail of the first line, whole middle lines and head of the last, joined by newlines: 0:1
      // to 1:2 in "one\ntwo" gives "ne\ntw".
      StringBuffer text = new StringBuffer( this.line( this.selStartLine ).substring( this.selStartColumn ) );
      for ( int i = this.selStartLine + 1; i < this.selEndLine; i++ )
         text.append( '\n' ).append( this.line( i ) );
      return text.append( '\n' ).append( this.line( this.selEndLine ).substring( 0, this.selEndColumn ) ).toString();
   }

   /**
    * Removes the selection, leaves the cursor at its start and returns it; "" with no selection.
    */
   String cutSelection() {
      if ( !this.selecting ) return "";
      String text = this.copySelection();
      // Taken before removal, as the end line is removed next unless it is the start line.
      String end = this.line( this.selEndLine ).substring( this.selEndColumn );
      for ( int i = this.selEndLine; i > this.selStartLine; i-- )
         this.lines.removeElementAt( i );
      // Joins the first line's head to the end line's tail: cutting 0:1 to 1:2 from "one\ntwo"
      // leaves "oo" with the cursor at 0:1.
      this.lines.setElementAt( this.line( this.selStartLine ).substring( 0, this.selStartColumn ) + end, this.selStartLine );
      this.selecting = false;
      this.mapLines();
      this.setCursor( this.selStartColumn, this.selStartLine );
      return text;
   }

   /**
    * After the lines were replaced: puts the cursor back on a valid place and rebuilds lineMap.
    */
   void refresh() {
      // Clamps to the last line, which needs lines to hold at least one line.
      int line = Math.min( this.currentLine(), this.lines.size() - 1 );
      this.mapLines();
      this.setCursor( Math.min( this.cursorColumn, this.line( line ).length() ), line );
   }

   /**
    * lineMap holds each line's leading number when every line starts with one followed by a space,
    * and otherwise the line's index.
    */
   private void mapLines() {
      this.lineMap = new int[ this.lines.size() ];
      this.useLineMap = true;
      for ( int i = 0; i < this.lineMap.length; i++ ) {
         // Trimmed, so leading spaces are ignored; the number is the text before the first space,
         // e.g. "10 loop" maps to 10 and "-5 a" to -5.
         String line = this.line( i ).trim();
         int index = line.indexOf( ' ' );
         this.lineMap[ i ] = index >= 0 ? NumberUtil.parse( line.substring( 0, index ) ) : 0;
         // One line without a space or with a non-number before it, such as "loop:" or an empty
         // line, turns the map off for all lines.
         if ( index < 0 || !NumberUtil.isValid( this.lineMap[ i ] ) ) this.useLineMap = false;
      }
      if ( !this.useLineMap ) for ( int i = 0; i < this.lineMap.length; i++ )
         this.lineMap[ i ] = i;
   }

   private String line( int index ) {
      return this.lines.elementAt( index ).toString();
   }
}
