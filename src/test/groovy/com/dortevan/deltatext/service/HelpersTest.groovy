/*
 * Tests service helpers. TransformationUtil must keep entity references through XSLT, escape and
 * decode them for the Xampex transform, add an XML declaration and report failed transforms.
 * NormalizationUtils must strip tags and PDF metadata. ExtractedFileResource must hold a file's
 * text, and ReportType.requestDefault must follow the request flags.
 */
package com.dortevan.deltatext.service

import com.dortevan.deltatext.api.ReportFileFormat
import com.dortevan.deltatext.api.ReportLayoutType
import com.dortevan.deltatext.api.ResourceHelper
import com.dortevan.deltatext.compare.model.CompareRequestInfo
import com.dortevan.deltatext.compare.model.ExtractedFileResource
import com.dortevan.deltatext.compare.model.FileType
import com.dortevan.deltatext.compare.model.ReportType
import com.dortevan.deltatext.exception.DeltaTextException

import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class HelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder()

    /**
     * The stylesheet wraps the text of the p element in b and omits the XML declaration, so the
     * output can be compared exactly.
     */
    static final XSL = '''<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
        <xsl:output omit-xml-declaration="yes"/><xsl:template match="/"><b><xsl:value-of select="//p"/></b></xsl:template></xsl:stylesheet>'''

    static String text(InputStream stream) { stream.getText('UTF-8') }

    @Test
    void transformationsKeepEntitiesAndAddDirectives() {
        def input = ResourceHelper.createBinaryResource('a.xml', '<doc><p>one &sect; two</p></doc>'.bytes)
        def transformed = TransformationUtil.transform(input, ResourceHelper.createBinaryResource('s.xsl', XSL.bytes))
        // The entity comes out as the reference text, not as the character it names, and the
        // result is typed XML.
        assert new String(transformed.bytes, 'UTF-8') == '<b>one &sect; two</b>' && transformed.type == FileType.XML

        def xampex = TransformationUtil.transformXampex(input)
        // The Xampex transform escapes the ampersand of the reference and writes a standalone
        // UTF-8 declaration first.
        assert new String(xampex.bytes, 'UTF-8').startsWith('<?xml version="1.0" encoding="UTF-8" standalone="yes"?><doc><p>one &amp;sect; two')
        // Only an escaped named reference is restored; a lone &amp; and non-ASCII text stay as
        // they are.
        assert TransformationUtil.decodeEntity('one &amp;sect; &amp; café') == 'one &sect; &amp; café'
        assert text(TransformationUtil.addXmlDirective(new ByteArrayInputStream('<a/>'.bytes))) == '<?xml version="1.0"?><a/>'

        try {
            // An invalid stylesheet surfaces as DeltaTextException rather than a transformer
            // error.
            TransformationUtil.transform(input, ResourceHelper.createBinaryResource('bad.xsl', '<xsl:nothing/>'.bytes))
            assert false
        } catch (DeltaTextException e) {
            assert e.message.contains('Failed to transform')
        }
    }

    @Test
    void normalizationUtilsStripTagsAndVolatileMetadata() {
        // Tags are removed without adding spaces, so a<b>c</b> becomes ac while existing spaces
        // stay.
        assert NormalizationUtils.removeAllTags('a<b>c</b> <p x="1">d</p>') == 'ac d'
        def ldm = '<create.date date="2026.Dec.24 10:30:00"/><fonts><font id="F1"/></fonts><line font="F12" referenceId="7">x<image src="i"/></line>'
        // The create.date, fonts and image elements are dropped, the font id digits become *, and
        // referenceId becomes *.
        assert NormalizationUtils.removePdfNormalizationMetadata(ldm) == '<line font="F*" referenceId="*">x</line>'
    }

    @Test
    void extractedFileResourceHoldsTheFilesText() {
        def file = folder.newFile('a.html')
        file.text = '<html><body><p>Some words</p></body></html>'
        // The HTML body text is extracted; trim drops the surrounding whitespace.
        assert ExtractedFileResource.createIfNotNull(file).content.trim() == 'Some words'
        // A null file gives a null resource.
        assert ExtractedFileResource.createIfNotNull(null) == null
    }

    @Test
    void reportTypeFollowsTheRequest() {
        def type = ReportType.requestDefault(new CompareRequestInfo(inlineReport: true, pdfReport: true, abbreviateLengthyMatches: true))
        assert type.layoutType == ReportLayoutType.INLINE && type.format == ReportFileFormat.PDF && type.abbreviate
        // Without flags the defaults are side by side and HTML.
        assert ReportType.requestDefault(new CompareRequestInfo()).with { layoutType == ReportLayoutType.SIDE_BY_SIDE && format == ReportFileFormat.HTML }
    }
}
