package org.jboss.reporting.api.schedule;

/**
 * 
 * Cancels a scheduler for a given TaskId.
 * The TaskId is the Id of a scheduler that has already been used.
 */

public class ScheduleCancel extends Schedule {

	private static final long serialVersionUID = -7666780548030388690L;

	private String taskId;
	
	/**
	 * The id is stored as given and has no setter, so it cannot change after construction.
	 */
	public ScheduleCancel(String taskId){
		super();
		this.taskId = taskId; 
	}
	
	public int getType(){
		return Schedule.TYPE_CANCEL;
	}

	/**
	 * @return the taskId
	 */
	public String getTaskId() {
		return taskId;
	}
	
	
}
