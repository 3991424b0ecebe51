/*
 * Runs JasperReports as a JBoss service that compiles report designs and turns compiled reports
 * into PDF bytes, printed output or an on-screen viewer. A report arrives either as an object
 * passed in or by name from the report repository. startService sets up the repository proxy, so
 * the by-name methods need the service started first. A run may take a database connection from a
 * JNDI datasource; on the PDF and view paths, when no datasource is named or the lookup fails, the
 * report is filled from an empty data source instead. Overloads that take a parameter string parse
 * it into a map and delegate to the map overloads.
 */
package org.jboss.reporting.server.engine;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.JasperRunManager;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JasperViewer;

import org.jboss.logging.Logger;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.reporting.api.ReportData;
import org.jboss.reporting.server.repository.RepositoryServiceMBean;
import org.jboss.system.ServiceMBeanSupport;
import org.jboss.system.server.ServerConfigImplMBean;

public class JasperReports extends ServiceMBeanSupport implements JasperReportsMBean,ReportEngineModule {
	
    /** Logger */
    private final Logger log = Logger.getLogger( JasperReports.class );
    /** Name of subdirectory in JBoss TMP directory to be used for JRXML temp files */
    private final String JR_TEMP_DIR_NAME = "jasperreports";
    /**
     * Used by parseParameters when the caller gives a null or blank separator.
     */
    private final static String DEFAULT_SEPARATOR = ",";
    /**
     * Jar file name that startService appends to the compile classpath; empty until configured.
     */
    private String jasperReportsJar = "";
    /** Compiled reports are stored by the deployers in the report repository, under their names */
    private RepositoryServiceMBean repository = null;
    
	public String getJasperReportsJar() {
		return jasperReportsJar;
	}

	public void setJasperReportsJar(String jasperReportsJar) {
		this.jasperReportsJar = jasperReportsJar;
	}

	/**
	 * Compiles a JRXML design read from the stream. Any failure is logged and null is returned
	 * rather than thrown, so callers must check the result.
	 */
	public Object compileReport(InputStream in_stream) throws Exception
	{
		JasperReport report = null;
    	try
    	{    		
    		report = JasperCompileManager.compileReport( in_stream);			
		}
		catch( Exception e )
		{
			e.printStackTrace();
			log.error( "JasperReport compileReport failed", e );
		}
    	return report;		
	}
	
	/**
	 * in_report must be a JasperReport or the cast throws; in_reportName is only logged. A
	 * datasource name without the prefix gets it, e.g. "ReportsDS" is looked up as
	 * "java:/ReportsDS".
	 */
	public byte[] runReportToPdf( String in_reportName, Object in_report, Map in_parameters, String in_datasource_jndi_name ) throws Exception
    {
            byte[] jr_result = null;                        
            JasperReport report = (JasperReport)in_report;

            JREmptyDataSource empty_datasource = new JREmptyDataSource();

            Connection conn = null;
            InitialContext ctx = null;

            try
            {
                    ctx = new InitialContext();
                    log.info( "runToPDF : report name = " + in_reportName + ", datasource = " + in_datasource_jndi_name );
                    if( in_datasource_jndi_name != null && in_datasource_jndi_name.length() > 0 )
                    {
                            if( in_datasource_jndi_name.startsWith( "java:/" ) == false )
                            {
                                    in_datasource_jndi_name = "java:/" + in_datasource_jndi_name;
                            }
                            try
                            {
                                    conn = ((DataSource)ctx.lookup( in_datasource_jndi_name )).getConnection();
                            }
                            catch( Exception dse )
                            {
                                    // If the datasource was not found, simply log the exception and leave conn to its 'null' value which will
                                    // result of the connection-less jasper report being used
                                    log.error( dse.getMessage() );
                            }
                    }
                    if( null == conn )
                    {
                            // A JREmptyDataSource built with no arguments supplies one record with
                            // no field values, so the report still renders without a database.
                            jr_result = JasperRunManager.runReportToPdf( report, in_parameters, empty_datasource );
                    }
                    else
                    {
                            jr_result = JasperRunManager.runReportToPdf( report, in_parameters, conn );
                    }
                    log.info( "runToPDF : report length = " + jr_result.length );
            }
            catch( Exception e )
            {
                    e.printStackTrace();
                    log.error( "JasperReport runReport failed", e );
                    // Unlike the by-name overloads, this one rethrows, so callers see the
                    // original failure.
                    throw e;
            }
            finally
            {
                    // Runs both on success and when the exception above is rethrown, so the
                    // connection never outlives the call.
                    closeConnection( conn );
            }
            return jr_result;
    }

    
	/**
	 * The ReportData is read as a Swing table model, with each row one record. Failures are
	 * rethrown after logging.
	 */
	public byte[] runReportToPdf( String in_reportName, Object in_report, Map in_parameters, ReportData in_data ) throws Exception
	{
		byte[] jr_result = null;                        
		try
		{
			JasperReport report = (JasperReport)in_report; 
			JRDataSource data = new JRTableModelDataSource(in_data);
			jr_result = JasperRunManager.runReportToPdf( report, in_parameters, data );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			log.error( "JasperReport runReport failed", e );
			throw e;
		}
		return jr_result;

	}

	/**
     * Runs a report to PDF format
     */
	public byte[] runReportToPdf( String in_report_jndi_name, 
                               String in_parameters, 
                               String in_separator,  
                               String in_datasource_jndi_name )
    {
            log.info( "runToPDF : report = " + in_report_jndi_name + ", params = " + in_parameters + ", separator = " + in_separator + ", DS = " + in_datasource_jndi_name );
            // When the parameter text is null or blank, parseParameters returns null, and that
            // null map is passed on as the report parameters.
            return runReportToPdf( in_report_jndi_name, parseParameters( in_parameters, in_separator ), in_datasource_jndi_name );
    }

	/**
	 * Splits the parameter list the user gave, "key=value" entries joined by in_separator
	 * (DEFAULT_SEPARATOR when none is given); null when the list is empty.
	 */
	private Map parseParameters( String in_parameters, String in_separator )
	{
		Map parameters = null;
		String separator = DEFAULT_SEPARATOR;
		String[] splitted = null;
		String[] key_value = null;

		// Let's split the parameterlist User gave us
		if( in_separator != null && in_separator.trim().length() > 0 ) separator = in_separator.trim();
		if( in_parameters != null && in_parameters.trim().length() > 0 )
		{
			// Quoting makes the separator literal; an unquoted "|" would be an empty regex
			// alternative and split between every character.
			splitted = in_parameters.trim().split( Pattern.quote( separator ) );
			parameters = new HashMap( splitted.length );
			for( int i = 0; i < splitted.length; i++ )
			{
				// Example with separator ",": "a=1,b,c=2=3" gives a→"1", b→"b" (a bare key maps to
				// itself) and c→"2" (text after a second "=" is dropped). Pieces are not trimmed,
				// so "a=1, b=2" yields key " b". A repeated key keeps its last value.
				key_value = splitted[i].split( "=" );
				parameters.put( key_value[0], key_value.length > 1 ? key_value[1] : key_value[0] );
			}
		}
		return parameters;
	}


	/**
     * Runs a report to PDF format
     */
	public byte[] runReportToPdf( String in_report_jndi_name, Map in_parameters, String in_datasource_jndi_name )
    {
        // Returns null on any failure; exceptions are logged, not thrown.
        byte[] jr_result = null;
        
        JREmptyDataSource empty_datasource = new JREmptyDataSource();

        Connection conn = null;        
        InitialContext ctx = null;
        
        try
        {
        	ctx = new InitialContext();
        	log.info( ">>> looking for report with jndi name = " + in_report_jndi_name ); 
        	// repository stays null until startService runs; the exception that would raise before
        	// then is caught below, and the result is null.
        	JasperReport report = (JasperReport)repository.get( in_report_jndi_name ).getCompiledReport();

        	if( in_datasource_jndi_name != null && in_datasource_jndi_name.length() > 0 )
        	{
        		if( in_datasource_jndi_name.startsWith( "java:/" ) == false )
        		{
        			in_datasource_jndi_name = "java:/" + in_datasource_jndi_name;            					
        		}            				                    
        		try
        		{
        			conn = ((DataSource)ctx.lookup( in_datasource_jndi_name )).getConnection();
        		}
        		catch( Exception dse )
        		{            				
        			// If the datasource was not found, simply log the exception and leave conn to its 'null' value which will
        			// result of the connection-less jasper report being used
        			log.error( dse.getMessage() );                				
        		}
        	}                                            
          
        	// The report is looked up a second time in the repository; the result replaces the
        	// earlier lookup.
        	report = (JasperReport)repository.get( in_report_jndi_name ).getCompiledReport();
            log.info( "runToPDF : report = " + in_report_jndi_name + ", DS = " + in_datasource_jndi_name );
        	if( null == conn )
        	{
        		jr_result = JasperRunManager.runReportToPdf( report, in_parameters, empty_datasource );            				
        	}
        	else
        	{
        		jr_result = JasperRunManager.runReportToPdf( report, in_parameters, conn );
        	}
        	log.info( "runToPDF : report length = " + jr_result.length );
        }   
        catch( Exception e )
        {
        	e.printStackTrace();
            log.error( "JasperReport runReport failed", e );
        }        	
        finally
        {
        	closeConnection( conn );
        }
        return jr_result;
    }
	
	public void printReport( String in_report_jndi_name, 
            String in_parameters, 
            String in_separator, 
            String in_datasource_jndi_name )
	{
		// Same string parsing as the PDF overload, then delegation to the map form.
		printReport( in_report_jndi_name, parseParameters( in_parameters, in_separator ), in_datasource_jndi_name );
	}


	public void printReport( String in_report_jndi_name, Map in_parameters, String in_datasource_jndi_name )
	{
		JREmptyDataSource empty_datasource = new JREmptyDataSource();

		Connection conn = null;        
		InitialContext ctx = null;

		try
		{
			ctx = new InitialContext();
			JasperReport report = (JasperReport)repository.get( in_report_jndi_name ).getCompiledReport();

			if( in_datasource_jndi_name != null && in_datasource_jndi_name.length() > 0 )
			{
				try
				{
					// The datasource name is used exactly as given here; no "java:/" prefix is
					// added.
					conn = ((DataSource)ctx.lookup( in_datasource_jndi_name )).getConnection();
				}
				catch( Exception dse )
				{            				
					// If the datasource was not found, simply log the exception and leave conn to its 'null' value
					log.error( dse.getMessage() );                				
				}
			}                            

			report = (JasperReport)repository.get( in_report_jndi_name ).getCompiledReport();
			
			// The false argument suppresses the print dialog, so output goes straight to the
			// default printer.
			JasperPrintManager.printReport(JasperFillManager.fillReport( report, in_parameters, conn),false);  
            
		}
		catch( Exception e )
		{
			e.printStackTrace();
			log.error( "JasperReport runReport failed", e );
		}        	
		finally
		{
			closeConnection( conn );
		}
	}

	public void viewReport(	String in_report_jndi_name, 
			String in_parameters, 
			String in_separator,  
			String in_datasource_jndi_name )
	{
		viewReport( in_report_jndi_name, parseParameters( in_parameters, in_separator ), in_datasource_jndi_name );
	}
	

	public void viewReport( String in_report_jndi_name, Map in_parameters, String in_datasource_jndi_name )
	{
		JREmptyDataSource empty_datasource = new JREmptyDataSource();
		Connection conn = null;        
		InitialContext ctx = null;

		try
		{
			ctx = new InitialContext();
			JasperReport report = (JasperReport)repository.get( in_report_jndi_name ).getCompiledReport();

			if( in_datasource_jndi_name != null && in_datasource_jndi_name.length() > 0 )
			{
				try
				{
					conn = ((DataSource)ctx.lookup( in_datasource_jndi_name )).getConnection();
				}
				catch( Exception dse )
				{            				
					// If the datasource was not found, simply log the exception and leave conn to its 'null' value which will
					// result of the connection-less jasper report being used
					log.error( dse.getMessage() );                				
				}
			}                            

			// The anonymous thread can only capture effectively final locals, and conn is
			// reassigned above, so it gets a final copy.
			final Connection final_conn = conn;
			
			// Errors inside the thread are only logged at info level and never reach the caller.
			// The thread closes the connection once the report is filled.
			Thread thread = new Thread()
			{ 
				public void run() 
				{ 
					try
					{
						JasperViewer viewer = null;
						
						if( null == final_conn )
		            	{
							// The false argument keeps the JVM running when the viewer window is
							// closed.
							viewer = new JasperViewer( JasperFillManager.fillReport( report, in_parameters, empty_datasource ), false );			
		            	}
		            	else
		            	{
		            		viewer = new JasperViewer( JasperFillManager.fillReport( report, in_parameters, final_conn ), false );
		            	}
						viewer.setVisible( true );
					}
					catch ( Exception e )
					{
						log.info( "Failed to start Report Viewer", e );
					}
					finally
					{
						closeConnection( final_conn );
					}
				} 
			};
			// Returns at once without waiting for the fill; from here on, the thread owns the
			// connection and closes it.
			thread.start( ); 	
		}
		catch( Exception e )
		{
			e.printStackTrace();
			log.error( "JasperReport viewReport failed", e );
		}        	
	}
	
	/**
	 * Closes a connection taken from a datasource, if any; a failure to close is only logged.
	 */
	private void closeConnection( Connection in_conn )
	{
		try
		{
			if( in_conn != null ) in_conn.close();
		}
		catch( Exception e )
		{
			log.error( e.getMessage() );
		}
	}

	/**
	 * Creates the proxies for the server config and the report repository, ensures a JasperReports
	 * temp directory exists, and sets the JVM-wide properties for the compile classpath and temp
	 * location.
	 */
	public void startService() throws Exception
	{
		File home_dir = null;
		File temp_dir = null;
		File jr_temp_dir = null;
		String classpath = "";
		
		ServerConfigImplMBean serverConfig =
			(ServerConfigImplMBean)MBeanProxyExt.create(ServerConfigImplMBean.class, ServerConfigImplMBean.OBJECT_NAME, server);
			repository = (RepositoryServiceMBean)MBeanProxyExt.create(RepositoryServiceMBean.class, RepositoryServiceMBean.OBJECT_NAME, server);
			home_dir = serverConfig.getServerHomeDir();
			temp_dir = serverConfig.getServerTempDir();
			        
			jr_temp_dir = new File(temp_dir, JR_TEMP_DIR_NAME);
			if (!jr_temp_dir.exists()) {
				jr_temp_dir.mkdir();
			}
			            
			// Example: with home "/srv/jboss" and jar "jr.jar" on Unix this becomes
			// "/srv/jboss/deploy/reporting-services.sar/jr.jar:/srv/jboss/deploy/reporting-services.sar/fonts".
			classpath = home_dir.getAbsolutePath() + "/deploy/reporting-services.sar/" + getJasperReportsJar();
			// The entries are joined with the platform's path separator.
			classpath = classpath + File.pathSeparator +
				home_dir.getAbsolutePath() + "/deploy/reporting-services.sar/fonts";
			            
			// These are system properties, so they apply to every report compiled in this JVM, not
			// only to this service's reports.
			System.setProperty("jasper.reports.compile.class.path", classpath);
			 
			System.setProperty("jasper.reports.compile.temp", jr_temp_dir.getAbsolutePath());

	}
}
