/*
 * Turns a Word document stream into the JAXB-marshalled XML of a wordldm Document. The constructor
 * picks a .docx or .doc builder factory once. Each normalize call then builds the Document from
 * the input and marshals it into a byte array returned as a stream.
 */
package com.dortevan.deltatext.normalization

import com.dortevan.deltatext.diffutils.inputfilepreprocessing.NormalizingFilePreProcessorImpl
import com.dortevan.deltatext.normalization.wordldm.Doc2Ldm
import com.dortevan.deltatext.normalization.wordldm.Document
import com.dortevan.deltatext.normalization.wordldm.Docx2Ldm
import com.dortevan.deltatext.normalization.wordldm.LdmBuilder
import javax.xml.bind.JAXBContext
import javax.xml.bind.Marshaller
import org.apache.commons.io.IOUtils

/**
 * MS Words documents normalizer.
 *
 */
class WordDocumentNormalizerImpl  implements DocumentNormalizer {
    /**
     * Building a JAXBContext is costly and the context is thread-safe, so one is shared; each
     * instance creates its own Marshaller.
     */
    private static final JAXBContext JC = JAXBContext.newInstance(Document.class)

    private Marshaller marshaller

    /**
     * Takes the input stream and returns the builder for the chosen Word format.
     */
    private Closure<LdmBuilder> builderFactory


    WordDocumentNormalizerImpl(NormalizingFilePreProcessorImpl.NormalizerType type) {
        super()
        this.marshaller = JC.createMarshaller()
        switch (type) {
            case NormalizingFilePreProcessorImpl.NormalizerType.DOCX_NORMALIZER:
                builderFactory = { final InputStream oldContent -> Docx2Ldm.builder(oldContent) as LdmBuilder }
                break
            case NormalizingFilePreProcessorImpl.NormalizerType.DOC_NORMALIZER:
                builderFactory = { final InputStream oldContent -> Doc2Ldm.builder(oldContent) as LdmBuilder }
                break
            default:
                // Any other type fails at construction, so normalize never runs with an unset
                // factory.
                throw new IllegalArgumentException("Wrong Word document type")
        }
    }

    @Override
    InputStream normalize(final InputStream oldContent) {
        def ldm
        try {
            def ldmBuilder = builderFactory.call(oldContent)

            ldm = ldmBuilder.buildLdm()
        } finally {
            // The input is closed once buildLdm has read it, or when reading it failed.
            IOUtils.closeQuietly(oldContent)
        }
        return new ByteArrayInputStream(marshalDocument(ldm))
    }

    private byte[] marshalDocument(Document doc) {
        // Starts with 10 KB of capacity and grows as the marshalled output needs.
        def buffer = new ByteArrayOutputStream(10240)
        marshaller.marshal(doc, buffer)
        return buffer.toByteArray()
    }
}
