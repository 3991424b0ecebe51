package org.jboss.reporting.api.schedule;

import java.io.Serializable;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <pre>
 * Represents a scheduler that can occur periodically.
 * 
 * A periodic scheduler contains four important elements:
 * 
 * - start date: the date at which the schedule will start
 * - dayOfWeekExceptions: to represent the days of the week on which the report must not be scheduled.
 * - periodUnit: the smallest time unit of the time between two schedules.
 * ex: with PERIODE_UNIT_MINUTE, the period could be every 15 minutes, every 40 minutes, every 1500 minutes.
 * - periodQuantity: the quantity of time between two schedules in period unit.
 * 
 * 
 * Example:if startDate = 30/07/2011 12:10, periodQuantity = 2, periodUnit = PERIODE_UNIT_MINUTE
 *  -> the schedule will start on 30/07/2011 12:10, then 30/07/2011 12:12, 30/07/2011 12:14, etc..
 * 
 * </pre>
 */
public class SchedulePeriodic extends Schedule implements Serializable{
	
	private static final long serialVersionUID = 181723683354366173L;

	static{ TYPE = Schedule.TYPE_PERIODIC;}
	
	//Period type
	public static final int PERIODE_UNIT_MINUTE = 1;
	public static final int PERIODE_UNIT_HOUR = 2;
	public static final int PERIODE_UNIT_DAY = 3;
	public static final int PERIODE_UNIT_WEEK = 4;
	public static final int PERIODE_UNIT_MONTH = 5;
	public static final int PERIODE_UNIT_YEAR = 6;
	

	/**
	 * Both stay 0 under the no-argument constructor; 0 matches no unit, so the unit name reads
	 * "unknown period unit".
	 */
	private int periodQuantity = 0;
	private int periodUnit = 0;
	

	//**************** Constructors ***************
	public SchedulePeriodic(){
		super();
	}

	/**
	 * 
	 * @param in_startDate : the date at which the schedule starts
	 * @param in_periodQuantity : quantity of period units between two schedules
	 * @param in_periodUnit : PERIODE_UNIT_MINUTE, PERIODE_UNIT_HOUR, PERIODE_UNIT_DAY, ...
	 */
	public SchedulePeriodic(Calendar in_startDate, int in_periodQuantity, int in_periodUnit){
		super();
		setStartDate(in_startDate);
		
		// Neither value is range-checked; any int is stored.
		periodQuantity = in_periodQuantity;
		periodUnit = in_periodUnit;
	}

	public int getType(){
		return Schedule.TYPE_PERIODIC;
	}

	//**************** Getter/Setters ***************
	public int[] getDayOfWeekExceptions() {
		// Returns the stored array itself, so changes made by the caller alter this schedule.
		return dayOfWeekExceptions;
	}

	
	public String getDayOfWeekExceptionsToString() {
		// Builds "7,1" from the default {SATURDAY, SUNDAY}; null or empty gives "".
		String result = "";
		if(dayOfWeekExceptions != null){
			for(int i = 0; i < dayOfWeekExceptions.length; i++){
				result += dayOfWeekExceptions[i] + ",";
			}
		}
		if(result.length() > 0){
			// Drops the trailing comma left by the loop; skipped when nothing was appended.
			result = result.substring(0, result.length()-1);
		}
		return result;
	}
	

	/**
	 * @param dayOfWeekExceptions the dayOfWeekExceptions to set
	 */
	public void setDayOfWeekExceptions(int[] dayOfWeekExceptions) {
		// Null is allowed and reads back as no exceptions in the string form.
		this.dayOfWeekExceptions = dayOfWeekExceptions;
	}

	/**
	 * Uses Calendar day constants, so values run 1 (SUNDAY) to 7 (SATURDAY); defaults to excluding
	 * weekends.
	 */
	private int [] dayOfWeekExceptions = {Calendar.SATURDAY,Calendar.SUNDAY};

	public int getPeriodQuantity() {
		return periodQuantity;
	}

	public void setPeriodQuantity(int periodQuantity) {
		this.periodQuantity = periodQuantity;
	}

	public int getPeriodUnit() {
		return periodUnit;
	}

	/**
	 * return period unit name
	 */
	public String getPeriodUnitName(){
		String result = "";
		switch(periodUnit){
			case PERIODE_UNIT_MINUTE: result = "minute(s)"; break;
			case PERIODE_UNIT_HOUR: result = "hour(s)";break;
			case PERIODE_UNIT_DAY: result = "day(s)";break;
			case PERIODE_UNIT_WEEK: result = "week(s)";break;
			case PERIODE_UNIT_MONTH: result = "month(s)";break;
			case PERIODE_UNIT_YEAR: result = "year(s)";break;
			default:result = "unknown period unit";
		}
		return result;
	}
	
	public void setPeriodUnit(int periodUnit) {
		this.periodUnit = periodUnit;
	}


	public String toString(){
		String result = "";
		Format f = new SimpleDateFormat("dd/MMM/yyyy hh:mm");
		// Throws if the no-argument constructor was used and no start date was set.
		result = "SchedulePeriodic: start date = " + f.format(getStartDate().getTime()) ;
				
		// Prints quantity and unit together, e.g. "2 minute(s)".
		result += " ; periodQuantity = " + getPeriodQuantity() + " " + getPeriodUnitName(); 
		
		result +=" ; day of week exceptions = {" + getDayOfWeekExceptionsToString() + "}";
		return result;
	}
}
