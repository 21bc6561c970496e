package com.dortevan.deltatext.textextraction;

import com.dortevan.deltatext.compare.model.TypedBinaryResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.xml.sax.SAXException;

/**
 * Writes the text content of resources to an output stream.
 */
public interface TextExtractor {
    /**
     * Extracts the text of a resource.
     *
     * @param resource     resource to extract from
     * @param outputStream stream to write the results to
     */

    void extract(TypedBinaryResource resource, OutputStream outputStream);

    /**
     * Parses with a write-out handler, which keeps the whole document content instead of only the
     * body.
     */
    void extractWriteOut(InputStream inputStream, OutputStream outputStream) throws TikaException, SAXException, IOException;

    /**
     * The given metadata is handed to the parser and may carry a detected charset.
     */
    void extractXml(InputStream inputStream, OutputStream outputStream, Metadata metadata) throws TikaException, SAXException, IOException;
}
