package org.jboss.reporting.api.distribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Distribute by mail.
 */
public class DistributeByMail extends Distribute implements Serializable {

    /**
     * This value is the same as in DistributeByFileCopy; each class keeps its own stream identity,
     * so the two do not clash.
     */
    private static final long serialVersionUID = 1996230093509472886L;

    /**
     * Sender's (FROM) email.
     */
    private String from = "";

    /**
     * To email list.
     */
    private List to = null; // should be of type java.lang.String

    /**
     * CC email list.
     */
    private List cc = null; // should be of type java.lang.String

    /**
     * BCC email list.
     */
    private List bcc = null; // should be of type java.lang.String

    /**
     * Subject of the email.
     */
    private String subject = "";

    /**
     * Constructor.
     */
    public DistributeByMail() {
        super();
    }

    /** {@inheritDoc} */
    public int getType() {
        return Distribute.TYPE_BY_MAIL;
    }

    /**
     * Constructor.
     * 
     * @param in_to
     *            email to
     */
    public DistributeByMail(String in_to) {
        super();

        // The single recipient becomes a one-element list, while cc and bcc stay null.
        to = new ArrayList(1);
        // A null in_to is still added, giving a list holding one null.
        to.add(in_to);
    }

    /**
     * Constructor.
     * 
     * @param in_from
     *            from email
     * @param in_to
     *            to email
     */
    public DistributeByMail(String in_from, String in_to) {
        super();

        from = in_from;

        // As in the single-argument constructor, the recipient becomes a one-element list, and
        // subject keeps its empty default.
        to = new ArrayList(1);
        to.add(in_to);
    }

    /**
     * Constructor.
     * 
     * @param in_from
     *            from email
     * @param in_to
     *            list of emails
     * @param in_cc
     *            list of emails
     * @param in_bcc
     *            list of emails
     * @param in_subject
     *            string subject
     */
    public DistributeByMail(String in_from, List in_to, List in_cc,
            List in_bcc, String in_subject) {

        super();

        from = in_from;
        // The lists are kept by reference, not copied, so later changes made by the caller show
        // through here.
        to = in_to;
        cc = in_cc;
        bcc = in_bcc;
        subject = in_subject;
    }

    /**
     * get the bcc.
     * 
     * @return bcc
     */
    public List getBcc() {
        // May be null when the one- or two-argument constructors were used.
        return bcc;
    }

    /**
     * Set the bcc.
     * 
     * @param bcc
     *            the bcc
     */
    public void setBcc(List bcc) {
        this.bcc = bcc;
    }

    /**
     * Get the cc.
     * 
     * @return cc
     */
    public List getCc() {
        // May be null when the one- or two-argument constructors were used.
        return cc;
    }

    /**
     * Set the cc.
     * 
     * @param cc
     *            cc
     */
    public void setCc(List cc) {
        this.cc = cc;
    }

    /**
     * Get from.
     * 
     * @return from
     */
    public String getFrom() {
        return from;
    }

    /**
     * Set from.
     * 
     * @param from
     *            from
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Get subject.
     * 
     * @return subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Set subject.
     * 
     * @param subject
     *            subject
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Get to.
     * 
     * @return to
     */
    public List getTo() {
        // The returned list is the stored instance, so changes to it alter this object.
        return to;
    }

    /**
     * Set to.
     * 
     * @param to
     *            to
     */
    public void setTo(List to) {
        this.to = to;
    }

    /** {@inheritDoc} */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // A list prints through its own toString, for example "[a@x]", and a null list prints as
        // "null".
        sb.append("DistributeByMail: \n").append("\tfrom = ").append(from)
                .append("\n").append("\tto = ").append(to).append("\n").append(
                        "\tcc = ").append(cc).append("\n").append("\tbcc = ")
                .append(bcc).append("\n").append("\tsubject = ")
                .append(subject).append("\n");

        return sb.toString();
    }
}
