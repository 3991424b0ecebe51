package org.jboss.reporting.client.impl.jfreereport;

import javax.swing.table.DefaultTableModel;

/**
 * Sample rows for the example's report3 design: one product a row.
 */
public class SampleData3 extends DefaultTableModel
{
	private static final long serialVersionUID = 1L;

	public SampleData3()
	{
		// Three rows of String, Integer and Double, so ReportData records those as the column
		// classes.
		super(new Object[][] {
				{ "Widget", Integer.valueOf(12), Double.valueOf(2.5) },
				{ "Gadget", Integer.valueOf(3), Double.valueOf(19.9) },
				{ "Gizmo", Integer.valueOf(7), Double.valueOf(8.75) } },
			new Object[] { "Product", "Quantity", "Price" });
	}
}
