/*
 * Moves XML through entity-encoding and entity-decoding streams around an XSLT transform, and also
 * decodes entities in plain strings. Both transform overloads feed transformEncodeDecode, which
 * entity-encodes the input, applies the stylesheet and entity-decodes the result into an in-memory
 * buffer. The Xampex methods skip XSLT entirely: they entity-encode the stream and put an XML
 * declaration in front of it by chaining streams. XSLT failures surface as DeltaTextException,
 * while stream setup for the Xampex path stays lazy until the caller reads.
 */
package com.dortevan.deltatext.service;

import com.dortevan.deltatext.compare.model.BinaryResource;
import com.dortevan.deltatext.compare.model.BinaryResourceImpl;
import com.dortevan.deltatext.compare.model.FileType;
import com.dortevan.deltatext.compare.model.TypedBinaryResource;
import com.dortevan.deltatext.compare.model.TypedBinaryResourceImpl;
import com.dortevan.deltatext.exception.DeltaTextException;
import com.thomsonwest.codes.utilities.stream.EntityDecodedInputStream;
import com.thomsonwest.codes.utilities.stream.EntityDecodedOutputStream;
import com.thomsonwest.codes.utilities.stream.EntityEncodedInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.xml.utils.DefaultErrorHandler;

public class TransformationUtil {
	
	private static final Logger LOG = Logger.getLogger(TransformationUtil.class);
	/**
	 * Prepended by addXmlDirective.
	 */
	private static final String XML_DIRECTIVE = "<?xml version=\"1.0\"?>";
	/**
	 * Prepended by transformXampex ahead of the entity-encoded content.
	 */
	private static final String XML_DIRECTIVE_STANDALONE = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";


    /**
     * Takes a String containing entity encoded codes and returns a decoded version.
     *
     * @param sourceText     entity encoded string
     * @return decoded version of the string with encoded entities
     * @throws IOException if reading the decoded stream fails
     */
    public static String decodeEntity(String sourceText) throws IOException {
        EntityDecodedInputStream eeis = null;
        StringBuffer strBuffer = new StringBuffer();
        try {
            // Null or empty input skips the stream entirely and returns an empty string.
            if (!StringUtils.isEmpty(sourceText)) {

                // The text goes through the stream as UTF-8 and is read back as UTF-8 characters.
                eeis = new EntityDecodedInputStream(new ByteArrayInputStream(sourceText.getBytes(StandardCharsets.UTF_8)));
                // The reader is never closed itself; closing the underlying entity stream is
                // enough because it owns no other resource.
                Reader reader = new InputStreamReader(eeis, StandardCharsets.UTF_8);
                int i;
                // Reads one char at a time until end of stream, so the result holds every decoded
                // character in order.
                while ((i = reader.read()) != -1) {
                    strBuffer.append((char) i);
                }
                // An explicit close on the normal path lets an IOException from closing reach the
                // caller, while the finally block covers the path where reading threw.
                eeis.close();
            }
        }finally {
            IOUtils.closeQuietly(eeis);
        }
        return strBuffer.toString();
    }

    /**
     * Tranform a xml file into another xml format.
     *
     * @param inputFile The file to transform.
     * @param styleSheet style sheet used for the transformation
     */
    public static TypedBinaryResource transform(BinaryResource inputFile, BinaryResource styleSheet) {

        // The whole input is held in memory as a byte array.
        InputStream in = new ByteArrayInputStream(inputFile.getBytes());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        transformEncodeDecode(in, bos, styleSheet);

        // The result keeps the input's name and is always typed as XML.
        return new TypedBinaryResourceImpl(inputFile.getName(), bos.toByteArray(), FileType.XML);
    }

    public static InputStream transform(InputStream inputStream, BinaryResource styleSheet){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        transformEncodeDecode(inputStream, baos, styleSheet);
        // The transformed output is fully buffered before the caller gets a stream over it.
        return new ByteArrayInputStream(baos.toByteArray());
    }

	/**
	 * Runs the XSLT with entity encoding on the input side and entity decoding on the output side.
	 * It closes every stream it opened or wrapped, including the caller's input and output, and
	 * turns any TransformerException into DeltaTextException.
	 */
	static void transformEncodeDecode(InputStream inputStream, OutputStream outputStream, BinaryResource styleSheet) {

		LOG.debug("Applying style sheet " + styleSheet.getName());
		InputStream styleSheetStream = null;
		EntityEncodedInputStream eeInputStream = null;
		EntityDecodedOutputStream eeOutputStream = null;
		TransformerFactory tFactory = TransformerFactory.newInstance();
		// With true, Xalan's handler raises errors as exceptions instead of only reporting them,
		// so they reach the catch block below.
		DefaultErrorHandler errorHandler = new DefaultErrorHandler(true);
		// The handler is set on the factory for stylesheet compilation and on the transformer
		// below for errors during the run itself.
		tFactory.setErrorListener(errorHandler);
		try {
			styleSheetStream = new ByteArrayInputStream(styleSheet.getBytes());
			// The input is entity-encoded before the XSLT processor reads it.
			eeInputStream = new EntityEncodedInputStream(inputStream);

			StreamSource xslSource = new StreamSource(styleSheetStream);
			StreamSource dataSource = new StreamSource(eeInputStream);

			Transformer transformer = tFactory.newTransformer(xslSource);
			transformer.setErrorListener(errorHandler);

			// The transform writes into an entity-decoding wrapper, so the caller's stream
			// receives decoded output.
			eeOutputStream = new EntityDecodedOutputStream(outputStream);
			transformer.transform(dataSource, new StreamResult(eeOutputStream));

		} catch (TransformerException e) {
			// The message embeds the stylesheet object itself rather than its name, followed by
			// the processor's message.
			String errorMessage = "Failed to transform XML input stream using stylesheet " + styleSheet
					+ ":\n" + e.getMessage();
			throw new DeltaTextException(errorMessage);
		} finally {
            IOUtils.closeQuietly(styleSheetStream);
            IOUtils.closeQuietly(eeInputStream);
            IOUtils.closeQuietly(eeOutputStream);
		}

	}
	
	
	/**
	 * Reads the transformed stream into a new resource with the input's name and the XML type.
	 */
	public static TypedBinaryResource transformXampex(BinaryResource inputXampex) {
        InputStream transformedStream = transformXampex(new ByteArrayInputStream(inputXampex.getBytes()));
        return BinaryResourceImpl.fromInputStream(inputXampex.getName(), transformedStream).withType(FileType.XML);
	}

	public static InputStream transformXampex(InputStream xampexStream) {
        // Nothing is read or encoded yet; encoding happens only as the returned stream is
        // consumed.
        EntityEncodedInputStream eeis = new EntityEncodedInputStream(xampexStream);
        return addStringToStream(eeis, XML_DIRECTIVE_STANDALONE);
	}
	
    public static InputStream addXmlDirective(InputStream inputStream) {
        return addStringToStream(inputStream, XML_DIRECTIVE);
	}

    private static InputStream addStringToStream(InputStream inputStream, String string) {
        // The string bytes come first, so readers see the declaration before any content, for
        // example "<?xml version=\"1.0\"?>" followed by the first byte of inputStream.
        List<InputStream> streams = Arrays.asList(new ByteArrayInputStream(string.getBytes()), inputStream);
        // A SequenceInputStream reads each stream to its end in list order, and closing it closes
        // any streams not yet exhausted.
        return new SequenceInputStream(Collections.enumeration(streams));
	}

}
