/*
 * Form field wrapping a JTable whose model reads every cell straight from TableRow objects through
 * getCell and writes edits back through setValue. Two parallel lists are kept index for index:
 * rows, the live objects, and originals, copies taken when a row is added or when commitChanges
 * runs. getRowPairs pairs these lists up so callers can compare edits with loaded values. Every
 * method that adds or removes rows updates both lists and then calls changed(), which refreshes
 * the view and fires a value change. Columns can be given editability and InputField editors, and
 * markRow flags one cell per row in red through the renderer.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * A table over TableRow objects, read live: column j shows row.getCell(its name, j). Each row
 * keeps a snapshot (its original) until commitChanges(). Content changes fire a value change,
 * selection changes an item change.
 */
public class PriorityTable extends FormField
{
    /**
     * The defaults are empty arrays, so before the setters run the model reports zero columns and
     * no editors.
     */
    private String[] columns = new String[0];
    private boolean[] editable = new boolean[0];
    private FormField[] editors = new FormField[0];
    /**
     * rows and originals must stay the same length, because getRowPairs reads originals.get(i) for
     * each row index.
     */
    private List rows = new ArrayList();
    private List originals = new ArrayList();
    private final AbstractTableModel model = new AbstractTableModel()
    {
        public int getRowCount()
        {
            return rows.size();
        }

        public int getColumnCount()
        {
            return columns.length;
        }

        public String getColumnName(int j)
        {
            return columns[j];
        }

        public Object getValueAt(int i, int j)
        {
            // The row receives both the column name and its index.
            return row(i).getCell(columns[j], j);
        }

        // JTable keeps its own Boolean renderer, so check-box columns do not pass through the
        // red-marking renderer installed in the constructor.
        public Class getColumnClass(int j)
        {
            // a check-box column shows its Boolean cells as check boxes
            return j < editors.length && editors[j] instanceof ValidatedField ? Boolean.class : Object.class;
        }

        public boolean isCellEditable(int i, int j)
        {
            // Columns past the end of the editable array are read-only, so an empty or short array
            // leaves them locked.
            return j < editable.length && editable[j];
        }

        public void setValueAt(Object v, int i, int j)
        {
            // The edit goes into the row object itself, so its original keeps the value from
            // before the edit; listeners get a value change, not a table-model event.
            row(i).setValue(columns[j], j, v);
            fireValueChanged();
        }
    };
    private final JTable table = new JTable(model)
    {
        public TableCellEditor getCellEditor(int i, int j)
        {
            FormField f = j < editors.length ? editors[j] : null;
            // A new FieldEditor wraps the column's single InputField for every edit, so all rows
            // of that column share one component; columns without an editor use JTable's default.
            return f == null ? super.getCellEditor(i, j) : new FieldEditor((InputField) f);
        }
    };
    private final JScrollPane scroll = new JScrollPane(table);

    public PriorityTable()
    {
        this(new String[0]);
    }

    public PriorityTable(String[] columns)
    {
        this(columns, new ArrayList());
    }

    public PriorityTable(String[] columns, List rows)
    {
        super(null);
        // a cell edit is taken when the user goes on to a button (OK, Next) without Enter
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable t, Object v, boolean sel, boolean focus, int i, int j)
            {
                JComponent c = (JComponent) super.getTableCellRendererComponent(t, v, sel, focus, i, j);
                // state[0] holds the marked column plus one, so 0 means no mark: markRow with
                // column 2 stores 3, which matches j equal to 2 here.
                boolean marked = row(i).state[0] == j + 1;
                c.setForeground(marked ? Color.RED : sel ? t.getSelectionForeground() : t.getForeground());
                c.setToolTipText(marked ? row(i).markText : null);
                return c;
            }
        });
        table.getSelectionModel().addListSelectionListener(e ->
        {
            // Adjusting events during a drag are skipped, so one selection gesture fires one item
            // change.
            if (!e.getValueIsAdjusting())
            {
                fireItemChanged();
            }
        });
        add(scroll, BorderLayout.CENTER);
        // Columns are set before rows; setRows already fires a value change during construction.
        setColumnNames(columns);
        setRows(rows);
    }

    public void setColumnNames(String[] names)
    {
        columns = names;
        // A structure change makes JTable rebuild its columns from the model.
        model.fireTableStructureChanged();
    }

    public void setColumnEditable(boolean[] editable)
    {
        this.editable = editable;
    }

    /** Each non-null editor must be an InputField. */
    public void setColumnEditors(FormField[] editors)
    {
        this.editors = editors;
    }

    public void setPreferredSize(int width, int height)
    {
        scroll.setPreferredSize(new Dimension(width, height));
        revalidate();
    }

    public void setMultiSelect(boolean multi)
    {
        table.setSelectionMode(multi ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }

    /** Shows a copy of rows; each row's current cells become its original. */
    public void setRows(List rows)
    {
        // Only the list is copied; the TableRow objects are shared with the caller, so cell edits
        // change the caller's objects.
        this.rows = new ArrayList(rows);
        // Rebuilds originals so that both lists match in length before the view is told of the
        // change.
        commitChanges();
        changed();
    }

    public List getRows()
    {
        // A copy of the list only; removing items from it does not remove rows here.
        return new ArrayList(rows);
    }

    /** One RowPair(current, original) per row. */
    public List getRowPairs()
    {
        List pairs = new ArrayList();
        for (int i = 0; i < rows.size(); i++)
        {
            // Pairs by position, which relies on the two lists being kept in step.
            pairs.add(new RowPair(row(i), (TableRow) originals.get(i)));
        }
        return pairs;
    }

    /** The originals become copies of the current rows. */
    public void commitChanges()
    {
        // Replacing the whole list rather than editing it means RowPairs built earlier keep their
        // old original copies.
        originals = new ArrayList();
        for (Object r : rows)
        {
            originals.add(((TableRow) r).copy());
        }
    }

    public void addRow(TableRow row)
    {
        rows.add(row);
        // A new row's original is a copy of itself, so the row starts out unchanged.
        originals.add(row.copy());
        changed();
    }

    public void removeRow(Object row)
    {
        for (int i = 0; i < rows.size(); i++)
        {
            // Matches by identity, not equals; only the first match is removed, and an absent row
            // changes nothing and fires nothing.
            if (rows.get(i) == row)
            {
                drop(i);
                changed();
                return;
            }
        }
    }

    public void deleteSelectedRows()
    {
        int[] selected = table.getSelectedRows();
        // The selection is cleared before removal so that no selected index points past the
        // shrinking list; the clearing itself fires an item change.
        table.clearSelection();
        // Removing from the highest index down keeps lower indexes valid: getSelectedRows returns
        // indexes in ascending order, so selected rows 1 and 3 drop row 3 first, then row 1.
        for (int i = selected.length - 1; i >= 0; i--)
        {
            drop(selected[i]);
        }
        // One refresh and one value change cover the whole deletion, even when nothing was
        // selected.
        changed();
    }

    public List getSelectedRows()
    {
        List selected = new ArrayList();
        for (int i : table.getSelectedRows())
        {
            // Selected view indexes are used directly as list indexes.
            selected.add(rows.get(i));
        }
        return selected;
    }

    public boolean isEmpty()
    {
        return rows.isEmpty();
    }

    public boolean isSelectionEmpty()
    {
        return table.getSelectionModel().isSelectionEmpty();
    }

    /** Marks cell column of p.edited red with msg as its tooltip; ok clears the mark. */
    public void markRow(RowPair p, boolean ok, int column, String msg)
    {
        // Storing column plus one keeps 0 free for unmarked, and only one cell per row can be
        // marked at a time.
        p.edited.state[0] = ok ? 0 : column + 1;
        p.edited.markText = msg;
        // A repaint is enough because only the rendering changes, not the data.
        table.repaint();
    }

    private TableRow row(int i)
    {
        return (TableRow) rows.get(i);
    }

    private void drop(int i)
    {
        rows.remove(i);
        // Both lists drop the same index so they stay aligned.
        originals.remove(i);
    }

    private void changed()
    {
        model.fireTableDataChanged();
        fireValueChanged();
    }

    /** Edits a cell with an InputField: setValue(cell) on start, getValue() on stop. */
    private static class FieldEditor extends AbstractCellEditor implements TableCellEditor
    {
        private final InputField field;

        FieldEditor(InputField field)
        {
            this.field = field;
        }

        public Component getTableCellEditorComponent(JTable t, Object v, boolean sel, int i, int j)
        {
            // The cell value is loaded at every edit start because the same field is reused across
            // rows.
            field.setValue(v);
            return field;
        }

        public Object getCellEditorValue()
        {
            return field.getValue();
        }

        /** A value with an error is not taken. */
        public boolean stopCellEditing()
        {
            // recheck refreshes the field's error from its current text before the error is read;
            // returning false keeps the editor open on the bad value.
            field.recheck();
            return field.getErrorMessage() == null && super.stopCellEditing();
        }
    }
}
