package unnamed;

/**
 * A table row as edited and as loaded (or last committed).
 */
public class RowPair
{
    public final TableRow edited;
    public final TableRow original;

    public RowPair(TableRow edited, TableRow original)
    {
        this.edited = edited;
        this.original = original;
    }
}
