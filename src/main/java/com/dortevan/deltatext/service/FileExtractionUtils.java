/*
 * Turns binary resources into plain text by picking a text extractor from the configured image
 * support and an optional request config, then collecting what it writes into an in-memory buffer.
 * The entity-decoded variant re-types its input as XML and sends the extractor's output through an
 * entity-decoding stream before buffering it. The classpath readers load a resource fully into
 * memory, either as raw bytes or as a UTF-8 string.
 */
package com.dortevan.deltatext.service;

import com.dortevan.deltatext.charreporting.RequestConfig;
import com.dortevan.deltatext.compare.model.BinaryResource;
import com.dortevan.deltatext.compare.model.BinaryResourceImpl;
import com.dortevan.deltatext.compare.model.FileType;
import com.dortevan.deltatext.compare.model.StringResource;
import com.dortevan.deltatext.compare.model.StringResourceImpl;
import com.dortevan.deltatext.compare.model.TypedBinaryResource;
import com.dortevan.deltatext.compare.model.TypedBinaryResourceImpl;
import com.dortevan.deltatext.jaxb.DeltaTextConfig;
import com.dortevan.deltatext.textextraction.TextExtractor;
import com.dortevan.deltatext.textextraction.TextExtractorFactory;
import com.thomsonwest.codes.utilities.stream.EntityDecodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class FileExtractionUtils {
    public static String extractText(TypedBinaryResource resource) {
        return extractText(resource, null);
    }

    /**
     * The configuration is looked up again on every call, and the extractor is chosen from its
     * image-support settings and the request config, which may be null. The buffer is turned into
     * a String with the platform default charset.
     */
    public static String extractText(TypedBinaryResource resource, RequestConfig requestConfig) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DeltaTextConfig deltaTextConfig = ConfigUtils.getConfig(DeltaTextConfig.class);
        TextExtractor extractor = TextExtractorFactory.getTextExtractor(deltaTextConfig.getImageSupport(), requestConfig);
        extractor.extract(resource, baos);
        return baos.toString();
    }

    public static String extractTextEntityDecoded(BinaryResource xmlResource){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Decoding happens on the way into the buffer, so the returned text is what the
        // entity-decoding stream produced from the extractor's output.
        OutputStream stream = new EntityDecodedOutputStream(baos);
        DeltaTextConfig deltaTextConfig = ConfigUtils.getConfig(DeltaTextConfig.class);
        TextExtractor extractor = TextExtractorFactory.getTextExtractor(deltaTextConfig.getImageSupport(), null);
        // The resource is given the XML type whatever it holds, so the extractor treats it as XML.
        extractor.extract(new TypedBinaryResourceImpl(xmlResource.getName(), xmlResource.getBytes(), FileType.XML), stream );
        return baos.toString();
    }
    public static StringResource readClasspathFile(String fileName) throws IOException {
        BinaryResource binaryResource = readBinaryClasspathFile(fileName);
        // The bytes are always decoded as UTF-8, whatever encoding the file actually uses.
        return new StringResourceImpl(fileName, new String(binaryResource.getBytes(), StandardCharsets.UTF_8));
    }

    public static TypedBinaryResource readBinaryClasspathFile(String fileName) throws IOException{
        // Try-with-resources closes the classpath stream once it has been read fully into memory.
        try (InputStream resourceAsStream = FileExtractionUtils.class.getClassLoader().getResourceAsStream(fileName)) {
            byte[] content = IOUtils.toByteArray(resourceAsStream);
            return new TypedBinaryResourceImpl(new BinaryResourceImpl(fileName, content));
        }
    }
}
