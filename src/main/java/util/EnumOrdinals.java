/*
 * Turns a stored ordinal + 1 back into an ordinal, throwing for 0 as for a missing value.
 */
package util;

/**
 * Helper for enum values kept as plain ints of ordinal + 1 (0 stands for null), as in
 * {@code FEWebview.scrollState}.
 */
public final class EnumOrdinals {
  private EnumOrdinals() {}

  /** Ordinal of a value kept as ordinal + 1: 1 gives 0, 2 gives 1, 3 gives 2. */
  public static int ordinal(int value) {
    if (value == 0) throw new NullPointerException("no enum value");
    // Negative input is not checked: -1 gives -2.
    return value - 1;
  }
}
