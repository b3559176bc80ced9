/*
 * Supplies the fixed greeting string that Hello prints to standard output.
 */
package util;

public class Greeting {
   public static String text() {
      return "Hello";
   }
}
