/*
 * Copies any TableModel into a serializable snapshot: column names and row values go into a
 * DefaultTableModel, and one Class per column goes into a parallel Vector. Every TableModel call
 * is then served from that copy, with reads bounds-checked and listener calls forwarded to the
 * inner model.
 */
package org.jboss.reporting.api;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 *  Serializable implementation of TableModel
 */
public class ReportData implements Serializable, TableModel
{
	private static final long serialVersionUID = -7038507128988043970L;

	/**
	 * Holds the copied column names and rows; all value reads, writes and listener registrations
	 * go through it.
	 */
	private DefaultTableModel data = null;

	
	/**
	 * One Class per column, in column order; its size is the column count the model reports.
	 */
	private Vector columnClass = null;
	
	/**
	 * Leaves both fields null and is only reachable from inside this class.
	 */
	private ReportData() {
		data = null;
		columnClass = null;
	}
	
	public ReportData(TableModel in_data){
		// A null source gives an empty 0x0 model, so the other methods still have objects to call
		// on.
		if(in_data!=null) {
			data = new DefaultTableModel();
			columnClass = new Vector(in_data.getColumnCount());
			for(int col = 0; col < in_data.getColumnCount(); col++) {
				data.addColumn(in_data.getColumnName(col));
				// A column's class is that of its value in the first row, or the class the source
				// declares when that value is null or there are no rows.
				Object first = in_data.getRowCount() > 0 ? in_data.getValueAt(0,col) : null;
				// Example: an Object-typed column whose first value is the Integer 5 is recorded
				// as Integer; a null first value keeps the declared class.
				columnClass.add(first != null ? first.getClass() : in_data.getColumnClass(col));
			}
			// Each row goes into a new Vector, so later changes to the source table do not reach
			// this copy, though the cell objects themselves are the same references.
			for(int row = 0; row < in_data.getRowCount(); row++) {
				Vector newRow = new Vector(in_data.getColumnCount());
				for(int col = 0; col < in_data.getColumnCount(); col++) {
					newRow.add(in_data.getValueAt(row,col));
				}
				data.addRow(newRow);
			}
		} else {
			data = new DefaultTableModel(0,0);
			columnClass = new Vector(0);
		}
	}
	
	public String toString() {
		String result = "";
		// Builds one line per column; with no columns the result is the empty string.
		for(int col = 0; col < this.getColumnCount(); col++) {
			result = new StringBuffer()	.append(result)
										.append("col ")
										.append(col)
										.append(" : name = ")
										.append(data.getColumnName(col))
										.append(" ; class = ")
										.append(((Class) columnClass.get(col)).getName())
										.append("\n")
										.toString();
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void addTableModelListener(TableModelListener l)
	{
		data.addTableModelListener(l);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex)
	{
		Class result = null;
		// An index at or past the column count returns null instead of throwing.
		if(columnClass.size() > columnIndex)
			result = (Class) columnClass.get(columnIndex);
		return result;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		// Column count comes from columnClass, not data.
		return columnClass.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex)
	{
		String result = "";
		// Names past the last column come back as the empty string.
		if(columnClass.size() > columnIndex)
			result = data.getColumnName(columnIndex);
		return result;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return data.getRowCount();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object result = null;
		// Checks against the inner model's sizes; with 2 rows, rowIndex 2 returns null.
		if(data.getRowCount() > rowIndex && data.getColumnCount() > columnIndex)
			result = data.getValueAt(rowIndex, columnIndex);
		return result;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		boolean result = false;
		// Out-of-range cells are not editable; in-range cells defer to DefaultTableModel, which by
		// default reports every cell editable.
		if(data.getRowCount() > rowIndex && data.getColumnCount() > columnIndex)
			result = data.isCellEditable(rowIndex, columnIndex);
		return result;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void removeTableModelListener(TableModelListener l)
	{
		data.removeTableModelListener(l);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Unlike the getters, this has no bounds check, and columnClass is not updated, so
		// getColumnClass keeps reporting the class taken from the first row.
		data.setValueAt(aValue, rowIndex, columnIndex);
	}

}
