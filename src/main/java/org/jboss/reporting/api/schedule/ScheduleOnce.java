/*
 * Describes a render that runs one time at a single start date, given or taken as now; getType
 * reports TYPE_ONCE and toString formats the date.
 */
package org.jboss.reporting.api.schedule;

import java.io.Serializable;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <pre>
 * Schedules a render that will start once on a specified date.
 * 
 * </pre>
 */
public class ScheduleOnce extends Schedule implements Serializable{
	private static final long serialVersionUID = -6266614906218835730L;

	static{ TYPE = Schedule.TYPE_ONCE;};
	
	/**
	 * The calendar is stored by reference, so later changes to it move this start date; a null
	 * date makes toString throw.
	 */
	public ScheduleOnce(Calendar in_date){
		super();
		setStartDate(in_date);
	}

	public ScheduleOnce(){
		super();
		setStartDate(Calendar.getInstance());
	}

	public int getType(){
		return Schedule.TYPE_ONCE;
	}

	public String toString(){
		Format f = new SimpleDateFormat("dd/MMM/yyyy hh:mm");
		return "ScheduleOnce: date = " + f.format(getStartDate().getTime()); 
	}

}
