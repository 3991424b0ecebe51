/*
 * Describes a render that starts at the moment of construction: the start date is stamped with the
 * current time, getType reports TYPE_NOW, and toString prints that date.
 */
package org.jboss.reporting.api.schedule;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <pre>
 * Schedules a render that will start now.
 * 
 * </pre>
 */
public class ScheduleNow extends ScheduleOnce implements Serializable{
	
	private static final long serialVersionUID = 2184402284269896195L;

	static{ TYPE = Schedule.TYPE_NOW;};
	
	//**************** Constructors ***************
	public ScheduleNow(){
		super();
		// Replaces the current time already set by super() with one read a moment later.
		setStartDate(Calendar.getInstance());
	}

	public int getType(){
		return Schedule.TYPE_NOW;
	}

	public String toString(){
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy hh:mm");
		return "ScheduleNow: date = " + sdf.format(getStartDate().getTime());
	}

}
