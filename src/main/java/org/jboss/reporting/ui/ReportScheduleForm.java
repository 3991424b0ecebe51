package org.jboss.reporting.ui;

import java.io.Serializable;

import javax.faces.event.ValueChangeEvent;

import org.jboss.logging.Logger;
import org.jboss.reporting.server.scheduler.ScheduleInfo;

/**
 * Form bean holding the ScheduleInfo being edited; it is Serializable so it can live in the
 * session.
 */
public class ReportScheduleForm implements Serializable
{
   /** Logger */
   private final Logger log = Logger.getLogger(ReportScheduleForm.class);

   /** ScheduleInfo instance to store */
   private ScheduleInfo scheduleInfo = new ScheduleInfo();
   
   public ReportScheduleForm()
   {
   }

   public void  delivery_by_valueChanged( ValueChangeEvent vce )
   {
      // The new value is cast to String, so the bound component must submit a String value.
      scheduleInfo.setDelivery_by_string((String)vce.getNewValue());
   }
   /**
    * Getter for property scheduleInfo.
    * @return Value of property scheduleInfo.
    */
   public ScheduleInfo getScheduleInfo()
   {
      return scheduleInfo;
   }

   /**
    * Setter for property scheduleInfo.
    * @param scheduleInfo New value of property scheduleInfo.
    */
   public void setScheduleInfo(ScheduleInfo scheduleInfo)
   {
      this.scheduleInfo = scheduleInfo;
   }
}
