package goodluck;

public final class ResIds {
  /**
   * Compile-time constants are inlined into callers, so changing a value requires recompiling
   * them.
   */
  public static final int firstResId = 2130903070;
  public static final int secondResId = 2130903072;
  public static final int thirdResId = 2130903090;
}
