package org.jboss.reporting.api.metadata;

import org.jboss.logging.Logger;

/**
 * Metadata representing the output format of the <code>report</code> element.
 */
public class OutputFormatMetaData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * log.
     */
    private static Logger log = Logger.getLogger(OutputFormatMetaData.class);

    /**
     * Value of the element.
     */
    private String value = "";

    /**
     * constructor.
     */
    public OutputFormatMetaData() {
        // The value starts as the empty string, not null.
        super();
    }

    /**
     * Constructor.
     * @param in_value   value
     */
    public OutputFormatMetaData(String in_value) {
        super();
            
        // Stored as given, so null can replace the empty default.
        value = in_value;
    }

    /**
     * @return the value.
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value of the <code>value</code>.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
