package org.jboss.reporting.api.output;

import java.io.Serializable;

/**
 * Lists the possible output format.
 * <pre>
 * A report can be rendered in various formats.
 * No need to say the formats might not be all supported by the reporting engine.
 * Also some formats are supported only for a specific engine.
 * 
 * At this stage, the following formats can be used:
 *  -> PDF
 *  -> HTML 
 *  -> XML 
 *  -> XLS 
 *  -> CSV 
 * 
 * A value of 0 may be used for field when it is not set
 * </pre>
 * 
 */

public class OutputFormat implements Serializable{

	private static final long serialVersionUID = 5115431303015442920L;

	public static final int PDF = 100;
	public static final int HTML = 200;
	public static final int XML = 300;
	public static final int XLS = 400;
	public static final int CSV = 500;
	
	/**
	 * Unknown codes, including 0, give ".???" rather than failing, so callers get a usable but odd
	 * file name.
	 */
	public static final String getFileExtension(int in_value){
		String result = "";
		switch(in_value){
		case PDF: result = ".pdf"; break;
		case HTML: result = ".html"; break;
		case XML: result = ".xml"; break;
		case XLS: result = ".xls"; break;
		case CSV: result = ".csv"; break;
		default: result = ".???";
		}
		return result;
	}
	
	/**
	 * return a string representation of an integer
	 */
	public static final String toString(int in_value){
		// Unknown codes still get the prefix, e.g. 0 gives "Output format = ???".
		String result = "Output format = ";
		switch(in_value){
		case PDF: result += "PDF"; break;
		case HTML: result += "HTML"; break;
		case XML: result += "XML"; break;
		case XLS: result += "XLS"; break;
		case CSV: result += "CSV"; break;
		default: result += "???";
		}
		return result;
	}
	
	/**
	 * Convert string value to output format integer value (0 if unknown)
	 */
	public static final int toInt(String in_value){
		int result = 0;
		// Throws NullPointerException on null input; surrounding spaces and letter case are
		// ignored, so " pdf " gives PDF.
		String trim_value = in_value.trim().toUpperCase();
		if("PDF".equals(trim_value)) result = PDF;
		else if("HTML".equals(trim_value)) result = HTML;
		else if("XML".equals(trim_value)) result = XML;
		else if("XLS".equals(trim_value)) result = XLS;
		else if("CSV".equals(trim_value)) result = CSV;
		// Stays 0 for any unrecognised name, matching the "not set" value in the class comment.
		return result;
	}
	
}
