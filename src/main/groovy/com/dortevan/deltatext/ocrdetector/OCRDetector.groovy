/*
 * Feeds PDF commands to image and text detectors, then lazily pairs each detected image with the
 * text blocks whose origin point lies inside its bounds, keeping only heavily covered images.
 */
package com.dortevan.deltatext.ocrdetector

class OCRDetector {

    private ImageDetector imageDetector = new ImageDetector()
    private TextDetector textDetector = new TextDetector()
    private boolean overlapsCalculated = false
    private Map<Image, List<TextBlock>> overlaps = new HashMap<>()
    private int overlapsThreshold

    OCRDetector(int overlapsThreshold) {
        this.overlapsThreshold = overlapsThreshold
    }

    void processCommand(PDFCommand command) {
        // Any new command may add images or text, so the cached overlap result is marked stale.
        overlapsCalculated = false
        imageDetector.checkForImage(command)
        textDetector.checkForText(command)
    }

    Map<Image, List<TextBlock>> getOverlaps() {
        ensureOverlapsCalculated()
        overlaps
    }

    private void ensureOverlapsCalculated() {
        if (!overlapsCalculated) findOverlaps()
    }

    private void findOverlaps() {
        imageDetector.images.each { image ->
            def textOverlaps = textDetector.textBlocks.findAll { textBlock ->
                (textBlock.x >= image.x0 && textBlock.x < image.x1 && textBlock.y >= image.y0 && textBlock.y < image.y1)
            }
            // The comparison is strict, so with a threshold of 2 an image needs at least 3
            // enclosed blocks to be recorded.
            if (textOverlaps.size() > overlapsThreshold) this.@overlaps.put(image, textOverlaps)
        }
        overlapsCalculated = true
    }
    
}
