/*
 * Input file for a document normalized to LDM XML: the preprocessors run in order (normalizer,
 * then stylesheets), and the text of each block of the resulting XML (paragraph, table cell,
 * footnote, endnote, header, footer) becomes one line of content. The diff split points are the
 * compared-token positions where the blocks meet, so a change never runs across two blocks.
 */
package com.dortevan.deltatext.diffutils.input

import com.dortevan.deltatext.charreporting.RequestConfig
import com.dortevan.deltatext.compare.model.TypedBinaryResource
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.InputFilePreprocessor
import com.dortevan.deltatext.diffutils.whitespace.WhitespaceDefinition
import com.dortevan.deltatext.service.NormalizationUtils

import java.nio.charset.StandardCharsets

import org.apache.commons.lang3.StringEscapeUtils

class NormalizedInputFileImpl extends InputFileImpl implements InputFileWithIgnoredTokens {
	private static final String BLOCK_TAG = /<\/?(paragraph|td|footnote|endnote|header|footer)(\s[^>]*)?>/

	/**
	 * Set while the base constructor extracts the content, so it has no initializer.
	 */
	int[] diffSplitPoints

	NormalizedInputFileImpl(final TypedBinaryResource resource, final WhitespaceDefinition whitespaceDefinition, final List<InputFilePreprocessor> preprocessors) {
		super(resource, whitespaceDefinition, preprocessors, null)
	}

	@Override protected void extractFileContent(final RequestConfig requestConfig) {
		String ldm = new String(preProcessInputStream(new ByteArrayInputStream(resource.bytes)).bytes, StandardCharsets.UTF_8)
		String text = NormalizationUtils.removeAllTags(ldm.replaceAll(BLOCK_TAG, '\n'))
		List<String> blocks = StringEscapeUtils.unescapeXml(text).readLines()*.trim().findAll()
		content = blocks.join('\n')
		processedContent = content
		// Each pair of consecutive values is the start (inclusive) and end (exclusive) of a block.
		int blockStart = 0
		diffSplitPoints = ([0] + blocks.collect { blockStart += tokenizeStringWithNoWhitespace(it, whitespacePattern).size() }) as int[]
	}
}
