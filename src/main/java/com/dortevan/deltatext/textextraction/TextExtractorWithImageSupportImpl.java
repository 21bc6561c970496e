/*
 * Extends the Tika extractor so that files whose names end in a listed image or PDF extension are
 * parsed with OCR support, while every other file takes the parent's normal path. The image path
 * builds a parser from a classpath Tika config, points Tesseract at the paths in the application
 * config and sets PDF parsing to pull out inline images. It also places the image support strategy
 * in the parse context for parsers to read. Only the default and SGML strategies reach this
 * override, since they are the ones that call normalExtractWithTika.
 */
package com.dortevan.deltatext.textextraction;

import com.google.common.base.Strings;
import com.dortevan.deltatext.compare.model.ImageSupportStrategy;
import com.dortevan.deltatext.jaxb.DeltaTextConfig;
import com.dortevan.deltatext.service.ConfigUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.tika.config.TikaConfig;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.parser.ocr.TesseractOCRConfig;
import org.apache.tika.parser.pdf.PDFParserConfig;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.SAXException;

public class TextExtractorWithImageSupportImpl extends TextExtractorImpl {

    /**
     * Compared against the lowercased file extension, so "SCAN.PNG" matches through "png".
     */
    private static final List<String> SUPPORTED_IMAGE_FORMATS = new ArrayList<>(Arrays.asList("pdf", "png", "jpg", "jpeg", "bmp", "tiff", "gif"));
    private ImageSupportStrategy imageSupportStrategy;

    protected TextExtractorWithImageSupportImpl(ImageSupportStrategy imageSupportStrategy) {
        this.imageSupportStrategy = imageSupportStrategy;
    }

    @Override
    protected void normalExtractWithTika(String resourceName, InputStream inputStream, OutputStream outputStream) throws IOException, TikaException, SAXException {
        // The choice rests on the file name alone, not on the content; a name with no extension
        // yields "" and takes the normal path.
        if (isImageSupportedForExtension(FilenameUtils.getExtension(resourceName))) {
            extractWithImages(inputStream, outputStream);
        } else {
            super.normalExtractWithTika(resourceName, inputStream, outputStream);
        }
    }

    /**
     * The Tika config and the application config are read again on every call.
     */
    private void extractWithImages(InputStream inputStream, OutputStream outputStream) throws TikaException, SAXException, IOException {
        contentHandler = new BodyContentHandler(outputStream);
        Metadata metadata = new Metadata();
        ParseContext context = new ParseContext();
        Parser parser;
        // The config stream is closed as soon as the parser is built, since TikaConfig has read it
        // by then.
        try (InputStream configStream = getClass().getClassLoader().getResourceAsStream("tika-config.xml")) {
            TikaConfig tikaConfig = new TikaConfig(configStream);
            parser = new AutoDetectParser(tikaConfig);
        }
        TesseractOCRConfig tesseractConfig = new TesseractOCRConfig();
        DeltaTextConfig.ImageSupport imageSupport = ConfigUtils.getConfig(DeltaTextConfig.class).getImageSupport();
        tesseractConfig.setTesseractPath(imageSupport.getTesseractPath());
        tesseractConfig.setTessdataPath(imageSupport.getTessdataPath());
        PDFParserConfig pdfConfig = new PDFParserConfig();
        // Every inline image is extracted, including repeats, and page-level OCR is turned off.
        // PDF text therefore comes from the text layer plus whatever the recursive parser yields
        // for embedded images.
        pdfConfig.setExtractInlineImages(true);
        pdfConfig.setExtractUniqueInlineImagesOnly(false);
        pdfConfig.setOcrStrategy(PDFParserConfig.OCR_STRATEGY.NO_OCR);
        context.set(TesseractOCRConfig.class, tesseractConfig);
        context.set(PDFParserConfig.class, pdfConfig);
        // Registering the parser in the context makes Tika parse embedded documents, such as
        // extracted images, with the same OCR-capable parser.
        context.set(Parser.class, parser);
        context.set(ImageSupportStrategy.class, imageSupportStrategy);
        parser.parse(inputStream, contentHandler, metadata, context);
    }

    private boolean isImageSupportedForExtension(String fileExtension) {
        // nullToEmpty keeps a null extension from causing a NullPointerException; it maps to ""
        // and is not in the list.
        return SUPPORTED_IMAGE_FORMATS.contains(Strings.nullToEmpty(fileExtension).toLowerCase());
    }
}
