/*
 * Marks a report to be handed back as the report method's return value; it carries no settings, so
 * getType and toString are its whole behaviour.
 */
package org.jboss.reporting.api.distribute;

import java.io.Serializable;

/**
 * Distribute report methods return value.
 */
public class DistributeByMethodReturn extends Distribute implements Serializable {

    private static final long serialVersionUID = -2057786538289131064L;

    /**
     * {@inheritDoc}
     * @see org.jboss.reporting.api.distribute.Distribute#getType()
     */
    public int getType() {
        return Distribute.TYPE_BY_METHOD_RETURN;
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // With no fields to list, the text is only this label, unlike the mail and file-copy
        // variants.
        sb.append("DistributeByMethodReturn");

        return sb.toString();
    }
}
