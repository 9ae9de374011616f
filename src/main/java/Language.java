/*
 * Reads a whole UTF-8 resource into memory, then keeps each key=value line as a trimmed pair for
 * lookup by key.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * A language table read from a UTF-8 resource of key=value lines.
 */
final class Language {

   private Hashtable values = new Hashtable();

   Language( String resource ) {
      StringBuffer text = new StringBuffer();
      try {
         Reader reader = new InputStreamReader( this.getClass().getResourceAsStream( resource ), "UTF-8" );
         int c;
         while ( ( c = reader.read() ) != -1 )
            text.append( (char) c );
         reader.close();
      } catch ( IOException e ) {
         throw new RuntimeException( e.toString() );
      }
      String[] lines = StringUtils.split( text.toString(), "\n" );
      for ( int i = 0; i < lines.length; i++ ) {
         int index = lines[ i ].indexOf( '=' );
         // Only the first '=' splits, so values may contain more; lines without one or starting
         // with it are skipped, and a repeated key keeps its last value.
         if ( index > 0 ) this.values.put( lines[ i ].substring( 0, index ).trim(), lines[ i ].substring( index + 1 ).trim() );
      }
   }

   String get( String key ) {
      return (String) this.values.get( key );
   }
}
