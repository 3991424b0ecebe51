/*
 * Holds the settings for one scheduled report run as a serializable bean: which report, when it
 * starts, how often it repeats, on which weekdays, in what output format and how the result is
 * delivered. Each setting is a plain field behind a getter and setter, and no setter checks its
 * value against the codes declared here. Repeat, format and delivery choices are small integer
 * codes, published both as public constants and through getters.
 */
package org.jboss.reporting.server.scheduler;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.jboss.reporting.server.ReportInfo;

/**
 * ScheduleInfo defines how the scheduler must schedule report execution.
 *
 */
public class ScheduleInfo implements Serializable {
/**
 * the schedule identifier
 * 
 */
private String scheduleId = "";
/**
 * the user information
 * 
 */
private String userInfo = "";
/**
 * the report information
 * 
 */
private ReportInfo report;

    /**
     * Set to the moment of construction unless replaced through setStart_date.
     */
    private Date start_date;


    // Periode

    private long periode = PERIODE_ONCE;

    /**
     * Both default to 0 and are stored as given; nothing in this class combines them with periode.
     */
    private int periode_number = 0;
    private int periode_unit = 0;

    /**
     * Codes for periode, from 0 for a single run up to 5 for monthly; the default is PERIODE_ONCE.
     */
    public static final long PERIODE_ONCE = 0;
    public static final long PERIODE_MINUTE = 1;
    public static final long PERIODE_HOUR = 2;
    public static final long PERIODE_DAY = 3;
    public static final long PERIODE_WEEK = 4;
    public static final long PERIODE_MONTH = 5;


    //valid days of week to execute reports
    private int[] valid_days = {
                                Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                                Calendar.THURSDAY, Calendar.FRIDAY
                                };

    // Output format

    private int output_format = FORMAT_PDF;

    /**
     * Codes for output_format; the default is FORMAT_PDF.
     */
    public static final int FORMAT_PDF = 1;
    public static final int FORMAT_HTML = 2;
    public static final int FORMAT_TXT = 3;
    public static final int FORMAT_CSV = 4;
    public static final int FORMAT_XML = 5;
    public static final int FORMAT_XLS = 6;


    private int delivery_by = BY_RESPONSE;

    /**
     * Codes for delivery_by; the default is BY_RESPONSE.
     */
    public static final int BY_RESPONSE = 1;
    public static final int BY_EMAIL = 2;



    private String delivery_email = "";


    /**
     * Reads the current clock for start_date, so instances built at different times get different
     * start dates.
     */
    public ScheduleInfo() {
        start_date = Calendar.getInstance().getTime();
        periode = PERIODE_ONCE;
        output_format = FORMAT_PDF;
        delivery_by = BY_RESPONSE;
        delivery_email = "xx@xxx.xx";
    }

public int getDelivery_by() {
    return delivery_by;
}

/**
 * Gives the code as decimal text, so BY_EMAIL yields "2"; setDelivery_by_string reads that form
 * back.
 */
public String getDelivery_by_string() {
    return "" + delivery_by;
}

    public void setDelivery_by(int delivery_by) {
        this.delivery_by = delivery_by;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text such as "email",
     * leaving the old value in place; any parsed number is kept, even one outside the BY_ codes.
     */
    public void setDelivery_by_string(String delivery_by) {
        this.delivery_by = Integer.parseInt(delivery_by);
    }

    public String getDelivery_email() {
        return delivery_email;
    }

    public void setDelivery_email(String delivery_email) {
        this.delivery_email = delivery_email;
    }

    public int getOutput_format() {
        return output_format;
    }

    public void setOutput_format(int output_format) {
        this.output_format = output_format;
    }

    public long getPeriode() {
        return periode;
    }

    public void setPeriode(long periode) {
        this.periode = periode;
    }

    public ReportInfo getReport() {
        return report;
    }

    public void setReport(ReportInfo report) {
        this.report = report;
    }

    public Date getStart_date() {
        return start_date;
    }

    public void setStart_date(Date start_date) {
        this.start_date = start_date;
    }


/**
 * Instance getters that only return the class constants, so the codes can be read from an object
 * as properties.
 */
public int getBY_EMAIL() {
        return BY_EMAIL;
    }

    public int getBY_RESPONSE() {
        return BY_RESPONSE;
    }

    public int getFORMAT_CSV() {
        return FORMAT_CSV;
    }

    public int getFORMAT_HTML() {
        return FORMAT_HTML;
    }

    public int getFORMAT_PDF() {
        return FORMAT_PDF;
    }

    public int getFORMAT_TXT() {
        return FORMAT_TXT;
    }

    public int getFORMAT_XLS() {
        return FORMAT_XLS;
    }

    public int getFORMAT_XML() {
        return FORMAT_XML;
    }

    public int getPeriode_number() {
        return periode_number;
    }

    public void setPeriode_number(int periode_number) {
        this.periode_number = periode_number;
    }

    public int getPeriode_unit() {
        return periode_unit;
    }

    public void setPeriode_unit(int periode_unit) {
        this.periode_unit = periode_unit;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this schedule;
     * setValid_days likewise keeps the caller's array rather than a copy. The default holds Monday
     * to Friday as java.util.Calendar day constants.
     */
    public int[] getValid_days() {
        return valid_days;
    }

    public void setValid_days(int[] valid_days) {
        this.valid_days = valid_days;
    }

    /**
     * Unlike the format and delivery code getters, the period code getters are static.
     */
    public static long getPERIODE_DAY() {
        return PERIODE_DAY;
    }

    public static long getPERIODE_HOUR() {
        return PERIODE_HOUR;
    }

    public static long getPERIODE_MINUTE() {
        return PERIODE_MINUTE;
    }

    public static long getPERIODE_MONTH() {
        return PERIODE_MONTH;
    }

    public static long getPERIODE_ONCE() {
        return PERIODE_ONCE;
    }

    public static long getPERIODE_WEEK() {
        return PERIODE_WEEK;
    }

    /**
     * the userInfo string contains any information related to the user
     * 
     */
    public String getUserInfo() {
        return userInfo;
    }

    /**
     * the userInfo string contains any information related to the user
     * 
     */
    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

}
