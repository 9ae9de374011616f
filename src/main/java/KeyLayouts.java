/**
 * Each row ends with its key's own digit, after the letters.
 */
final class KeyLayouts {

   /**
    * Multi-tap letters of keys 1 to 9: rows 0 to 8 for input mode abc, rows 9 to 17 for ABC. The
    * second character of key 1 is entered as a newline.
    */
   static final String[] keys = {
      " \u00B6.,?!:;1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9",
      " \u00B6.,?!:;1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"
   };
}
