// Stand-in for kXML 1's org.kxml.kdom.Document: only the members MITT calls, parsing handed on to kXML 2.
package org.kxml.kdom;

import java.io.IOException;

import org.kxml.parser.XmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class Document {

    private Element root;

    /** Parses the whole document; malformed XML throws IOException. */
    public void a(XmlParser parser) throws IOException {
        org.kxml2.kdom.Document doc = new org.kxml2.kdom.Document();
        try {
            doc.parse(parser.getPullParser());
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
        root = new Element(doc.getRootElement());
    }

    /** The root element, or null before a successful parse. */
    public Element bk() {
        return root;
    }
}
