// Stand-in for kXML 1's org.kxml.kdom.Element: only the members MITT calls, over a kXML 2 element.
package org.kxml.kdom;

import org.kxml.Attribute;
import org.kxml2.kdom.Node;

public class Element {

    // Child node types as aa(int) reports them; the app only tests for 4 (element).
    private static final int ELEMENT = 4;
    private static final int TEXT = 5;
    private static final int OTHER = 6;

    private final org.kxml2.kdom.Element el;

    Element(org.kxml2.kdom.Element el) {
        this.el = el;
    }

    public String getName() {
        return el.getName();
    }

    public int getChildCount() {
        return el.getChildCount();
    }

    /** Type of child i: 4 for an element, 5 for text or whitespace, 6 for anything else. */
    public int aa(int i) {
        switch (el.getType(i)) {
        case Node.ELEMENT:
            return ELEMENT;
        case Node.TEXT:
        case Node.IGNORABLE_WHITESPACE:
        case Node.CDSECT:
        case Node.ENTITY_REF:
            return TEXT;
        default:
            return OTHER;
        }
    }

    /** Child i as an Element, or null if it is not one. */
    public Element Z(int i) {
        org.kxml2.kdom.Element child = el.getElement(i);
        return child == null ? null : new Element(child);
    }

    /** The attribute with this name, or null if there is none. */
    public Attribute u(String name) {
        for (int i = 0, n = el.getAttributeCount(); i < n; i++) {
            if (name.equals(el.getAttributeName(i))) {
                return new Attribute(name, el.getAttributeValue(i));
            }
        }
        return null;
    }
}
