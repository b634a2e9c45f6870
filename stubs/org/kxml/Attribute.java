// Stand-in for kXML 1's org.kxml.Attribute: only the members MITT calls (value as String, int, boolean).
package org.kxml;

public class Attribute {

    private final String name;
    private final String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** The attribute's value as written. */
    public String aJ() {
        return value;
    }

    /** The value as an int; a non-number throws NumberFormatException. */
    public int bd() {
        return Integer.parseInt(value);
    }

    /** True only for "true", the text the app writes for a true boolean. */
    public boolean be() {
        return "true".equals(value);
    }

    public String toString() {
        return name + "=\"" + value + "\"";
    }
}
