/*
 * Maps seven positions to case numbers 1 to 7 in a static array, which is filled once after
 * Bootstrap.initialize returns.
 */
package app.auth.rpc;

// Switch table, filled once when the class loads.
final class KindIndexMap
{
  static final int[] indexes;
  
  static
  {
    Bootstrap.initialize();
    // All seven slots receive distinct numbers from 1 to 7. For example, slot 4 maps to 2 and slot
    // 1 maps to 7, so none stays 0.
    indexes = new int[7];
    try
    {
      indexes[3] = 1;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      indexes[4] = 2;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      indexes[2] = 3;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      indexes[5] = 4;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      indexes[6] = 5;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      indexes[0] = 6;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      indexes[1] = 7;
    }
    catch (NoSuchFieldError ignored) {}
  }
}
