package org.jboss.reporting.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Properties;

import org.jboss.remoting.Client;
import org.jboss.remoting.InvokerLocator;
import org.jboss.util.id.GUID;

/**
 * Use this class to create new instances of ReportTask objects.
 * The reporting service URL and subsystem are read from report-client.properties,
 * then from the system properties jboss.reporting.locator and
 * jboss.reporting.subsystem, falling back to default values.
 */
public class ReportTaskFactory
{
	
	/**
	 * Property for the server URL
	 */
	private static final String PROPERTY_LOCATOR_URL = "jboss.reporting.locator";
	/**
	 * Property for the server's reporting subsystem
	 */
	private static final String PROPERTY_REPORTING_SUBSYSTEM = "jboss.reporting.subsystem";
	
	/**
	 * Default service URL
	 */
	private static final String DEFAULT_LOCATOR_URL = "socket://localhost:8085";
	/**
	 * Default reporting subsystem name
	 */
	private static final String DEFAULT_REPORTING_SUBSYSTEM = "reporting-services";
	
	private static String reportLocatorURL = "";
	private static String reportSubsystem = "";
	private static InvokerLocator reportLocator = null;
	
	/**
	 * Shared by every ReportTaskImpl; all submissions go through this one client.
	 */
	public static Client reportClient = null;
	
	 
    /**
     * Create a new remoting Client.
     */
    static
    {
    	try
    	{
    		Properties props = new Properties();
    		// Lookup order: report-client.properties on the classpath, then system properties,
    		// then the defaults below. An empty value counts as missing at each step.
    		InputStream in = ReportTaskFactory.class.getClassLoader().getResourceAsStream("report-client.properties");
    		if(in != null)
    		{
    			try
    			{
    				props.load(in);
    			}
    			finally
    			{
    				in.close();
    			}
    			reportLocatorURL = props.getProperty(PROPERTY_LOCATOR_URL);
    			reportSubsystem = props.getProperty(PROPERTY_REPORTING_SUBSYSTEM);
    		}
    	}
    	catch(IOException ignore)
    	{
    		// unreadable property file
    	}
    	
    	if(reportLocatorURL==null || reportLocatorURL.length()==0)
    	{
    		reportLocatorURL = System.getProperty(PROPERTY_LOCATOR_URL);
    		if(reportLocatorURL==null || reportLocatorURL.length()==0)
    		{
    			reportLocatorURL = DEFAULT_LOCATOR_URL;
    		}
    	}
    	if(reportSubsystem==null || reportSubsystem.length()==0)
    	{
    		reportSubsystem = System.getProperty(PROPERTY_REPORTING_SUBSYSTEM);
    		if(reportSubsystem==null || reportSubsystem.length()==0)
    		{
    			reportSubsystem = DEFAULT_REPORTING_SUBSYSTEM;
    		}
    	}
    	
        // Runs once when the class loads. Failures are only printed, so reportClient may be left
        // null or unconnected, and later invoke calls fail with an exception rather than at load
        // time.
        try
        {
			reportLocator = new InvokerLocator(reportLocatorURL);
			reportClient = new Client(reportLocator,reportSubsystem);
			System.out.println(reportLocator);
			reportClient.connect();
			System.out.println(reportClient.isConnected());
		}
        catch (MalformedURLException e)
        {
			e.printStackTrace();
		}
        catch (Exception e)
        {
			e.printStackTrace();
		}
    }
    
	/*
	 * @return new instance of ReportTask.
	 */
	public static ReportTask getInstance() {
		// Each task gets a new identifier and the default distribution, output format and schedule
		// set in the constructor.
		return new ReportTaskImpl(newReportTaskID());
	}

	/**
	 * @return unique identifier for a ReportTask
	 */
	public static String newReportTaskID() {
		// Each call gives a fresh GUID string, used as the task identifier.
		return new GUID().toString();
	}
	
}
