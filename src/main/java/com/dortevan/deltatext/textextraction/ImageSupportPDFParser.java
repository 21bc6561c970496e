package com.dortevan.deltatext.textextraction;

import com.dortevan.deltatext.compare.model.ImageSupportStrategy;
import com.dortevan.deltatext.pdfbox.util.PDFStreamEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.pdf.PDFParser;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Tika's PDF parser, named in tika-config.xml, preceded by the image support strategy that the
 * ParseContext holds: every page runs through the project's PDFStreamEngine, which drops the
 * images that the page text covers (ENABLED) or the text that lies over images (OVERRIDE), and the
 * kept operators become the page's content stream before Tika extracts its text and images.
 */
public class ImageSupportPDFParser extends PDFParser {

    private static final long serialVersionUID = 1L;

    @Override
    public void parse(InputStream stream, ContentHandler handler, Metadata metadata, ParseContext context)
            throws IOException, SAXException, TikaException {
        ImageSupportStrategy strategy = context.get(ImageSupportStrategy.class, ImageSupportStrategy.DISABLED);
        if (strategy == ImageSupportStrategy.DISABLED) {
            super.parse(stream, handler, metadata, context);
            return;
        }
        ByteArrayOutputStream filteredPdf = new ByteArrayOutputStream();
        try (PDDocument document = PDDocument.load(stream)) {
            for (PDPage page : document.getPages()) {
                KeptContentCollector collector = new KeptContentCollector(strategy);
                collector.processPage(page);
                PDStream content = new PDStream(document);
                try (OutputStream out = content.createOutputStream(COSName.FLATE_DECODE)) {
                    new ContentStreamWriter(out).writeTokens(collector.tokens);
                }
                page.setContents(content);
            }
            document.save(filteredPdf);
        }
        super.parse(new ByteArrayInputStream(filteredPdf.toByteArray()), handler, metadata, context);
    }

    /**
     * Registers no operator, so every operator that the engine replays after its checks reaches
     * unsupportedOperator and is kept, operands first, as the content stream lists them.
     */
    private static class KeptContentCollector extends PDFStreamEngine {
        private final List<Object> tokens = new ArrayList<>();

        KeptContentCollector(ImageSupportStrategy strategy) {
            setImageSupportStrategy(strategy);
        }

        @Override
        protected void unsupportedOperator(Operator operator, List<COSBase> operands) {
            tokens.addAll(operands);
            tokens.add(operator);
        }
    }
}
