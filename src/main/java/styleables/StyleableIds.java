/*
 * Declares five public static int arrays of literal values with no logic attached; each array
 * lists its values in ascending order, and attrsGroupOne and attrsGroupFive share their first
 * value.
 */
package styleables;

public final class StyleableIds {

  /**
   * Positions are fixed by these declarations, so inserting a value shifts the index of every
   * later entry in that array.
   */
  public static final int[] attrsGroupOne = new int[] {
    16843173,
    16843551,
    2130968627
  };
  public static final int[] attrsGroupTwo = new int[] {
    2130969007,
    2130969008,
    2130969009,
    2130969010,
    2130969011,
    2130969012,
    2130969013
  };
  public static final int[] attrsGroupThree = new int[] {
    16844082,
    16844083,
    16844095,
    16844143,
    16844144,
    2130969005,
    2130969014,
    2130969015,
    2130969016,
    2130969642
  };
  public static final int[] attrsGroupFour = new int[] {
    16843165,
    16843166,
    16843169,
    16843170,
    16843171,
    16843172,
    16843265,
    16843275,
    16844048,
    16844049,
    16844050,
    16844051
  };
  public static final int[] attrsGroupFive = new int[] {
    16843173,
    16844052
  };
}
