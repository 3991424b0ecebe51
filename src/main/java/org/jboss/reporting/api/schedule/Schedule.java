package org.jboss.reporting.api.schedule;

import java.io.Serializable;
import java.util.Calendar;

/**
 * <pre>
 * Top level class for scheduling
 * A schedule is built with a start date and a method that depends on the schedule type.
 * 
 * </pre>
 */
public class Schedule implements Serializable {
	
	private static final long serialVersionUID = 181723683354366172L;

	//Schedule types
	/**
	 * No schedule type (By default)
	 */
	public static final int TYPE_NONE = 0;
	/**
	 * The schedule occurs once
	 * Represented by class ScheduleOnce
	 * with start date
	 */
	public static final int TYPE_ONCE = 100;
	/**
	 * The schedule occurs once, starting now
	 * Represented by class ScheduleNow
	 * with start date
	 */
	public static final int TYPE_NOW = 200;
	/**
	 * The schedule is scheduled periodically
	 * Represented by class SchedulePeriodic
	 * with start date
	 */
	public static final int TYPE_PERIODIC = 300;
	
	/**
	 * Cancels an existing schedule
	 * Represented by class ScheduleCancel
	 * 
	 */
	public static final int TYPE_CANCEL = 400;
	
	/**
	 * One static field shared by every subclass; each subclass's static block overwrites it when
	 * that class loads, so its value depends on load order.
	 */
	public static int TYPE = 0;
	

	/**
	 * Null until set; subclasses' toString calls getTime on it and throw if it was left null.
	 */
	protected Calendar startDate = null;

	//**************** Constructors ***************
	public Schedule(){
		
	}
	
	//**************** Getter/Setters ***************
	public int getType(){
		// Subclasses override this with their own constant; a plain Schedule has no type.
		return TYPE_NONE;
	}

	/**
	 * @return the start date
	 */
	public Calendar getStartDate() {
		return startDate;
	}

	/**
	 * The date of the start
	 * @param in_startDate the start date to set
	 */
	public void setStartDate(Calendar in_startDate) {
		this.startDate = in_startDate;
	}

}
