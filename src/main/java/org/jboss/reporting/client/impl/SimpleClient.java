package org.jboss.reporting.client.impl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.jboss.reporting.api.Report;
import org.jboss.reporting.api.ReportData;
import org.jboss.reporting.api.ReportTask;
import org.jboss.reporting.api.ReportTaskFactory;
import org.jboss.reporting.client.impl.jfreereport.SampleData3;

public class SimpleClient{
	
	public static void main(String[] args){
		byte[] result = null;
		String directoryName = "";
		Report r = null;
		ReportTask rt = null;
		
		// an optional 1st parameter is passed on as the directory for the second report
		if(args.length == 1)
			directoryName = args[0];
		
		// Both reports share one try block, so an exception in the first report skips the second
		// report entirely.
		try{
			
			// execute simple report to byte array and write it to a file in local directory
			result = ReportTaskFactory.getInstance().executeToByteArray("reports/test1.era/test1/RotationReport1");
			System.out.println("result size = " + result.length);
			writeToFile("", "test1Rotation.pdf", result);
			
			//instantiate a Report from a resource
			r = new Report("reports/test2.era/test2/test2_2/report3");
			//instantiate a Report from a file
			r = new Report("reports/report3");
			// Only this second Report, loaded from a file path, gets the sample data; the
			// resource-loaded one before it is replaced.
			r.setData(new ReportData(new SampleData3()));
			
			rt = ReportTaskFactory.getInstance();
			rt.setReport(r);
			// convert report to byte array and write it to a file
			result = rt.executeToByteArray();
			System.out.println("result size = " + result.length);
			// Output is written to directoryName, or to the working directory when none was given.
			writeToFile(directoryName, "report3.pdf", result);

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
		
	/**
	 * Any exception is printed and swallowed, so callers get no signal that the write failed.
	 */
	public static void writeToFile(String directoryName, String fileName, byte[] content){
		File file = null;
		try{
			// an empty directory name means the working directory
			file = directoryName.length() > 0 ? new File(directoryName, fileName) : new File(fileName);
			// An existing file with the same name is deleted, so each run replaces it.
			if(file.exists())
				file.delete();
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			try{
				out.write(content);
			}
			finally{
				out.close();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
