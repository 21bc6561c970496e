/*
 * Converts a PDF stream into the XML output of the PdfNormalizer library. The input is first
 * written to a temporary file, then the converter runs on three sibling paths (PDF in, text and
 * XML out), and the XML is read back as an in-memory stream. A finally block deletes the temporary
 * files and closes the input whether conversion succeeds or throws.
 */
package com.dortevan.deltatext.normalization

import com.thomson.pdfnormalizer.PdfNormalizer
import com.dortevan.deltatext.exception.DeltaTextException
import com.thomsonwest.codes.utilities.UUIDGenerator
import java.nio.file.Files
import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * PDF normalizer impl.
 *
 */
class PdfDocumentNormalizerImpl implements DocumentNormalizer {

    private static final Logger logger = LoggerFactory.getLogger(PdfDocumentNormalizerImpl)

    /**
     * Passed to the converter's multi-column layout setting; fixed for the life of the instance.
     */
    private final boolean multiColumnSupport

    PdfDocumentNormalizerImpl(boolean multiColumnSupport) {
        super()
        this.multiColumnSupport = multiColumnSupport
    }

    @Override
    InputStream normalize(final InputStream oldContent) {
        // A fresh UUID base name keeps concurrent calls from sharing files; the paths are
        // relative, so the files land in the process working directory.
        def tempFileName = UUIDGenerator.getInstance().getUuidAsString()
        def pdfFilePath = tempFileName + ".pdf"
        def txtFilePath = tempFileName + ".txt"
        def xmlFilePath = tempFileName + ".xml"
        def pdfFile = new File(pdfFilePath)
        def txtFile = new File(txtFilePath)
        def xmlFile = new File(xmlFilePath)

        try {
            pdfFile.append(oldContent)
            def pdf2ldm = new PdfNormalizer()
            pdf2ldm.setCorrectSpacing(true)
            pdf2ldm.setIdentifyTables(false)
            pdf2ldm.setMulticolumnSupport(multiColumnSupport)

            logger.debug("starting to convert PDF " + pdfFile.absolutePath)
            // convertPDF signals failure by returning false, which is turned into a
            // DeltaTextException; only the XML output is read back.
            if (!pdf2ldm.convertPDF(pdfFilePath, txtFilePath, xmlFilePath)) {
                throw new DeltaTextException("Error normalizing PDF file")
            }

            // The XML is read fully into memory before the finally block deletes it, so the
            // returned stream stays usable after cleanup.
            return new ByteArrayInputStream(FileUtils.readFileToByteArray(xmlFile))
        }
        finally {
            // Each deletion has its own try so that one failure does not stop the rest;
            // deleteIfExists also copes with outputs the converter never wrote.
            try {
                logger.debug("deleting temp file " + pdfFile.absolutePath)
                Files.deleteIfExists(pdfFile.toPath())
            } catch (IOException e){
                // NOP
            }

            try {
                logger.debug("deleting temp file " + txtFile.absolutePath)
                Files.deleteIfExists(txtFile.toPath())
            } catch (IOException e){
                // NOP
            }

            try {
                logger.debug("deleting temp file " + xmlFile.absolutePath)
                Files.deleteIfExists(xmlFile.toPath())
            } catch (IOException e){
                // NOP
            }

            // The caller's stream is closed here on both success and failure.
            IOUtils.closeQuietly(oldContent)
        }
    }


}
