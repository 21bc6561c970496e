/*
 * Transforms preprocessing input with a stylesheet held as a BinaryResource, timing each
 * transformation with a LoggingStopWatch that is created from this instance. The instance declares
 * a dedicated logger and start and stop message closures for that timing. The supplied stream is
 * closed whether the transformation succeeds or throws.
 */
package com.dortevan.deltatext.diffutils.inputfilepreprocessing

import com.dortevan.deltatext.compare.model.BinaryResource
import com.dortevan.deltatext.logging.Chronometerable
import com.dortevan.deltatext.logging.LoggingStopWatch
import com.dortevan.deltatext.service.TransformationUtil

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

import org.apache.commons.io.IOUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.slf4j.event.Level

/**
 * Employs a StyleSheet stored as a BinaryResource to transform InputStreams supplied as oldFileContent.
 */
@EqualsAndHashCode
@ToString
class StyleSheetInputFilePreprocessorImpl implements InputFilePreprocessor, Chronometerable{

	/**
	 * The logger name is the request/response prefix followed by the fully qualified class name,
	 * so its level can be set under that prefix.
	 */
	private static final Logger REQUEST_RESPONSE_LOG = LoggerFactory.getLogger("deltatext.request.response.${StyleSheetInputFilePreprocessorImpl.getName()}")

	final BinaryResource styleSheet

	final Logger logger = REQUEST_RESPONSE_LOG
	final Closure<String> startMessageGenerator = { String procName -> "processor: ${procName}" }
	/**
	 * The time is formatted with grouping separators in the default locale, so 12345 prints as
	 * "12,345" where commas group digits.
	 */
	final Closure<String> stopMessageGenerator = { Long time -> "  Took ${String.format('%,d', time)} ms to preprocess content." }

	StyleSheetInputFilePreprocessorImpl(final BinaryResource styleSheet) {
		this.styleSheet = styleSheet
	}

	/**
	 * Returns the supplied oldFileContent as transformed by the supplied stylesheet.
	 * The supplied stream is always closed.
	 */
	@Override
	InputStream modifyFileContent(final InputStream oldFileContent) {
		InputStream result = null

		try {
			def loggingStopWatch = LoggingStopWatch.createInstance(this, Level.INFO)
			loggingStopWatch.timeStart(StyleSheetInputFilePreprocessorImpl.getSimpleName())
			// If the transformation throws, timeStop is skipped and the exception propagates after
			// the finally block runs.
			result = TransformationUtil.transform(oldFileContent, styleSheet)
			loggingStopWatch.timeStop()
		} finally {
			// closeQuietly suppresses errors from closing, so a failure on close cannot hide a
			// transformation exception.
			IOUtils.closeQuietly(oldFileContent)
		}

		return result
	}
}
