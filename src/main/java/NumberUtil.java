final class NumberUtil {

   /**
    * Integer.MIN_VALUE is the marker, so "-2147483648" also parses as invalid.
    */
   private static final int INVALID = Integer.MIN_VALUE;

   /**
    * The whole number that text spells, a leading minus allowed, or a value that isValid rejects.
    */
   static int parse( String text ) {
      try {
         return Integer.parseInt( text );
      } catch ( NumberFormatException e ) {
         return INVALID;
      }
   }

   static boolean isValid( int value ) {
      return value != INVALID;
   }
}
