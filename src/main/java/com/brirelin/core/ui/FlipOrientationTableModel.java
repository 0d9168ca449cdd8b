package com.brirelin.core.ui;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.swing.ui.visualizers.AbstractListTypeTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The table model of a list: one line per entry and one field per simple part of the entries (of a
 * list of simple values, the entry itself). The fields are the columns; flipped
 * ({@link #isFlipped()}) they are the rows and the entries the columns, with the field labels in
 * column 0 before them (read by {@link #getValueAt(int, int)} only: the other column methods count
 * the entry columns from 0). A cell holds the {@link SimpleType} of its field in its entry.
 */
public class FlipOrientationTableModel
		extends AbstractListTypeTableModel
{
	/** the fields, as parts of the list's editing type */
	private final List<Type> _fields = new ArrayList<Type>();

	public FlipOrientationTableModel(ListType listType)
	{
		super(listType);
		Type editingType = listType.getEditingType();
		// Without an editing type there are no fields, so the table has no field columns.
		if (editingType != null)
		{
			// A list of simple values has one field, the editing type itself. getCell recognises
			// it by identity.
			if (editingType.isSimple())
			{
				_fields.add(editingType);
			}
			else
			{
				for (Object part : editingType.getDirectChildren())
				{
					// Only simple parts become fields. Composite parts of an entry have no column.
					if (((Type) part).isSimple())
					{
						_fields.add((Type) part);
					}
				}
			}
		}
		// _columnNames runs parallel to _fields: entry i is the label of field i.
		_columnNames = new String[_fields.size()];
		for (int i = 0; i < _columnNames.length; i++)
		{
			_columnNames[i] = getLabel(_fields.get(i));
		}
	}

	public ListType getListType()
	{
		return _list;
	}

	/** the table settings of the list's style (the defaults when it has none) */
	public TableInfo getTableInfo()
	{
		TableInfo info = _list.getStyle().getTableInfo();
		// With no table settings, each call makes a new TableInfo, so changes made to it are not
		// kept.
		return info != null ? info : new TableInfo();
	}

	/**
	 * True when the entries are the columns. The table settings have no orientation yet, so this
	 * model shows the entries as rows; a table model class named by the list's style may flip.
	 */
	public boolean isFlipped()
	{
		return false;
	}

	/** true when the cells are edited in the table (not in a dialog) */
	public boolean isCellEditableEnabled()
	{
		return _list.getStyle().isEditable() && !getTableInfo().isDialogEditMode();
	}

	@Override
	public int getRowCount()
	{
		return isFlipped() ? _fields.size() : super.getRowCount();
	}

	@Override
	public int getColumnCount()
	{
		return isFlipped() ? super.getRowCount() : _fields.size();
	}

	/** the label of the field, or flipped the label of the entry */
	@Override
	public String getColumnName(int columnIndex)
	{
		if (isFlipped())
		{
			// A column past the entries gets an empty name rather than an exception.
			return columnIndex < super.getRowCount() ? getEntryLabel(columnIndex) : "";
		}
		return columnIndex < _columnNames.length ? _columnNames[columnIndex] : "";
	}

	/**
	 * The cell's simple type (null when the entry lacks the field); flipped, column 0 holds the
	 * field's label and column i the field of entry i - 1.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (isFlipped())
		{
			if (columnIndex == 0)
			{
				return rowIndex < _fields.size() ? _columnNames[rowIndex] : null;
			}
			// Flipped column i is entry i - 1, e.g. column 3 shows entry 2 (counted from 0).
			return getCell(columnIndex - 1, rowIndex);
		}
		return getCell(rowIndex, columnIndex);
	}

	/**
	 * sets the value of the cell's simple type; a simple type given as value is the one a cell
	 * editor has written already (its row may have moved since), so nothing is copied
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (isFlipped() && columnIndex == 0)
		{
			return;
		}
		SimpleType cell = isFlipped() ? getCell(columnIndex - 1, rowIndex) : getCell(rowIndex, columnIndex);
		// A cell the entry lacks takes no value. A SimpleType value has already been written by
		// the editor.
		if (cell == null || aValue instanceof SimpleType)
		{
			return;
		}
		String value = aValue == null ? null : aValue.toString();
		String oldValue = cell.getValue();
		// A value is set, and the event fired, only on a real change; null to null is no change.
		if (value == null ? oldValue != null : !value.equals(oldValue))
		{
			cell.setValue(value);
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	/** a cell can be edited when cells are edited in the table and its type is not locked */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		if (!isCellEditableEnabled())
		{
			return false;
		}
		SimpleType cell = isFlipped() ? getCell(column, row) : getCell(row, column);
		// A cell with a fixed value cannot be edited, just as a locked one cannot.
		return cell != null && !cell.isLocked() && cell.getFixedValue() == null;
	}

	/**
	 * One formula per entry, in list order, giving the value of the field of that column: the path
	 * of the field relative to the entry.
	 */
	public List getRowFormulas(int column)
	{
		List formulas = new ArrayList();
		// An unknown column gives an empty list, not an exception.
		if (column < 0 || column >= _fields.size())
		{
			return formulas;
		}
		String path = getRelativePath(_fields.get(column));
		for (Object entry : _list.getList())
		{
			formulas.add(new FormulaExpression((Type) entry, path));
		}
		return formulas;
	}

	/**
	 * Called when two entries swapped places. The formulas are made from the list as it is, so
	 * there is nothing to swap.
	 */
	public void swapFormula(int from, int to)
	{
	}

	/** flipped, an added or removed entry changes the columns; a changed value of an entry is shown */
	@Override
	public void domChanged(DOMChangeEvent event)
	{
		// Flipped, the entries are the columns, so adding or removing one changes the column
		// count. That needs a structure change, not a row update.
		if (isFlipped() && (event.isAddingNode() || event.isRemovingNode()) && event.getSource() instanceof Type
				&& ((Type) event.getSource()).getParentList() == _list)
		{
			fireTableStructureChanged();
			return;
		}
		// A change to any type for which isDerivedFrom(_list) holds, other than the list itself,
		// redraws all rows; the columns stay.
		if (event.isChangingNode() && event.getSource() != _list && event.getSource() instanceof Type
				&& ((Type) event.getSource()).isDerivedFrom(_list) && getRowCount() > 0)
		{
			fireTableRowsUpdated(0, getRowCount() - 1);
			return;
		}
		super.domChanged(event);
	}

	/** the simple type of the field in the entry, or null */
	public SimpleType getCell(int entryIndex, int fieldIndex)
	{
		List entries = _list.getList();
		if (entryIndex < 0 || entryIndex >= entries.size() || fieldIndex < 0 || fieldIndex >= _fields.size())
		{
			return null;
		}
		Type entry = (Type) entries.get(entryIndex);
		Type field = _fields.get(fieldIndex);
		// When the field is the editing type itself, the entry is the cell.
		if (field == _list.getEditingType())
		{
			return entry instanceof SimpleType ? (SimpleType) entry : null;
		}
		for (Object part : entry.getDirectChildren())
		{
			Type partType = (Type) part;
			// Parts are matched by schema element, since each entry has its own type objects for
			// the same field.
			if (partType.getSchemaElement() == field.getSchemaElement() && partType instanceof SimpleType)
			{
				return (SimpleType) partType;
			}
		}
		return null;
	}

	private static String getRelativePath(Type field)
	{
		SchemaNode node = field.getSchemaElement();
		// A field that is a list entry, or has no schema element, is the entry itself: ".".
		if (field.getParentList() != null || node == null)
		{
			return ".";
		}
		if (node.isAttribute())
		{
			// An attribute gives "@" and its name, e.g. "@id"; text content gives "text()"; an
			// element gives its name.
			return "@" + node.getName();
		}
		if (node.isText())
		{
			return "text()";
		}
		return node.getName();
	}

	private static String getLabel(Type field)
	{
		String label = field.getStyle() != null ? field.getStyle().getLabelText() : null;
		// The label text of the field's style wins over its visual name.
		return label != null ? label : field.getVisualName();
	}

	private String getEntryLabel(int index)
	{
		// Entries are labelled from 1: entry 0 of editing type "item" reads "item [1]", and
		// without an editing type just "1".
		return _list.getEditingType() != null ? getLabel(_list.getEditingType()) + " [" + (index + 1) + "]"
				: String.valueOf(index + 1);
	}
}
