/*
 * Builds a two-page PDF in memory with PDFBox and compares it with an empty text file through
 * CompareService. It then checks which words reach the HTML report under each image support
 * strategy. The test flips the image support switch in the config partway through, so its
 * assertions only hold in the order written.
 */
package com.dortevan.deltatext.textextraction

import com.dortevan.deltatext.api.CompareService
import com.dortevan.deltatext.api.ResourceHelper
import com.dortevan.deltatext.api.SimpleCompareItem
import com.dortevan.deltatext.api.SimpleCompareRequest
import com.dortevan.deltatext.api.SimpleReportOptions
import com.dortevan.deltatext.api.ReportFileFormat
import com.dortevan.deltatext.compare.model.FileType
import com.dortevan.deltatext.compare.model.ImageSupportStrategy
import com.dortevan.deltatext.jaxb.DeltaTextConfig
import com.dortevan.deltatext.service.ConfigUtils

import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage

import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.apache.pdfbox.util.Matrix
import org.junit.After
import org.junit.Test

class ImageSupportTest {

    /**
     * The test turns image support on in the config object that ConfigUtils returns, so it is
     * turned off again after each test; otherwise later tests would run with it on.
     */
    @After
    void disableImageSupport() {
        ConfigUtils.getConfig(DeltaTextConfig).imageSupport.enabled = false
    }

    /** Page 1: a caption and an image of words; page 2: an image with more than ten text blocks over it. */
    static byte[] pdfWithImages() {
        def document = new PDDocument()
        // Each pair makes one page: the words painted into its picture, and how many 'overlay'
        // strings are written over that picture.
        [['ZEBRA QUICK', 0], ['HIDDEN WORDS', 11]].each { String imageWords, int overlayCount ->
            def page = new PDPage()
            document.addPage(page)
            def picture = new BufferedImage(600, 120, BufferedImage.TYPE_INT_RGB)
            picture.createGraphics().with {
                color = Color.WHITE
                fillRect(0, 0, 600, 120)
                color = Color.BLACK
                font = new Font(Font.SANS_SERIF, Font.BOLD, 60)
                drawString(imageWords, 20, 85)
                dispose()
            }
            // The picture covers x 50 to 550 and y 400 to 500 in points; withCloseable closes the
            // content stream before the document is saved.
            new PDPageContentStream(document, page).withCloseable { content ->
                content.drawImage(LosslessFactory.createFromImage(document, picture), 50, 400, 500, 100)
                content.beginText()
                content.setFont(PDType1Font.HELVETICA, 12)
                content.setTextMatrix(Matrix.getTranslateInstance(50, 100))
                content.showText('caption')
                (0..<overlayCount).each {
                    // Overlays step 40 points from x 60, so the eleventh sits at x 460, y 450,
                    // inside the picture's box; the caption at y 100 lies below it.
                    content.setTextMatrix(Matrix.getTranslateInstance(60 + it * 40, 450))
                    content.showText('overlay')
                }
                content.endText()
            }
        }
        def bytes = new ByteArrayOutputStream()
        document.save(bytes)
        document.close()
        bytes.toByteArray()
    }

    static String extractedText(ImageSupportStrategy strategy) {
        def pdf = new SimpleCompareItem(ResourceHelper.createTypedResource('images.pdf', pdfWithImages(), FileType.PDF))
        pdf.compareOptions.imageSupportStrategy = strategy
        def request = new SimpleCompareRequest().setSource(pdf)
                .setTarget(new SimpleCompareItem(ResourceHelper.createTypedResource('empty.txt', '')))
        def report = new String(new CompareService().compare(request, ReportFileFormat.HTML, new SimpleReportOptions()).report, 'UTF-8')
        // Tags become spaces so words next to markup stay apart, and upper-casing lets the checks
        // ignore case.
        report.replaceAll('<[^>]*>', ' ').toUpperCase()
    }

    @Test
    void strategiesDecideWhichImagesAndTextReachTheComparison() {
        // Before the switch is on, ENABLED reads no picture but keeps all written text.
        def plain = extractedText(ImageSupportStrategy.ENABLED)
        assert plain.contains('CAPTION') && plain.contains('OVERLAY') && !plain.contains('ZEBRA')

        ConfigUtils.getConfig(DeltaTextConfig).imageSupport.enabled = true
        // With the switch on, the first picture is read; the second, under eleven text strings, is
        // not, and the overlay text stays.
        def enabled = extractedText(ImageSupportStrategy.ENABLED)
        assert enabled.contains('ZEBRA') && enabled.contains('OVERLAY') && !enabled.contains('HIDDEN')

        // OVERRIDE reads both pictures and drops the text written over them, while the caption
        // outside stays.
        def overridden = extractedText(ImageSupportStrategy.OVERRIDE)
        assert overridden.contains('ZEBRA') && overridden.contains('HIDDEN') && !overridden.contains('OVERLAY')
        assert overridden.contains('CAPTION')

        // DISABLED reads no picture even with the switch on.
        assert !extractedText(ImageSupportStrategy.DISABLED).contains('ZEBRA')
    }
}
