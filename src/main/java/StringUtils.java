/*
 * Two helpers: splitting a string at a separator, and finding a value's first position in an int
 * array, -1 when absent.
 */
import java.util.Vector;

final class StringUtils {

   /**
    * Splits text at every separator, keeping empty pieces: "a\n\nb" gives three, "" gives one.
    */
   static String[] split( String text, String separator ) {
      Vector pieces = new Vector();
      int start = 0;
      int index;
      while ( ( index = text.indexOf( separator, start ) ) >= 0 ) {
         pieces.addElement( text.substring( start, index ) );
         start = index + separator.length();
      }
      // The tail after the last separator is always added, so "a\n" gives "a" and "".
      pieces.addElement( text.substring( start ) );
      String[] result = new String[ pieces.size() ];
      pieces.copyInto( result );
      return result;
   }

   static int indexOf( int[] array, int value ) {
      for ( int i = 0; i < array.length; i++ ) {
         if ( array[ i ] == value ) return i;
      }
      return -1;
   }
}
