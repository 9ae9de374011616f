/*
 * Implements a keypad text editor on a full-screen Canvas. The TextBuffer in buffer holds the
 * lines, cursor, scroll and selection that paint reads and keyPressed changes through buffer
 * calls. paint draws the selection, text, a line-number gutter, a scrollbar, a status bar,
 * one-shot notices and the command menu, in that order. keyPressed either drives the
 * CommandHandler menu or maps keys to cursor moves, host commands, the shared Main.clipboard, or
 * multi-tap typing. After each typed character a KeyTimeoutThread waits 600 ms and then clears the
 * multi-tap state through the two static reset methods.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextEditorCanvas extends Canvas {

   /**
    * Position of the current character within the pressed key's character string; -1 when no
    * multi-tap key is pending.
    */
   private int                keyCharIndex;
   /**
    * Pressed digit key as 0–8 for keys 1–9, or -1; together with inputMode it selects the entry
    * keyChars[inputMode * 9 + keyIndex].
    */
   private int                keyIndex;
   /**
    * 0 types lower case ("abc"), 1 upper case ("ABC"), and 2 is shortcut mode, where digit keys
    * run commands instead of typing.
    */
   private int                inputMode;   
   /**
    * Static, so every canvas shares the row count last computed by sizeChanged.
    */
   private static int         visibleLines;
   /**
    * Counts key -50 events so that only every second one pastes.
    */
   private int                pasteCounter;
   /**
    * Set from outside; paint shows it once as a notice and then zeroes it.
    */
   int                        replaceCount;
   private boolean            showFault;
   private Font               font;
   private String[]           keyChars;
   /**
    * Above zero while the CommandHandler menu is open and receiving keys.
    */
   private int                menuMode;
   private KeyTimeoutThread   clearTimer;
   private EditorHost         host;
   TextBuffer        buffer;
   /**
    * True when the next press of key 1 in shortcut mode starts a selection; false when it copies
    * and ends the selection.
    */
   boolean       startSelectionNext;

   public TextEditorCanvas( EditorHost host, String content ) {
      this.pasteCounter = 0;
      this.replaceCount = 0;
      this.showFault = false;
      this.menuMode = 0;
      this.startSelectionNext = true;
      // -1 in both multi-tap fields means no key is pending, so the status bar shows the position
      // instead of key characters.
      this.keyCharIndex = -1;
      this.keyIndex = -1;
      this.inputMode = 2;
      
      this.host = host;
      this.font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
      this.loadKeys( KeyLayouts.keys );
      // The buffer must exist before sizeChanged runs, because sizeChanged passes the new row
      // count to it.
      this.buffer = new TextBuffer( content, visibleLines );
      this.sizeChanged( getWidth(), getHeight() );
   }

   protected final void paint( Graphics g ) {
      g.setColor( 0xFFFFFF );
      g.fillRect( 0, 0, getWidth(), getHeight() );
      g.setColor( 0xD8EBF5 );
      // Highlights the cursor's screen row; cursorRow is a row on screen, not a line index.
      g.fillRect( 0, this.buffer.cursorRow * this.font.getHeight(), getWidth(), this.font.getHeight() + 1 );
      g.setFont( this.font );
      // The gutter is as wide as the line count's digits plus 12 pixels; with 250 lines that is
      // the width of "250" plus 12.
      int lineNumberWidth = this.font.stringWidth( String.valueOf( this.buffer.lines.size() ) ) + 12;

      // keep the cursor inside the horizontally scrolled area
      if ( this.font.substringWidth( this.buffer.lines.elementAt( this.buffer.currentLine() ).toString(), 0, this.buffer.cursorColumn ) > this.buffer.scrollX + getWidth() - lineNumberWidth - 12 ) {
         // Scrolls right just enough to bring the cursor back into view. Example: text width
         // before the cursor 300, screen width 240, gutter 30 and scrollX 0 gives 300 > 198, so
         // scrollX becomes 300 - 240 + 30 + 12 = 102.
         this.buffer.scrollX = this.font.substringWidth( this.buffer.lines.elementAt( this.buffer.currentLine() ).toString(), 0, this.buffer.cursorColumn ) - getWidth() + lineNumberWidth + 12;
      } else if ( this.font.substringWidth( this.buffer.lines.elementAt( this.buffer.currentLine() ).toString(), 0, this.buffer.cursorColumn ) < this.buffer.scrollX ) {
         // The cursor sits left of the visible area, so the view scrolls until the cursor is at
         // its left edge.
         this.buffer.scrollX = this.font.substringWidth( this.buffer.lines.elementAt( this.buffer.currentLine() ).toString(), 0, this.buffer.cursorColumn );
      }

      if ( this.buffer.selecting ) {
         // The drawing below treats selStart as the earlier end and selEnd as the later one.
         this.buffer.orderSelection();
         g.setColor( 0xB0C5E3 );
         if ( this.buffer.selStartLine == this.buffer.selEndLine ) {
            // Start and end lie on one line, so a single band covers the text between the two
            // columns.
            g.fillRect( lineNumberWidth + this.font.substringWidth( this.buffer.lines.elementAt( this.buffer.selStartLine ).toString(), 0, this.buffer.selStartColumn ) - this.buffer.scrollX, ( this.buffer.selStartLine - this.buffer.topLine ) * this.font.getHeight(), this.font.substringWidth( this.buffer
               .lines.elementAt( this.buffer.selStartLine ).toString(), this.buffer.selStartColumn, this.buffer.selEndColumn - this.buffer.selStartColumn ), this.font.getHeight() );
         } else {
            // Begins at the later of the selection start and the top line, and stops at the
            // selection end or the last visible row, whichever comes first.
            for ( int i = ( this.buffer.selStartLine >= this.buffer.topLine ? this.buffer.selStartLine : this.buffer.topLine ); i <= this.buffer.selEndLine && i < this.buffer.topLine + visibleLines; i++ ) {
               if ( i == this.buffer.selStartLine ) {
                  // The first selected line is filled from the start column to the end of the
                  // line.
                  g.fillRect( lineNumberWidth + this.font.substringWidth( this.buffer.lines.elementAt( this.buffer.selStartLine ).toString(), 0, this.buffer.selStartColumn ) - this.buffer.scrollX, ( this.buffer.selStartLine - this.buffer.topLine ) * this.font.getHeight(), this.font.stringWidth( this.buffer.lines
                     .elementAt( this.buffer.selStartLine ).toString().substring( this.buffer.selStartColumn ) ), this.font.getHeight() );
               } else if ( i == this.buffer.selEndLine ) {
                  // The last selected line is filled from the line start to the end column.
                  g.fillRect( lineNumberWidth - this.buffer.scrollX, ( this.buffer.selEndLine - this.buffer.topLine ) * this.font.getHeight(), this.font.substringWidth( this.buffer.lines.elementAt( this.buffer.selEndLine ).toString(), 0, this.buffer.selEndColumn ), this.font.getHeight() );
               } else {
                  // Middle lines are selected whole.
                  g.fillRect( lineNumberWidth - this.buffer.scrollX, ( i - this.buffer.topLine ) * this.font.getHeight(), this.font.stringWidth( this.buffer.lines.elementAt( i ).toString() ), this.font.getHeight() );
               }
            }
         }
      }

      g.setColor( 0x000000 );
      // Draws only the rows that exist and fit on screen, shifted left by scrollX.
      for ( int i = 0; this.buffer.lines.size() > i + this.buffer.topLine && i < visibleLines; i++ ) {
         g.drawString( this.buffer.lines.elementAt( i + this.buffer.topLine ).toString(), lineNumberWidth - this.buffer.scrollX + 1, i * this.font.getHeight() + 1, Graphics.TOP | Graphics.LEFT );
      }

      g.setColor( 0xE0E0E0 );
      // Painted after the text, so any text scrolled left is hidden under the gutter.
      g.fillRect( 0, 0, lineNumberWidth, getHeight() );

      g.setColor( 0x000000 );
      for ( int i = 0; this.buffer.lines.size() > i + this.buffer.topLine && i < visibleLines; i++ ) {

         // Shows the lineMap number when useLineMap is set, otherwise the buffer index; the
         // trailing space keeps the digits off the gutter's right edge.
         g.drawString( ( this.buffer.useLineMap ? this.buffer.lineMap[ i + this.buffer.topLine ] : i + this.buffer.topLine ) + " ", lineNumberWidth, i * this.font.getHeight() + 1, Graphics.TOP | Graphics.RIGHT );
      }

      // The top of the status bar, which is also the height of the scrollbar track.
      int statusBarTop = getHeight() - this.font.getHeight();
      // The scrollbar appears only when there are more lines than rows.
      if ( this.buffer.lines.size() > visibleLines ) {
         g.setColor( 0xC8C8C8 );
         g.fillRect( getWidth() - 3, 0, 3, statusBarTop );
         g.setColor( 0x000000 );
         // The thumb gets the visible share of the track. Example: track 300, 100 lines, 19 rows
         // gives 300 - 300 * 81 / 100 = 57.
         final int thumbHeight = statusBarTop - ( statusBarTop * ( this.buffer.lines.size() - visibleLines ) / this.buffer.lines.size() );
         // The thumb moves over the free part of the track in proportion to topLine; with topLine
         // 81 in the example it sits at 243, at the bottom. The divisor is above zero because of
         // the check above.
         g.fillRect( getWidth() - 3, ( statusBarTop - thumbHeight ) * this.buffer.topLine / ( this.buffer.lines.size() - visibleLines ), 3, thumbHeight );
      }

      g.setColor( 0x00AFF0 );
      g.fillRect( 0, getHeight() - this.font.getHeight(), getWidth(), this.font.getHeight() );

      
      g.setColor( 0x000000 );
      // Without a pending multi-tap key, or in shortcut mode, the bar shows the position and mode
      // name. Because + binds tighter than ?:, a selection shows only the selection label, without
      // line and column.
      if ( this.keyIndex < 0 || this.inputMode == 2 ) {
         g.drawString( this.buffer.selecting ? host.lang.get( "25" ) : host.lang.get( "23" ) + ": " + this.buffer.currentLine() + ";" + host.lang.get( "24" ) + ": " + this.buffer.cursorColumn, 1, getHeight(), Graphics.BOTTOM | Graphics.LEFT );

         g.drawString( this.inputMode == 0 ? "abc" : this.inputMode == 1 ? "ABC" : "Shortcut", getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT );
      } else {
         // characters of the pressed key, the current one framed
         int x = 3;
         // Lists every character of the pressed key, each 6 pixels wider than its glyph, and
         // frames the one that will be typed.
         for ( int i = 0; i < this.keyChars[ this.inputMode * 9 + this.keyIndex ].length(); i++ ) {
            g.drawString( this.keyChars[ this.inputMode * 9 + this.keyIndex ].substring( i, i + 1 ), x, getHeight(), Graphics.BOTTOM | Graphics.LEFT );

            if ( this.keyCharIndex == i ) g.drawRect( x - 3, getHeight() - this.font.getHeight(), this.font.stringWidth( this.keyChars[ this.inputMode * 9 + this.keyIndex ].substring( i, i + 1 ) ) + 6, this.font.getHeight() - 1 );

            x += this.font.stringWidth( this.keyChars[ this.inputMode * 9 + this.keyIndex ].substring( i, i + 1 ) ) + 6;
         }
      }

      g.setColor( 0xFF0000 );
      // The cursor's x position uses the same text-width, gutter and scroll arithmetic as the
      // highlight above.
      int cursorX = lineNumberWidth + this.font.substringWidth( this.buffer.lines.elementAt( this.buffer.currentLine() ).toString(), 0, this.buffer.cursorColumn ) - this.buffer.scrollX;
      g.drawLine( cursorX, this.buffer.cursorRow * this.font.getHeight(), cursorX, this.buffer.cursorRow * this.font.getHeight() + this.font.getHeight() );
      
      // Each notice flag is cleared while it is drawn, so a notice lasts only until the next
      // repaint. All three notices share one spot, and a later one covers an earlier one.
      if ( this.showFault ) {
         this.showFault = false;
         final String msg = "Fault bù đắp!";
         g.setColor( 0xDFFFFF );
         g.fillRect( lineNumberWidth, 0, this.font.stringWidth( msg ) + 3, this.font.getHeight() + 1 );
         g.setColor( 0x0000FF );
         g.drawString( msg, lineNumberWidth + 2, 3, Graphics.TOP | Graphics.LEFT );
      }
      if ( this.replaceCount > 0 ) {
         final String msg = "Thay thế:" + this.replaceCount + "Trung";
         this.replaceCount = 0;
         g.setColor( 0xDFFFFF );
         g.fillRect( lineNumberWidth, 0, this.font.stringWidth( msg ) + 3, this.font.getHeight() + 1 );
         g.setColor( 0x0000FF );
         g.drawString( msg, lineNumberWidth + 2, 3, Graphics.TOP | Graphics.LEFT );
      }
      // host.found set to false asks for the not-found notice for the search text; it is set back
      // to true here.
      if ( !this.host.found ) {
         final String msg = "Không tìm thấy:" + Main.search.text;
         this.host.found = true;
         g.setColor( 0xDFFFFF );
         g.fillRect( lineNumberWidth, 0, this.font.stringWidth( msg ) + 4, this.font.getHeight() + 1 );
         g.setColor( 0x0000FF );
         g.drawString( msg, lineNumberWidth + 1, 3, Graphics.TOP | Graphics.LEFT );
      }

      // The menu is drawn last so it covers the editor.
      if ( this.menuMode > 0 ) {
         CommandHandler.paint( g, this.font, getWidth(), getHeight() );
      }
   }

   protected final void keyPressed( int keyCode ) {
      // While the menu is open, keys go only to the menu: 5 or -5 inserts the selected item and
      // closes it, * or 0 closes it, and the direction keys move inside it.
      if ( this.menuMode > 0 ) {
         switch ( keyCode ) {
            case KEY_NUM5 :   
            case -5 :
               this.buffer.insert( CommandHandler.getSelected() );
               CommandHandler.hide();
               this.menuMode = 0;
               break;
            case KEY_NUM6 :
            case -4 :
               CommandHandler.moveRight();
               break;
            case KEY_NUM4 :
            case -3 :
               CommandHandler.moveLeft();
               break;
            case KEY_NUM8 :
            case -2 :
               CommandHandler.moveDown();
               break;
            case KEY_NUM2 :
            case -1 :
               CommandHandler.moveUp();
               break;
            case KEY_STAR :
            case KEY_NUM0 :
               CommandHandler.hide();
               this.menuMode = 0;
               break;
            default :
         }
      } else {
         if ( keyCode == -1 ) {
            this.buffer.moveCursor( 1 );
         } else if ( keyCode == -3 ) {
            // At the very start of the document this key wraps the cursor to the end of the last
            // line.
            if ( this.buffer.currentLine() == 0 && this.buffer.cursorColumn == 0 ) {
               this.buffer.setCursor( this.buffer.lines.elementAt( this.buffer.lines.size() - 1 ).toString().length(), this.buffer.lines.size() - 1 );
            } else this.buffer.moveCursor( 0 );
         } else if ( keyCode == -4 ) {
            // At the very end of the document this key wraps the cursor to the start.
            if ( this.buffer.currentLine() == ( this.buffer.lines.size() - 1 ) && this.buffer.cursorColumn == this.buffer.lines.elementAt( this.buffer.lines.size() - 1 ).toString().length() ) {
               this.buffer.setCursor( 0, 0 );
            } else this.buffer.moveCursor( 2 );
         } else if ( keyCode == -2 ) {
            this.buffer.moveCursor( 3 );
         } else if ( keyCode == -7 || keyCode == 4 ) {
            this.host.runCommand( 0 );
         } else if ( keyCode == -5 ) {
            // Breaking a line at its end adds two spaces after the newline; a break inside a line
            // adds only the newline.
            if ( this.buffer.cursorColumn == this.buffer.lines.elementAt( this.buffer.currentLine() ).toString().length() ) this.buffer.insert( "\n  " );
            else this.buffer.insert( "\n" );
         } else if ( keyCode == KEY_POUND ) {
            // Cycles the mode 0 → 1 → 2 → 0, and any mode change ends search mode.
            if ( this.inputMode < 2 ) this.inputMode++;
            else this.inputMode = 0;

            this.host.searching = false;
         } else if ( keyCode == KEY_STAR ) {
            this.menuMode = 1;
         } else if ( keyCode == KEY_NUM0 ) {
            // While searching, 0 finds the next match from the line after the current one.
            // Otherwise it looks for a label jump.
            if ( this.host.searching ) this.host.find( this.buffer.currentLine() + 1, Main.search.text );
            else {
               // jump to the line that defines the label named on the current line
               final String line = this.buffer.lines.elementAt( this.buffer.currentLine() ).toString().trim();
               int index;
               // Applies when the trimmed line has a space and the text before it passes
               // NumberUtil's check. Example: "10 loop" searches for the first line containing
               // "loop:" and puts the cursor at its start; with no such line the fault notice
               // stays raised.
               if ( ( index = line.indexOf( ' ' ) ) >= 0 && NumberUtil.isValid( NumberUtil.parse( line.substring( 0, index ) ) ) ) {
                  this.showFault = true;
                  final String match = line.substring( index + 1 ) + ":";
                  for ( int i = 0; i < this.buffer.lines.size(); i++ ) {
                     if ( this.buffer.lines.elementAt( i ).toString().indexOf( match ) >= 0 ) {
                        this.showFault = false;
                        this.buffer.setCursor( 0, i );
                        break;
                     }
                  }

               }
            }
         } else if ( keyCode == -6 ) {
            this.host.runCommand( 8 );
            this.host.searching = false;
         } else if ( ( keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9 ) || keyCode == -50 ) {
            // In shortcut mode, 6 and 4 step the cursor eleven times, key 1 starts a selection or
            // copies it to Main.clipboard and ends it, key 2 cuts, and key 3 pastes unless a
            // selection is active.
            if ( this.inputMode == 2 ) {
               if ( keyCode == KEY_NUM6 ) for ( int i = 0; i < 11; i++ )
                  this.buffer.moveCursor( 3 );
               else if ( keyCode == KEY_NUM4 ) for ( int i = 0; i < 11; i++ )
                  this.buffer.moveCursor( 1 );
               else if ( keyCode == KEY_NUM7 ) this.host.runCommand( 7 );
               else if ( keyCode == KEY_NUM8 ) this.host.runCommand( 6 );
               else if ( keyCode == KEY_NUM5 ) this.host.runCommand( 5 );
               else if ( keyCode == KEY_NUM9 ) this.host.runCommand( 3 );
               else if ( keyCode == KEY_NUM1 ) {
                  if ( this.startSelectionNext ) {
                     this.startSelectionNext = false;
                     this.buffer.startSelection();
                  } else {
                     this.startSelectionNext = true;
                     Main.clipboard = this.buffer.copySelection();
                     this.buffer.selecting = false;
                  }
               } else if ( keyCode == KEY_NUM2 ) {
                  this.startSelectionNext = true;
                  Main.clipboard = this.buffer.cutSelection();
               } else if ( keyCode == KEY_NUM3 ) {
                  if ( !this.buffer.selecting ) this.buffer.insert( Main.clipboard );
               } else if ( keyCode == -50 ) {
                  // The counter rises on every -50 event but pastes only on even counts: 0 pastes,
                  // 1 does not, 2 pastes.
                  if ( this.pasteCounter++ % 2 == 0 ) if ( !this.buffer.selecting ) this.buffer.insert( Main.clipboard );
               }
            } else if ( keyCode != -50 ) {
               // multi-tap: pressing the same key again replaces the last character with the next one
               if ( this.keyIndex == keyCode - KEY_NUM1 ) {
                  this.host.searching = false;
                  // Advances to the key's next character and wraps to 0 after the last. The
                  // previously typed character is then deleted and replaced.
                  this.keyCharIndex = this.keyCharIndex < this.keyChars[ this.inputMode * 9 + this.keyIndex ].length() - 1 ? this.keyCharIndex + 1 : 0;
                  this.buffer.deleteChar();
                  // On key 1, the character at position 1 is typed as a newline instead of itself.
                  if ( keyCode == KEY_NUM1 && this.keyCharIndex == 1 ) this.buffer.insert( "\n" );
                  else this.buffer.insert( this.keyChars[ this.inputMode * 9 + this.keyIndex ].substring( this.keyCharIndex, this.keyCharIndex + 1 ) );
               } else {
                  // A different key starts over at its first character.
                  this.keyIndex = keyCode - KEY_NUM1;
                  this.keyCharIndex = 0;
                  if ( keyCode == KEY_NUM1 && this.keyCharIndex == 1 ) this.buffer.insert( "\n" );
                  else this.buffer.insert( this.keyChars[ this.inputMode * 9 + this.keyIndex ].substring( this.keyCharIndex, this.keyCharIndex + 1 ) );
               }

               // Cancelling the previous timer stops it from clearing the state of this new press,
               // so only the last key's timer can end the multi-tap.
               if ( this.clearTimer != null ) {
                  this.clearTimer.cancel();
                  this.clearTimer = null;
               }
               this.clearTimer = new KeyTimeoutThread( this );
               this.clearTimer.start();
            }
         } else {
            // These codes delete a character and also reset the selection toggle.
            if ( keyCode == -1 || keyCode == -8 || keyCode == 8 || keyCode == 1 || keyCode == -10 ) {
               this.startSelectionNext = true;
               this.buffer.deleteChar();
            } else {
               // Printable ASCII codes from a full keyboard are inserted as single characters.
               // Digit codes never reach this point, because earlier branches take them.
               if ( ( keyCode >= 0x20 && keyCode <= 0x30 ) || ( keyCode >= 0x39 && keyCode <= 0x7E ) ) {
                  this.buffer.insert( "" + (char) keyCode );
               } else if ( keyCode == 10 ) this.buffer.insert( "\n" );
            }
         }

         // Any key other than 0–9 ends a pending multi-tap, so the next digit press types a new
         // character.
         if ( keyCode < KEY_NUM0 || keyCode > KEY_NUM9 ) {
            this.keyIndex = -1;
            this.keyCharIndex = -1;
         }
      }
      repaint();
   }

   public final void setText( String s ) {
      this.buffer.lines = new Vector();
      // The buffer's lines are replaced by the text split at newlines, and refresh is called
      // afterwards so the buffer can update its own state from the new lines.
      String[] lines = StringUtils.split( s , "\n");
      for ( int i = 0; i < lines.length; i++ )
         this.buffer.lines.addElement( lines[ i ] );
      
      this.buffer.refresh();
   }

   protected final void keyRepeated( int keyCode ) {
      // A held key acts like repeated presses, so holding a digit cycles through its characters.
      keyPressed( keyCode );
   }

   private void loadKeys( String[] keyData ) {
      // The first 18 slots come from KeyLayouts.keys and the next 18 from keyData. Multi-tap reads
      // only slots up to 17, since it runs only in modes 0 and 1.
      this.keyChars = new String[ 36 ];
      for ( int i = 0; i < 18; i ++ ) {
         this.keyChars[ i ] = KeyLayouts.keys[ i ];
         this.keyChars[ i + 18 ] = keyData[ i ];
      }
   }

   protected final void sizeChanged( int width, int height ) {
      super.sizeChanged( width, height );
      // setFullScreenMode can change the canvas size, so the row count below is computed after it.
      setFullScreenMode( true );
      // One row is held back for the status bar; a 320-pixel
      // screen with a 16-pixel font gives 19 lines.
      visibleLines = getHeight() / this.font.getHeight() - 1;
      this.buffer.setVisibleLines( visibleLines );
   }
   
   
   
   /**
    * Moves the cursor to the start of the buffer row whose mapped number equals the current mapped
    * number plus offset. Example: mapped 20 with offset 10 looks for 30.
    */
   public final void jumpBy( int offset ) {
      // moves by a number of mapped line numbers, flagging a fault if the target is missing
      int line = this.buffer.lineMap[ this.buffer.currentLine() ];
      this.showFault = true;
      int i = this.buffer.currentLine();
      // Looks for the buffer row whose mapped number is the current mapped number plus offset. If
      // none exists, the cursor stays where it is and the fault notice stays raised.
      if ( StringUtils.indexOf( this.buffer.lineMap, line + offset ) != -1 ) {
         i = StringUtils.indexOf( this.buffer.lineMap, line + offset );
         this.showFault = false;
      }

      // The cursor moves only when the index is a real buffer row.
      if ( i >= 0 && i < this.buffer.lines.size() ) this.buffer.setCursor( 0, i );

      this.host.runCommand( -1 );
      
   }
   
   /**
    * Called from the timeout thread.
    */
   static void resetKeyIndex( TextEditorCanvas canvas ) {
      // Static, so KeyTimeoutThread can clear the pending key from its own thread; it calls this
      // while holding its lock, after its 600 ms sleep.
      canvas.keyIndex = -1;
   }

   static void resetKeyPosition( TextEditorCanvas canvas ) {
      // The second half of the timeout reset; with both fields at -1 the status bar shows the
      // position again.
      canvas.keyCharIndex = -1;
   }
}
