// Stand-in for kXML 1's org.kxml.parser.XmlParser: only the members MITT calls; it wraps a kXML 2 pull parser.
package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {

    private final KXmlParser parser = new KXmlParser();

    public XmlParser(Reader reader) throws IOException {
        try {
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }

    /** The kXML 2 parser underneath, for org.kxml.kdom.Document. */
    public XmlPullParser getPullParser() {
        return parser;
    }
}
