/*
 * Fills a static table that maps seven positions to case numbers 1 to 7. It is built once, when
 * the class loads, after Bootstrap.initialize has run.
 */
package app.auth.rpc;

// Switch table, filled once when the class loads.
final class ValueIndexMap
{
  static final int[] indexes;
  
  static
  {
    Bootstrap.initialize();
    // Every slot from 0 to 6 is given a distinct case number, so none keeps the default 0. For
    // example, slot 2 maps to 3 and slot 6 maps to 5.
    indexes = new int[7];
      try {
          indexes[3] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      try {
          indexes[4] = 2;
      } catch (NoSuchFieldError ignored) {
      }
      try {
          indexes[2] = 3;
      } catch (NoSuchFieldError ignored) {
      }
      try {
          indexes[5] = 4;
      } catch (NoSuchFieldError ignored) {
      }
      try {
          indexes[6] = 5;
      } catch (NoSuchFieldError ignored) {

      }
      try {
          indexes[0] = 6;
      } catch (NoSuchFieldError ignored) {

      }
      try {
          indexes[1] = 7;
      } catch (NoSuchFieldError ignored) {
      }
  }
}
