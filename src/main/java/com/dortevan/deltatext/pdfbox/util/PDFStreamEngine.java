/*
 * Extends the PDFBox content stream engine so that, unless image support is disabled, each page is
 * handled in two passes. First every operator is recorded and fed to an OCR detector without being
 * executed, then the recorded operators are replayed through normal processing. Between the passes
 * the strategy picks what to suppress: ENABLED removes overlapped images from the page resources,
 * and OVERRIDE skips Tj operators whose string matches overlapping text. The processor field
 * decides what processOperator does and is swapped by processPage and fillPage, so it is state
 * shared across one page's calls.
 */
package com.dortevan.deltatext.pdfbox.util;

import com.google.common.collect.Lists;
import com.dortevan.deltatext.compare.model.ImageSupportStrategy;
import com.dortevan.deltatext.jaxb.DeltaTextConfig;
import com.dortevan.deltatext.ocrdetector.Image;
import com.dortevan.deltatext.ocrdetector.OCRDetector;
import com.dortevan.deltatext.ocrdetector.PDFCommand;
import com.dortevan.deltatext.ocrdetector.PDFOperator;
import com.dortevan.deltatext.ocrdetector.TextBlock;
import com.dortevan.deltatext.ocrdetector.Utils;
import com.dortevan.deltatext.service.ConfigUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;

public abstract class PDFStreamEngine extends org.apache.pdfbox.contentstream.PDFStreamEngine {

    private ImageSupportStrategy imageSupportStrategy;
    private OCRDetector ocrDetector;
    private ArrayList<PDFCommand> commandBuffer;
    private PDResources pageResources;
    private PdfOperatorProcessor processor;

    /**
     * Call before processPage, which reads the strategy on every page.
     */
    public void setImageSupportStrategy(ImageSupportStrategy imageSupportStrategy) {
        this.imageSupportStrategy = imageSupportStrategy;
    }

    @Override
    public void processPage(PDPage page) throws IOException {
        // Recording pass: operators go to the detector and the buffer, not to PDFBox, so nothing
        // is executed until fillPage replays them.
        if (imageSupportStrategy != ImageSupportStrategy.DISABLED) {
            pageResources = page.getResources();
            // A new detector and buffer for each page keep one page's overlaps out of the next.
            ocrDetector = new OCRDetector(ConfigUtils.getConfig(DeltaTextConfig.class).getImageSupport().getOverlapsThreshold());
            commandBuffer = new ArrayList<PDFCommand>();
            processor = new AccumulatingPdfOperatorProcessor();
            super.processPage(page);
            fillPage(commandBuffer);
        } else {
            processor = new PdfOperatorProcessor();
            super.processPage(page);
        }
    }

    @Override
    public PDResources getResources() {
        // Falls back to the resources saved by processPage when the parent has none; pageResources
        // is set only on the non-disabled path, so it can still be null.
        PDResources res = super.getResources();
        if (res == null) {
            res = pageResources;
        }
        return res;
    }

    @Override
    protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
        // Every operator goes through the current processor, which executes, records or filters
        // it.
        processor.process(operator, operands);
    }

    private void fillPage(List<PDFCommand> commands) throws IOException {
        // With this reset, operators that reach processOperator during replay, such as a form's
        // content, use the plain processor and are neither recorded again nor filtered.
        processor = new PdfOperatorProcessor();
        PdfOperatorProcessor accumulatedCommandProcessor = processor;
        switch (imageSupportStrategy) {
            case ENABLED:
                Set<String> overlappedImageNames = new HashSet<String>();
                for (Image overlappedImage : ocrDetector.getOverlaps().keySet()) {
                    overlappedImageNames.add(overlappedImage.getName());
                }
                // Copies the names first, so the loop does not iterate the dictionary that put
                // changes.
                Iterator<COSName> xObjectIterator = Lists.newArrayList(pageResources.getXObjectNames()).iterator();
                while (xObjectIterator.hasNext()) {
                    COSName xObject = xObjectIterator.next();
                    if (overlappedImageNames.contains(xObject.getName())) {
                        // The cast selects the PDXObject overload; a null value clears this name's
                        // entry, so a replayed Do no longer finds the image.
                        pageResources.put(xObject, (PDXObject) null);
                    }
                }
                break;
            case OVERRIDE:
                // The filter applies only to the replay below, using the text of every block in
                // any overlap list.
                accumulatedCommandProcessor = new OverridingPdfOperatorProcessor(ocrDetector.getOverlaps().values());
                break;
            default:
                break;
        }
        // Each recorded operator is replayed once, in recording order.
        for (PDFCommand command : commands) {
            accumulatedCommandProcessor.process(command.getOperator(), command.getOperands());
        }
    }

    class PdfOperatorProcessor {
        void process(Operator operator, List<COSBase> operands) throws IOException {
            PDFStreamEngine.super.processOperator(operator, operands);
        }
    }

    class AccumulatingPdfOperatorProcessor extends PdfOperatorProcessor {
        @Override
        void process(Operator operator, List<COSBase> operands) throws IOException {
            // PDFBox clears the operand list after each operator, so the buffer keeps a copy.
            PDFCommand command = new PDFCommand(operator, new ArrayList<COSBase>(operands));
            // The detector sees every operator in content order before any of them is executed.
            ocrDetector.processCommand(command);
            commandBuffer.add(command);
        }
    }

    class OverridingPdfOperatorProcessor extends PdfOperatorProcessor {
        /**
         * Matching is by exact string, so the same text anywhere else on the page is skipped too.
         */
        final Set<String> overlappedTextBlocks = new HashSet<String>();

        OverridingPdfOperatorProcessor(Collection<List<TextBlock>> collection) {
            for (List<TextBlock> list: collection) {
                for (TextBlock element: list) {
                    overlappedTextBlocks.add(element.getText());
                }
            }
        }

        @Override
        void process(Operator operator, List<COSBase> operands) throws IOException {
            // Skips an operator only when Utils accepts it as Tj and its first operand's string
            // equals a collected block text; other operators, such as TJ, run unchanged. The &&
            // order means the COSString cast runs only after that check passes.
            if (!(Utils.checkArgumentsAreValidForOperator(operator, operands, PDFOperator.Tj) && overlappedTextBlocks.contains(((COSString)operands.get(0)).getString()))) {
                super.process(operator, operands);
            }
        }
    }
}
