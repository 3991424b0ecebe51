package org.jboss.reporting.api.distribute;

import java.io.Serializable;

/**
 * Distribute by making a file copy to the specified path, filename.
 */
public class DistributeByFileCopy extends Distribute implements Serializable {

    private static final long serialVersionUID = 1996230093509472886L;

    /**
     * path name.
     */
    private String pathName = "";

    /**
     * file name.
     */
    private String fileName = "";

    /**
     * constructor.
     */
    public DistributeByFileCopy() {
        super();
    }

    /**
     * {@inheritDoc}
     * @see org.jboss.reporting.api.distribute.Distribute#getType()
     */
    public int getType() {
        // Always TYPE_BY_FILE_COPY, regardless of whether pathName or fileName are set.
        return Distribute.TYPE_BY_FILE_COPY;
    }

    /**
     * Constructor.
     * 
     * @param in_pathName
     *            path
     * @param in_fileName
     *            filename
     */
    public DistributeByFileCopy(String in_pathName, String in_fileName) {
        super();

        // Stored as given, so a null argument replaces the empty-string default and later reads
        // return null.
        pathName = in_pathName;
        fileName = in_fileName;
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Null fields print as the text "null" because StringBuffer.append converts them.
        sb.append("DistributeByFileCopy: \n").append("\tpathName = ").append(
                pathName).append("\n").append("\tfileName = ").append(fileName)
                .append("\n");

        return sb.toString();
    }

    /**
     * get filename.
     * 
     * @return filename
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Set filename.
     * 
     * @param fileName
     *            filename
     */
    public void setFileName(String fileName) {
        // No check is made, so null or empty is accepted.
        this.fileName = fileName;
    }

    /**
     * Get path.
     * 
     * @return path
     */
    public String getPathName() {
        return pathName;
    }

    /**
     * Set path.
     * 
     * @param pathName
     *            path
     */
    public void setPathName(String pathName) {
        // No check is made, and the path is kept apart from the file name with no separator added.
        this.pathName = pathName;
    }
}
