package unnamed;

/**
 * Kinds of challenge record, by which a challenge's records are sorted (also called Order and
 * SortMode). Times are seconds, the other kinds are counts (BPM: blocks per minute).
 */
public enum Lang
{
  NONE,
  SHORTEST_TIME,
  LONGEST_TIME,
  HIGHEST_BPM,
  MOST_TETRII,
  MOST_LINES_CLEARED,
  MOST_LINES_SENT,
  LEAST_BLOCKS;

  /**
   * A record value for a table cell: times as m:ss.ss, counts as integers.
   */
  public String format(float value)
  {
    switch (this)
    {
      case SHORTEST_TIME:
      case LONGEST_TIME:
        // Rounding to hundredths first keeps carries right: 59.999 becomes 6000, shown as 1:00.00
        // rather than 0:60.00.
        int hundredths = Math.round(value * 100f);
        // 83.456 gives 8346 hundredths: 1:23.46.
        return String.format("%d:%02d.%02d", hundredths / 6000, hundredths / 100 % 60, hundredths % 100);
      case NONE:
        return "";
      default:
        // Counts are rounded: 12.5 shows as 13.
        return String.valueOf(Math.round(value));
    }
  }

  /**
   * A record value in a sentence, with its unit.
   */
  public String formatRecord(float value)
  {
    switch (this)
    {
      case HIGHEST_BPM:
        return format(value) + " BPM";
      case MOST_TETRII:
        return format(value) + " tetrises";
      case MOST_LINES_CLEARED:
      case MOST_LINES_SENT:
        return format(value) + " lines";
      case LEAST_BLOCKS:
        return format(value) + " blocks";
      default:
        // Times and NONE have no unit.
        return format(value);
    }
  }
}
