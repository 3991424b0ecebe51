package org.jboss.reporting.api.metadata;

import java.io.Serializable;
import java.util.Map;

import org.jboss.logging.Logger;

/**
 * Metadata for a report.
 */
public class ReportMetaData implements Serializable {
    /**
     * String fields default to the empty string, while parameters, schedule, outputFormat and
     * distribute default to null, so callers must check the latter before use.
     */
    static private Logger log = Logger.getLogger(ReportMetaData.class);

    private static final long serialVersionUID = 1L;

    /**
     * Reporting name.
     */
    private String name = "";

    /**
     * i18nNameKey.
     */
    private String i18nNameKey = "";

    /**
     * Reporting description.
     */
    private String description = "";

    /**
     * i18nDescriptionKey.
     */
    private String i18nDescriptionKey = "";

    /**
     * datasource.
     */
    private String datasource = "";

    /**
     * Parameters.
     */
    private Map parameters = null;

    /**
     * ScheduleMetaData.
     */
    private ScheduleMetaData schedule = null;

    /**
     * Output format.
     */
    private OutputFormatMetaData outputFormat = null;

    /**
     * distribute.
     */
    private DistributeMetaData distribute = null;

    /**
     * Get the datasource.
     * 
     * @return the datasource
     */
    public String getDatasource() {
        return datasource;
    }

    /**
     * Set the datasource.
     * 
     * @param datasource
     *            the datasource to set.
     */
    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    /**
     * Returns the distribute.
     * 
     * @return the distribute
     */
    public DistributeMetaData getDistribute() {
        // Null until set.
        return distribute;
    }

    /**
     * Set the distribute.
     * 
     * @param distribute
     *            the distribute to set.
     */
    public void setDistribute(DistributeMetaData distribute) {
        this.distribute = distribute;
    }

    /**
     * get the name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * set the name.
     * 
     * @param name
     *            the name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get the description.
     * 
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * set the description.
     * 
     * @param description
     *            the description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * get the i18nDescriptionKey.
     * 
     * @return the i18nDescriptionKey
     */
    public String getI18nDescriptionKey() {
        return i18nDescriptionKey;
    }

    /**
     * set the i18nDescriptionKey.
     * 
     * @param descriptionKey
     *            the i18nDescriptionKey to set.
     */
    public void setI18nDescriptionKey(String descriptionKey) {
        i18nDescriptionKey = descriptionKey;
    }

    /**
     * Returns the i18nNameKey.
     * 
     * @return the i18nNameKey
     */
    public String getI18nNameKey() {
        return i18nNameKey;
    }

    /**
     * set the i18nNameKey.
     * 
     * @param nameKey
     *            the i18nNameKey to set.
     */
    public void setI18nNameKey(String nameKey) {
        i18nNameKey = nameKey;
    }

    /**
     * Returns the outputFormat.
     * 
     * @return the outputFormat
     */
    public OutputFormatMetaData getOutputFormat() {
        // Null until set.
        return outputFormat;
    }

    /**
     * set the outputFormat.
     * 
     * @param outputFormat
     *            the outputFormat to set.
     */
    public void setOutputFormat(OutputFormatMetaData outputFormat) {
        this.outputFormat = outputFormat;
    }

    /**
     * Returns the parameters.
     * 
     * @return the parameters
     */
    public Map getParameters() {
        // The map is returned by reference, not copied, and it is null until it is set.
        return parameters;
    }

    /**
     * Set the parameters.
     * 
     * @param parameters
     *            the parameters to set.
     */
    public void setParameters(Map parameters) {
        // Stored by reference, so later changes made by the caller to the map show through here.
        this.parameters = parameters;
    }

    /**
     * Returns the schedule.
     * 
     * @return the ScheduleMetaData
     */
    public ScheduleMetaData getSchedule() {
        // Null until set; any nested schedule fields may also be null.
        return schedule;
    }

    /**
     * Set the schedule.
     * 
     * @param schedule
     *            the schedule to set.
     */
    public void setSchedule(ScheduleMetaData schedule) {
        this.schedule = schedule;
    }
}
