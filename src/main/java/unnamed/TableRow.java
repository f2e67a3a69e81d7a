package unnamed;

/**
 * A row of a PriorityTable: column j shows getCell(j). state[0] is the mark slot written by
 * PriorityTable.markRow (0 = none, otherwise the marked column + 1).
 */
public class TableRow
{
    private final Object[] cells;
    final int[] state;
    /** The text of the mark. */
    String markText;

    public TableRow(Object[] cells)
    {
        this(cells, new int[1]);
    }

    public TableRow(Object[] cells, int[] state)
    {
        this.cells = cells;
        this.state = state;
    }

    public Object getCell(int i)
    {
        return cells[i];
    }

    public void setValue(int i, Object v)
    {
        cells[i] = v;
    }

    /** The cell under the column called name, at position i; by position unless a row reads the name. */
    public Object getCell(String name, int i)
    {
        return getCell(i);
    }

    public void setValue(String name, int i, Object v)
    {
        setValue(i, v);
    }

    /** A copy of the cells, unmarked. */
    public TableRow copy()
    {
        return new TableRow(cells.clone());
    }
}
