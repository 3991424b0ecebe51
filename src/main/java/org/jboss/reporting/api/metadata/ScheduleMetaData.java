package org.jboss.reporting.api.metadata;

import java.io.Serializable;

import org.jboss.logging.Logger;
import org.jboss.reporting.api.schedule.ScheduleNow;
import org.jboss.reporting.api.schedule.ScheduleOnce;
import org.jboss.reporting.api.schedule.SchedulePeriodic;

/**
 * metadata for the element <code>schedule</code>.
 */
public class ScheduleMetaData implements Serializable {
    /**
     * The three schedule fields start null, and nothing here stops more than one from being set at
     * once.
     */
    static private Logger log = Logger.getLogger(ScheduleMetaData.class);

    private static final long serialVersionUID = 1L;

    /**
     * Scheduling once.
     */
    private ScheduleOnce scheduleOnce = null;

    /**
     * Scheduling now.
     */
    private ScheduleNow scheduleNow = null;

    /**
     * Scheduling Periodic.
     */
    private SchedulePeriodic schedulePeriodic = null;

    /**
     * Returns the scheduleNow.
     * 
     * @return the scheduleNow
     */
    public ScheduleNow getScheduleNow() {
        // Null unless a schedule of this kind was set.
        return scheduleNow;
    }

    /**
     * Set the scheduleNow.
     * 
     * @param scheduleNow
     *            the scheduleNow to set.
     */
    public void setScheduleNow(ScheduleNow scheduleNow) {
        this.scheduleNow = scheduleNow;
    }

    /**
     * Returns the scheduleOnce.
     * 
     * @return the scheduleOnce
     */
    public ScheduleOnce getScheduleOnce() {
        return scheduleOnce;
    }

    /**
     * Set the scheduleOnce.
     * 
     * @param scheduleOnce
     *            the scheduleOnce to set.
     */
    public void setScheduleOnce(ScheduleOnce scheduleOnce) {
        this.scheduleOnce = scheduleOnce;
    }

    /**
     * Returns the schedulePeriodic.
     * 
     * @return the schedulePeriodic
     */
    public SchedulePeriodic getSchedulePeriodic() {
        // Null unless a periodic schedule was set.
        return schedulePeriodic;
    }

    /**
     * Set the schedulePeriodic.
     * 
     * @param schedulePeriodic
     *            the schedulePeriodic to set.
     */
    public void setSchedulePeriodic(SchedulePeriodic schedulePeriodic) {
        this.schedulePeriodic = schedulePeriodic;
    }
}
