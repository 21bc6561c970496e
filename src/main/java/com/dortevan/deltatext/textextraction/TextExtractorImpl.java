/*
 * Extracts text from a typed binary resource with Apache Tika, choosing a per-type strategy for
 * how input is prepared and how parsing is done. extract first builds optional charset metadata,
 * then picks a StreamExtractor subclass from the file type. It asks that extractor for the input
 * stream and lets it run the extraction into the caller's output stream. XML and Xampex input is
 * entity-encoded before parsing and entity-decoded on output, SGML has its tags removed by regex
 * before a normal Tika parse, RTF uses a write-out handler, and plain strings are copied byte for
 * byte. The inner classes call back into the outer methods, so a subclass that overrides
 * normalExtractWithTika changes the default and SGML paths.
 */
package com.dortevan.deltatext.textextraction;

import com.dortevan.deltatext.compare.model.BinaryResource;
import com.dortevan.deltatext.compare.model.FileType;
import com.dortevan.deltatext.compare.model.TypedBinaryResource;
import com.thomsonwest.codes.utilities.stream.EntityDecodedOutputStream;
import com.thomsonwest.codes.utilities.stream.EntityEncodedInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.tika.exception.TikaException;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.parser.txt.CharsetDetector;
import org.apache.tika.parser.txt.CharsetMatch;
import org.apache.tika.sax.BodyContentHandler;
import org.apache.tika.sax.WriteOutContentHandler;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class TextExtractorImpl implements TextExtractor {
    protected static final Logger LOG = Logger.getLogger(TextExtractorImpl.class);
    /**
     * Shared by every parse method; each call replaces it, so it holds only the handler of the
     * most recent extraction on this instance.
     */
    ContentHandler contentHandler;
    /**
     * @param resource     resource to extract from
     * @param outputStream stream to write the results to
     */
    @Override
    public void extract(TypedBinaryResource resource, OutputStream outputStream) {
        LOG.debug(">>>extract: " + resource.getName());
        InputStream streamToExtract = null;
        try {
            // Null unless the type is charset-aware; otherwise it carries the detected encoding
            // for the XML path.
            Metadata metadata = getMetadata(resource);
            StreamExtractor streamExtractor = createStreamExtractor(resource.getType(), metadata);
            // The stream may be null for plain strings, which read the resource bytes directly.
            streamToExtract = streamExtractor.prepareInputStream(resource.getBytes());
            streamExtractor.doExtraction(resource, streamToExtract, outputStream);

            LOG.debug("<<<extract");
        } catch (Exception e) {
            String message = "extract caught an Exception while processing: " + resource.getName();
            LOG.error(message, e);
            throw new RuntimeException(message, e);
        } finally {
            // closeQuietly ignores null, so the plain-string path with no stream is handled.
            IOUtils.closeQuietly(streamToExtract);
        }
    }

    /**
     * XML and Xampex share one strategy; only XmlExtractor uses the metadata, and every other type
     * ignores it.
     */
    private StreamExtractor createStreamExtractor(FileType resourceType, Metadata metadata) {
        StreamExtractor streamExtractor;
        switch (resourceType) {
            case XML:
            case XAMPEX:
                streamExtractor = new XmlExtractor(metadata);
                break;
            case RTF:
                streamExtractor = new RtfExtractor();
                break;
            case SGML:
                streamExtractor = new SgmlExtractor();
                break;
            case PLAIN_STRING:
                streamExtractor = new PlainStringExtractor();
                break;
            // Any type without its own case gets the plain Tika body extraction.
            default:
                streamExtractor = new StreamExtractor();
                break;
        }
        return streamExtractor;
    }

    private static Metadata getMetadata(TypedBinaryResource resource) throws IOException {
        Metadata metadata = null;
        // Detection reads the whole byte array through a fresh stream, so the resource's bytes are
        // left unchanged.
        if (FileType.CHARSET_AWARE_TYPES.contains(resource.getType())) {
            CharsetDetector cd = new CharsetDetector();
            cd.setText(new BufferedInputStream(new ByteArrayInputStream(resource.getBytes())));
            CharsetMatch cm = cd.detect();
            // With no charset match, extraction stops with an exception, which extract wraps.
            if (cm == null) {
                throw new UnsupportedCharsetException("");
            }

            metadata = new Metadata();

            String charsetName = cm.getName();
            LOG.debug("Encoding: " + charsetName);
            // Passed to Tika as a hint so the XML parser decodes with the detected charset.
            metadata.set("Content-Encoding", charsetName);

        }
        return metadata;
    }

    /**
     * The resource name is ignored here; it is a parameter so subclasses can choose a parser by
     * file extension.
     */
    protected void normalExtractWithTika(String resourceName, InputStream inputStream, OutputStream outputStream) throws IOException, TikaException, SAXException {
        contentHandler = new BodyContentHandler(outputStream);
        Metadata metadata = new Metadata();
        ParseContext context = new ParseContext();
        Parser parser = new AutoDetectParser();
        parser.parse(inputStream, contentHandler, metadata, context);
    }

    public void extractWriteOut(InputStream inputStream, OutputStream outputStream)
        throws TikaException, SAXException, IOException {
        // Unlike the body handler used elsewhere, this handler writes every character event the
        // parser emits.
        contentHandler = new WriteOutContentHandler(outputStream);
        Metadata metadata = new Metadata();
        ParseContext context = new ParseContext();
        Parser parser = new AutoDetectParser();
        parser.parse(inputStream, contentHandler, metadata, context);
    }

    public void extractXml(InputStream inputStream, OutputStream outputStream, Metadata metadata)
        throws TikaException, SAXException, IOException {
        // Output is entity-decoded before reaching the caller, mirroring the encoding applied in
        // XmlExtractor.prepareInputStream.
        contentHandler = new BodyContentHandler(new EntityDecodedOutputStream(outputStream));
        ParseContext context = new ParseContext();
        Parser parser = new AutoDetectParser();
        parser.parse(inputStream, contentHandler, metadata, context);


    }

    /**
     * Default strategy, which parses the raw bytes through normalExtractWithTika; subclasses
     * override one or both steps.
     */
    private class StreamExtractor {

        InputStream prepareInputStream(byte[] content) {
            return TikaInputStream.get(content);
        }

        void doExtraction(BinaryResource resource, InputStream streamToExtract, OutputStream outputStream) throws TikaException, IOException, SAXException {
            normalExtractWithTika(resource.getName(), streamToExtract, outputStream);
        }
    }

    /**
     * Keeps the charset metadata from extract so the XML parse can use the detected encoding.
     */
    private class XmlExtractor extends StreamExtractor {
        private final Metadata metadata;

        XmlExtractor(Metadata metadata){
            this.metadata = metadata;
        }

        @Override
        InputStream prepareInputStream(byte[] content) {
            // Entity-encodes the content while Tika reads it, so the parser sees encoded entities
            // that extractXml later decodes on output.
            return TikaInputStream.get(new EntityEncodedInputStream(new ByteArrayInputStream(content)));
        }

        @Override
        void doExtraction(BinaryResource resource, InputStream streamToExtract, OutputStream outputStream) throws TikaException, IOException, SAXException {
            extractXml(streamToExtract, outputStream, metadata);
        }
    }


    /**
     * Strips markup with regular expressions before the default Tika parse, so Tika sees mostly
     * text.
     */
    private class SgmlExtractor extends StreamExtractor {
        @Override
        InputStream prepareInputStream(byte[] content) {
            // ISO-8859-1 maps each byte to one char and back, so the bytes of any encoding pass
            // through unchanged while the ASCII tags are removed.
            String fileAsString = new String(content, StandardCharsets.ISO_8859_1);
            // Matches a start tag with an optional attribute part; the class [a-zA-Z-0-9] takes
            // letters, hyphens and digits. For example "<p id=1>" and "<br>" both match.
            Pattern startPattern =
                    Pattern.compile("<(?:[a-zA-Z-0-9]+)(?:\\s[^>]*?)?>");
            Pattern endPattern =
                    Pattern.compile("</(?:[a-zA-Z-0-9]+)(?:\\s[^>]*?)?>");
            Pattern piPattern =
                    Pattern.compile("<\\?(?:[a-zA-Z-0-9]+)(?:\\s[^>]*?)?>");
            Pattern commentPattern =
                    Pattern.compile("<!--(?:[a-zA-Z-0-9]+)(?:\\s[^-->]*?)?-->");
            Pattern declPattern =
                    Pattern.compile("<!(?:[a-zA-Z-0-9]+)(?:\\s[^>]*?)?>");
            Matcher startMatcher = startPattern.matcher(fileAsString);
            // The scan repeats until nothing matches, since removing one tag can leave another
            // behind.
            while (startMatcher.find()) {

                fileAsString = startMatcher.replaceAll(" ");
                startMatcher = startPattern.matcher(fileAsString);
            }
            // End tags are removed with no space, so "a</b>c" becomes "ac", while start tags
            // become a space. Repeating catches nested leftovers: "<</x>/y>" becomes "</y>" and
            // then "".
            Matcher endMatcher = endPattern.matcher(fileAsString);
            while (endMatcher.find()) {
                fileAsString = endMatcher.replaceAll("");
                endMatcher = endPattern.matcher(fileAsString);
            }

            Matcher piMatcher = piPattern.matcher(fileAsString);
            while (piMatcher.find()) {
                fileAsString = piMatcher.replaceAll(" ");
                piMatcher = piPattern.matcher(fileAsString);
            }

            Matcher commentMatcher = commentPattern.matcher(fileAsString);
            while (commentMatcher.find()) {
                fileAsString = commentMatcher.replaceAll(" ");
                commentMatcher = commentPattern.matcher(fileAsString);
            }

            Matcher declMatcher = declPattern.matcher(fileAsString);
            while (declMatcher.find()) {
                fileAsString = declMatcher.replaceAll(" ");
                declMatcher = declPattern.matcher(fileAsString);
            }
            // Encoding back with ISO-8859-1 gives each char its original byte, so only the removed
            // markup differs from the input.
            return new ByteArrayInputStream(fileAsString.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /**
     * Only the parse step changes; RTF bytes go to Tika as they are, but with the write-out
     * handler.
     */
    private class RtfExtractor extends StreamExtractor {
        @Override
        void doExtraction(BinaryResource resource, InputStream streamToExtract, OutputStream outputStream) throws TikaException, IOException, SAXException {
            extractWriteOut(streamToExtract, outputStream);
        }
    }

    private class PlainStringExtractor extends StreamExtractor {
        @Override
        InputStream prepareInputStream(byte[] content) {
            // No stream is needed because doExtraction copies the resource bytes directly.
            return null;
        }

        @Override
        void doExtraction(BinaryResource resource, InputStream streamToExtract, OutputStream outputStream) throws IOException {
            // The bytes are written unchanged, with no parsing or charset handling.
            outputStream.write(resource.getBytes());
        }
    }
}
