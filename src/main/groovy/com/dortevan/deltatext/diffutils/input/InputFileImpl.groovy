/*
 * Keeps two copies of a resource's extracted text. The content copy is shown to the user and is
 * tokenized with its original whitespace. The processedContent copy is used for comparison and is
 * tokenized with whitespace dropped. Extraction fills both copies with the same text, and content
 * preprocessors then change each one separately. The token mapping and the validity check relate
 * the two token lists.
 */
package com.dortevan.deltatext.diffutils.input

import com.dortevan.deltatext.charreporting.RequestConfig
import com.dortevan.deltatext.compare.model.BinaryResourceImpl
import com.dortevan.deltatext.compare.model.TypedBinaryResource
import com.dortevan.deltatext.diffutils.diffpreprocessing.ContentPreProcessor
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.InputFilePreprocessor
import com.dortevan.deltatext.diffutils.whitespace.WhitespaceDefinition
import com.dortevan.deltatext.service.FileExtractionUtils

import groovy.transform.EqualsAndHashCode
import groovy.transform.PackageScope
import groovy.transform.ToString
import groovy.util.logging.Slf4j

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * NOTE: This class is package scoped because it should only be instantiated through
 * the InputFileFactory class. This means constructor calls outside of this package
 * will fail, but also that tests for InputFileImpl *must* be contained within the
 * com.dortevan.deltatext.diffutils.input package.
 */
@Slf4j
@EqualsAndHashCode
@ToString
class InputFileImpl extends AbstractInputFile {
	// Dedicated logger for request/response logging, separate from the class logger
	private static final Logger REQUEST_RESPONSE_LOG = LoggerFactory.getLogger("deltatext.request.response.${InputFileImpl.name}")

	String content
	String processedContent
	final Logger logger = REQUEST_RESPONSE_LOG

	/**
	 * Constructor with only a resource.
	 */
	@PackageScope InputFileImpl(final TypedBinaryResource resource) {
		// Uses default whitespace and passes null preprocessors and a null request config to the
		// base class.
		super(resource, WhitespaceDefinition.DEFAULT, null, null)
	}

	@PackageScope InputFileImpl(final TypedBinaryResource resource, final WhitespaceDefinition whitespaceDefinition, final List<InputFilePreprocessor> preprocessors, final RequestConfig requestConfig) {
		super(resource, whitespaceDefinition, preprocessors, requestConfig)
	}

	@Override protected boolean processComparedFileContent(final ContentPreProcessor processor) {
		final String newComparedContent = processor.modifyContent(processedContent)
		// By Groovy truth, a null or empty result leaves processedContent unchanged and returns
		// false. A non-empty result is stored, and the assigned string coerces to true. For
		// example, a processor returning "" reports no change.
		return newComparedContent ?
			processedContent = newComparedContent :
			newComparedContent
	}

	@Override protected boolean processDisplayedFileContent(final ContentPreProcessor processor) {
		final String newDisplayedContent = processor.modifyContent(content)
		// Same rule as above, applied to the displayed copy.
		return newDisplayedContent ?
			content = newDisplayedContent :
			newDisplayedContent
	}

	@Override protected void extractFileContent(final RequestConfig requestConfig) {
		try {
			if (preprocessors) {
				// Preprocessors work on the raw bytes. The result is rewrapped under the original
				// name and type so that text extraction treats it like the source.
				def preprocessedInputStream = preProcessInputStream(new ByteArrayInputStream(resource.bytes))
				def preprocessedResource = BinaryResourceImpl.fromInputStream(resource.name, preprocessedInputStream).withType(resource.type)

				content = FileExtractionUtils.extractText(preprocessedResource, requestConfig)
				// Both copies start identical; later content preprocessors make them diverge.
				processedContent = content
			} else {
				content = FileExtractionUtils.extractText(resource, requestConfig)
				processedContent = content
			}
		} catch (IOException ioException) {
			// I/O failures are logged with the resource name and rethrown unchecked, so callers
			// never see IOException.
			String message = "Caught an IOException while processing: $resource.name"
			log.error(message, ioException)
			throw new RuntimeException(message, ioException)
		}
	}

	@Override List<String> tokenizeWithOriginalWhitespace() {
		tokenizeString(content, whitespacePattern, originalWhitespaceConverter)
	}

	@Override List<String> tokenizeWithNoWhitespace() {
		tokenizeStringWithNoWhitespace(processedContent, whitespacePattern)
	}

	@Override
	int[] getComparedToDisplayedTokenMapping() {
		// Re-tokenizes processedContent on every call; nothing is cached.
		int numberOfComparedTokens = tokenizeWithNoWhitespace().size()

		Integer offsetIfFirstTokenIsWhitespace = startsWithWhitespace(content) ? 1 : 0
		// Assumes displayed tokens alternate word and whitespace, so compared token i sits at
		// displayed index 2i, shifted by one when content opens with whitespace. Two compared
		// tokens give [0, 2], or [1, 3] after leading whitespace.
		return (0..<numberOfComparedTokens).collect {it * 2 + offsetIfFirstTokenIsWhitespace}
	}

	@Override boolean isValid() {
		// Delegates to the base check, passing the displayed token list first and the compared
		// list second.
		isTokenMappingValid(tokenizeWithOriginalWhitespace(), tokenizeWithNoWhitespace())
	}
}
