/*
 * Runs the XAMPEX transformation on the input and wraps the transformed stream in a temporary
 * BinaryResource. It then extracts that resource's entity-decoded text and returns the text as an
 * in-memory stream.
 */
package com.dortevan.deltatext.diffutils.inputfilepreprocessing

import com.dortevan.deltatext.compare.model.BinaryResourceImpl
import com.dortevan.deltatext.service.FileExtractionUtils
import com.dortevan.deltatext.service.TransformationUtil

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

import java.nio.charset.StandardCharsets

/**
 * Runs the XAMPEX transformation on the supplied oldFileContent and returns its entity-decoded text as a UTF-8 InputStream.
 */
@EqualsAndHashCode
@ToString
class XampexInputFilePreprocessorImpl implements InputFilePreprocessor {

	@Override
	InputStream modifyFileContent(final InputStream oldFileContent) {
		def tempStream = TransformationUtil.transformXampex(oldFileContent)
		def tempResource = BinaryResourceImpl.fromInputStream('xampex_temp_resource', tempStream)
		def stringContent = FileExtractionUtils.extractTextEntityDecoded(tempResource)
		// The whole text is held in memory, and it is encoded explicitly as UTF-8 rather than in
		// the platform default charset.
		new ByteArrayInputStream(stringContent.getBytes(StandardCharsets.UTF_8))
	}
}
