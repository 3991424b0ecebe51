package org.jboss.reporting.api.metadata;

import org.jboss.logging.Logger;

/**
 * The metadata object for the <code>distribute</code> element.
 */
public class DistributeMetaData implements java.io.Serializable {
    /**
     * Each of the three fields may be null; more than one can be set at once, since nothing here
     * forces exactly one.
     */
    static private Logger log = Logger.getLogger(DistributeMetaData.class);

    private static final long serialVersionUID = 1L;

    /**
     * by file copy.
     */
    private org.jboss.reporting.api.distribute.DistributeByFileCopy byFileCopy = null;

    /**
     * mailing.
     */
    private org.jboss.reporting.api.distribute.DistributeByMail byMail = null;

    /**
     * by method return.
     */
    private org.jboss.reporting.api.distribute.DistributeByMethodReturn byMethodReturn = null;

    /**
     * Returns the byFileCopy.
     * 
     * @return the byFileCopy
     */
    public org.jboss.reporting.api.distribute.DistributeByFileCopy getByFileCopy() {
        // Null unless a file copy target was set.
        return byFileCopy;
    }

    /**
     * set the byFileCopy.
     * 
     * @param byFileCopy
     *            the byFileCopy to set.
     */
    public void setByFileCopy(
            org.jboss.reporting.api.distribute.DistributeByFileCopy byFileCopy) {
        this.byFileCopy = byFileCopy;
    }

    /**
     * Returns the byMail.
     * 
     * @return the byMail
     */
    public org.jboss.reporting.api.distribute.DistributeByMail getByMail() {
        // Null unless a mail target was set.
        return byMail;
    }

    /**
     * set the byMail.
     * 
     * @param byMail
     *            the byMail to set.
     */
    public void setByMail(
            org.jboss.reporting.api.distribute.DistributeByMail byMail) {
        this.byMail = byMail;
    }

    /**
     * get the byMethodReturn.
     * 
     * @return the byMethodReturn
     */
    public org.jboss.reporting.api.distribute.DistributeByMethodReturn getByMethodReturn() {
        // Null unless a method-return target was set.
        return byMethodReturn;
    }

    /**
     * set the byMethodReturn.
     * 
     * @param byMethodReturn
     *            the byMethodReturn to set.
     */
    public void setByMethodReturn(
            org.jboss.reporting.api.distribute.DistributeByMethodReturn byMethodReturn) {
        this.byMethodReturn = byMethodReturn;
    }
}
