/*
 * Streams an XML file with StAX and stops at the first start tag whose local name is
 * VERSICHERTENID. Read and parse failures both surface as IllegalStateException carrying the file
 * in the message.
 */
package org.lanrino.tpacker.cli.validation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Sucht in einer XML-Datei nach dem Element VERSICHERTENID.
 */
public final class InsuranceIdFinder {

    /**
     * Compared against the local name, so a namespace prefix does not matter, but the match is
     * case-sensitive.
     */
    private static final String INSURANCE_ID_ELEMENT = "VERSICHERTENID";

    private InsuranceIdFinder() {
    }

    /**
     * @return true as soon as a VERSICHERTENID element occurs, false if the document holds none.
     * @throws IllegalStateException if the file can't be read as XML
     */
    public static Boolean findInsuranceId(File xmlFile) {
        try (InputStream in = new FileInputStream(xmlFile)) {
            XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
            try {
                while (reader.hasNext()) {
                    // Only start tags count; text or an attribute holding the word does not.
                    // Returning here leaves the rest of the document unparsed, so malformed
                    // content after the element is never seen.
                    if (reader.next() == XMLStreamConstants.START_ELEMENT
                            && INSURANCE_ID_ELEMENT.equals(reader.getLocalName())) {
                        return true;
                    }
                }
                return false;
            } finally {
                // XMLStreamReader.close does not close the underlying stream; the surrounding
                // try-with-resources does that.
                reader.close();
            }
        } catch (IOException | XMLStreamException e) {
            throw new IllegalStateException("Die Datei konnte nicht als XML gelesen werden: " + xmlFile, e);
        }
    }
}
