/*
 * Feeds OCRDetector hand-built PDF operators. A cm directly followed by Do registers an image
 * whose box comes from the matrix. A Tm directly followed by Tj records a text block at the matrix
 * translation. An image appears in overlaps with its blocks once more blocks than the threshold
 * start inside it.
 */
package com.dortevan.deltatext.ocrdetector

import org.apache.pdfbox.contentstream.operator.Operator
import org.apache.pdfbox.cos.COSFloat
import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.cos.COSString

import org.junit.Test

class OCRDetectorTest {

    /**
     * Numbers are wrapped as COSFloat; names and strings are passed as given.
     */
    static PDFCommand command(String operator, List operands) {
        new PDFCommand(Operator.getOperator(operator), operands.collect {
            it instanceof Number ? new COSFloat(it as float) : it
        })
    }

    /** An image at 50..150 on both axes, then text placed at each point. */
    static OCRDetector detect(int threshold, List<List<Integer>> points) {
        def detector = new OCRDetector(threshold)
        detector.processCommand(command('cm', [100, 0, 0, 100, 50, 50]))
        detector.processCommand(command('Do', [COSName.getPDFName('Im1')]))
        points.each { x, y ->
            detector.processCommand(command('Tm', [1, 0, 0, 1, x, y]))
            detector.processCommand(command('Tj', [new COSString("at $x $y")]))
        }
        detector
    }

    @Test
    void anImageIsCoveredWhenMoreTextBlocksThanTheThresholdStartInsideIt() {
        // Points at 50 count as inside, while 150 on either axis and 49 fall outside, so the box
        // is [50, 150).
        def inside = [[50, 50], [149, 149], [100, 60]]
        def outside = [[150, 60], [60, 150], [49, 60]]
        // Three inside blocks exceed a threshold of 2 but not a threshold of 3.
        def overlaps = detect(2, inside + outside).overlaps
        assert overlaps.size() == 1
        def (image, blocks) = overlaps.entrySet().first().with { [key, value] }
        assert image.name == 'Im1' && blocks*.text == inside.collect { x, y -> "at $x $y" }
        assert detect(3, inside + outside).overlaps.isEmpty()
    }

    @Test
    void onlyCommandsThatFollowDirectlyMakeImagesAndTextBlocks() {
        def detector = new OCRDetector(0)
        detector.processCommand(command('cm', [100, 0, 0, 100, 50, 50]))
        // A q between cm and Do means no image is registered.
        detector.processCommand(command('q', []))
        detector.processCommand(command('Do', [COSName.getPDFName('Im1')]))
        assert detector.overlaps.isEmpty()
        // This call gives a detector that holds the image but no text yet.
        def text = detect(0, [])
        text.processCommand(command('Tm', [1, 0, 0, 1, 60, 60]))
        // A Tf between Tm and Tj means no text block is recorded.
        text.processCommand(command('Tf', [COSName.getPDFName('F1'), 12]))
        text.processCommand(command('Tj', [new COSString('x')]))
        assert text.overlaps.isEmpty()
        text.processCommand(command('Tm', [1, 0, 0, 1, 60, 60]))
        text.processCommand(command('Tj', [new COSString('x')]))
        // A direct Tm and Tj pair gives one block, which is enough with threshold 0.
        assert text.overlaps.values()*.size() == [1]
    }
}
