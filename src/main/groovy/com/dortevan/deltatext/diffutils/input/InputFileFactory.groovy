/*
 * Picks the InputFile implementation for a resource. It builds a normalized variant whenever any
 * of the given preprocessors is a NormalizingFilePreProcessorImpl, and builds InputFileImpl
 * otherwise.
 */
package com.dortevan.deltatext.diffutils.input

import com.dortevan.deltatext.charreporting.RequestConfig
import com.dortevan.deltatext.compare.model.TypedBinaryResource
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.InputFilePreprocessor
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.NormalizingFilePreProcessorImpl
import com.dortevan.deltatext.diffutils.whitespace.WhitespaceDefinition

/**
 * Factory for for creating InputFile instances.
 */
class InputFileFactory {

	static InputFile createInputFileInstance(final TypedBinaryResource resource, final WhitespaceDefinition whitespaceDefinition, final List<InputFilePreprocessor> preprocessors, final RequestConfig requestConfig) {
		// The whole list is checked, so the normalizing preprocessor's position in it does not
		// matter.
		if(preprocessors.any { it instanceof NormalizingFilePreProcessorImpl }) {
			// The normalized variant is built without the request config; only InputFileImpl
			// receives it.
			return new NormalizedInputFileImpl(resource, whitespaceDefinition, preprocessors)
		} else {
			return new InputFileImpl(resource, whitespaceDefinition, preprocessors, requestConfig)
		}
	}

}
