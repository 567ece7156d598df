package com.renvinia.xml;

/**
 * This class works acts as a DocElement, but writes directly to the output
 * stream of its document.  The elements can be
 * accessed in the same way as the DocElement class but is reentrant, meaning that
 * once you create a <code>OutputStreamDocElement</code> you have to work on that
 * one untill the creation of a new <code>OutputStreamDocElement</code> attached to the
 * parent.
 * <p>Use the <code>DocElement</code> class to work with multiple DTDs.</p>
 */
public class OutputStreamDocElement {
    private String tagName;
    private OutputStreamXMLDocument document ;
    private OutputStreamDocElement child = null;
    private boolean closed = false;

    OutputStreamDocElement(String tag, OutputStreamXMLDocument doc) {
        document = doc;
        tagName = tag;
        // The start tag is written as soon as the element is built. The name is printed as given,
        // with no escaping.
        doc.out.print("<"+tag+">");
    }

    /**
     * The value for this element
     */
    public void setText(String text) {
        // Escaped so that & and < keep the document well-formed. It must come before any child is
        // added, or it ends up after that child's output.
        document.out.print(ValidatorHandler.escape(text));
    }
    /**
     * Termination of an element
     */
    void close() {
        // Closes the open child first, so end tags always come out nested in order.
        if (child != null) {
            child.close();
        }
        document.out.print("</"+tagName+">");
        // There is no check against closing twice, so a second close writes a second end tag.
        closed = true;
    }
    /**
     * Adds a child element to the current element. To add a child to this child-element
     * you should re-call this method!
     * @param name String name of the new child element
     * @return OutputStreamDocElement new child
     */
    public OutputStreamDocElement addChild(String name) {
        // Adding under a closed element would write tags outside it, so it is refused. The
        // exception is a NullPointerException even though nothing is null.
        if (closed) throw new NullPointerException("Tag "+name+" is closed.");
        // Only one child is open at a time. Starting a new sibling closes the earlier one and
        // everything under it.
        if (child != null) child.close();
        child = new OutputStreamDocElement(name,document);
        return child;
    }

    /**
     * Adds a child element to the current element and sets the value in the same
     * line. To add a child to this child-element
     * you should re-call this method!
     * @param name String name of the new child element
     * @param value String value of the new child element
     * @return OutputStreamDocElement new child
     */
    public OutputStreamDocElement addChildWithText(String name, String value) {
        if (closed) throw new NullPointerException("Tag "+name+" is closed.");
        if (child != null) child.close();
        child = new OutputStreamDocElement(name,document);
        // The text goes right after the start tag and before anything added to the child.
        child.setText(value);
        return child;
    }
}
