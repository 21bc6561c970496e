/*
 * Strips a leading UTF-8 byte order mark, then peeks at the next five bytes without consuming
 * them; if they decode to "<?xml" the stream is returned as is, otherwise it goes to
 * TransformationUtil.addXmlDirective.
 */
package com.dortevan.deltatext.diffutils.inputfilepreprocessing

import com.dortevan.deltatext.service.TransformationUtil

import java.nio.charset.StandardCharsets

class XmlValidatingPreprocessorImpl implements InputFilePreprocessor {
    public static final byte[] BOM = [(byte) 0xEF, (byte) 0xBB, (byte) 0xBF]

    @Override
    public InputStream modifyFileContent(final InputStream oldFileContent) {

        // A capacity of five covers the largest unread below, the five-byte directive peek.
        final pbis = new PushbackInputStream(oldFileContent, 5)
        //Three bytes to remove UTF-8 BOM that can mimic certain characters.

        def bomBuffer = new byte[BOM.length]
        // Only the bytes actually read are pushed back
        int bomLength = pbis.read(bomBuffer)
        // Groovy compares the arrays by content, so a matching BOM is not pushed back and is
        // dropped.
        if (bomLength > 0 && BOM != bomBuffer) {
            pbis.unread(bomBuffer, 0, bomLength)
        }

        //What we want to match: <?xml

        //Five byte buffer to check for the utf-8 xml directive
        def xmlDirectiveBuffer = new byte[5]
        int directiveLength = pbis.read(xmlDirectiveBuffer)

        def string = new String(xmlDirectiveBuffer, StandardCharsets.UTF_8)
        // read returns -1 at end of stream, so nothing is unread then.
        if (directiveLength > 0) {
            pbis.unread(xmlDirectiveBuffer, 0, directiveLength)
        }

        return string == "<?xml" ? pbis : TransformationUtil.addXmlDirective(pbis)
    }
}
