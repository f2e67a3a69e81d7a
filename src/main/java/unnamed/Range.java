/*
 * Holds an integer start and end and prints them as "[start - end]", e.g. new Range(1, 5) gives
 * "[1 - 5]".
 */
package unnamed;

public class Range
{
  int start;
  int end;

  public Range()
  {
  }

  public Range(int start, int end)
  {
    this.start = start;
    this.end = end;
  }

  public int getEnd()
  {
    return this.end;
  }

  public int getStart()
  {
    return this.start;
  }

  public String toString()
  {
    return new StringBuffer("[").append(getStart()).append(" - ").append(getEnd()).append("]").toString();
  }
}
