/*
 * Holds a severity, a summary and a list of detail strings, plus package-only code and source
 * values, and is Serializable. Details are copied when set and when read, so only addDetail
 * changes the stored list.
 */
package com.renvinia.xml;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p><b>Severity, summary and details describing an element</b></p>
 *
 */
public class ElementInfo implements Serializable {
    protected String severity;
    protected String summary;
    protected Vector details;
    String code;
    String source;

    public ElementInfo(String _severity, String _summary) {
        // Starts empty so that addDetail works after the two-argument constructor.
        details = new Vector();
        severity = _severity;
        summary = _summary;
    }

    public ElementInfo(String _severity, String _summary, Vector _details) {
        this(_severity,_summary);
        setDetail(_details);
    }

    public ElementInfo(String _severity, String _summary, String _detail) {
        this(_severity,_summary);
        Vector v = new Vector();
        v.add(_detail);
        setDetail(v);
    }

    ElementInfo(String _severity, String _summary, Vector _details, String _code, String _source) {
        this(_severity,_summary,_details);
        code = _code;
        source = _source;
    }

    public String getSeverity() {
        return severity;
    }

    public String getSummary() {
        return summary;
    }

    public void setDetail(Vector _details) {
        // Shallow copy, so later changes to the caller's vector don't reach this object; a null
        // argument throws NullPointerException.
        details = (Vector)_details.clone();
    }

    public void addDetail(String detail) {
        details.add(detail);
    }

    public Vector getDetail() {
        // Returns a copy, so adding to it leaves this object unchanged.
        return (Vector) details.clone();
    }

    String getCode() {
        return code;
    }

    String getSource() {
        return source;
    }
}
