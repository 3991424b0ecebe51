package org.jboss.reporting.api.distribute;

import java.io.Serializable;

/**
 * How the report should be distributed to the user
 */
public abstract class Distribute implements Serializable {

    /**
     * Each subclass answers getType with one of the TYPE_ constants below, so callers can switch
     * on the int instead of testing the class.
     */
    private static final long serialVersionUID = 181723683354366173L;

    /**
     * Distribute none
     */
    public static final int TYPE_NONE = 0;

    /**
     * Distribute by the report methods return value
     */
    public static final int TYPE_BY_METHOD_RETURN = 100;

    /**
     * Distribute by mail
     */
    public static final int TYPE_BY_MAIL = 200;

    /**
     * Distribute by File Copy
     */
    public static final int TYPE_BY_FILE_COPY = 300;

    /**
     * Get the type of distribute method.
     * 
     * @return the method type
     */
    public abstract int getType();
}
