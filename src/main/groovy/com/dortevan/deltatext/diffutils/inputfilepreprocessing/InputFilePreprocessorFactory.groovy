/*
 * Builds the ordered list of input preprocessors for one file type from flags set through chained
 * setters. The file type is fixed at construction. The defaultPreprocessors map holds, per type,
 * closures that build each preprocessor only when called, so they read styleSheet and
 * multiColumnSupport as they stand at that moment. createPreprocessors checks five named slots in
 * a fixed order and appends the ones that exist for the type and whose condition holds. Set the
 * flags before calling it.
 */
package com.dortevan.deltatext.diffutils.inputfilepreprocessing

import com.dortevan.deltatext.compare.model.BinaryResource
import com.dortevan.deltatext.compare.model.FileType
import com.dortevan.deltatext.service.FileExtractionUtils

/**
 * Constructs preprocessors depending on content type and temporary processing settings
 */
class InputFilePreprocessorFactory {
	/**
	 * These stylesheets are read from the classpath once, at class initialisation, and every
	 * instance shares them; the PDF, MSWORD and MSWORD97 entries all use the header/footer one.
	 */
	static final DEFAULT_JAXML_FOOTNOTE_STYLESHEET = FileExtractionUtils.readBinaryClasspathFile('footnote_recognition_jaxml.xsl')
	static final DEFAULT_LDM_FOOTNOTE_STYLESHEET = FileExtractionUtils.readBinaryClasspathFile('footnote_recognition_ldm.xsl')
	static final DEFAULT_LDM_HEADER_FOOTER_STYLESHEET = FileExtractionUtils.readBinaryClasspathFile('ignore_header_footer_ldm.xsl')
	static final WORD_LDM_FOOTNOTE_STYLESHEET = FileExtractionUtils.readBinaryClasspathFile('footnote_endnote_recognition_ldm.xsl')

	/**
	 * Looked up in defaultPreprocessors; a type with no entry yields an empty list.
	 */
	final FileType fileType

	/**
	 * Only the XML entry has a 'styleSheet' slot, so this has no effect for other types.
	 */
	BinaryResource styleSheet = null
	boolean footnoteRecognition = false
	boolean ignoreHeaderFooterInfo = false
	/**
	 * Only the PDF normalization closure reads this.
	 */
	boolean multiColumnSupport = false

	/**
	 * Map of preprocessors for each file type. If in current processing some of these preprocessors should be
	 * activated, it can be accomplished via additional policies.
	 */
	final Map<FileType, Map<String, Closure<? extends InputFilePreprocessor>>> defaultPreprocessors =
	[
	    (FileType.XML):
	    	['alwaysActive': {new XmlValidatingPreprocessorImpl()},
			 'styleSheet': {new StyleSheetInputFilePreprocessorImpl(styleSheet)},
	     	 'footnoteLocation': {new StyleSheetInputFilePreprocessorImpl(DEFAULT_JAXML_FOOTNOTE_STYLESHEET)}],
	    (FileType.PDF):
	        ['normalization': {new NormalizingFilePreProcessorImpl(NormalizingFilePreProcessorImpl.NormalizerType.PDF_NORMALIZER, multiColumnSupport)},
			 'headerFooterInfo': {new StyleSheetInputFilePreprocessorImpl(DEFAULT_LDM_HEADER_FOOTER_STYLESHEET)},
	         'footnoteLocation': {new StyleSheetInputFilePreprocessorImpl(DEFAULT_LDM_FOOTNOTE_STYLESHEET)}],
		(FileType.XAMPEX):
			['alwaysActive': {new XampexInputFilePreprocessorImpl()}],
	    (FileType.MSWORD):
	        ['normalization': {new NormalizingFilePreProcessorImpl(NormalizingFilePreProcessorImpl.NormalizerType.DOCX_NORMALIZER)},
			 'headerFooterInfo': {new StyleSheetInputFilePreprocessorImpl(DEFAULT_LDM_HEADER_FOOTER_STYLESHEET)},
	         'footnoteLocation': {new StyleSheetInputFilePreprocessorImpl(WORD_LDM_FOOTNOTE_STYLESHEET)}],
	    (FileType.MSWORD97):
	        ['normalization': {new NormalizingFilePreProcessorImpl(NormalizingFilePreProcessorImpl.NormalizerType.DOC_NORMALIZER)},
			 'headerFooterInfo': {new StyleSheetInputFilePreprocessorImpl(DEFAULT_LDM_HEADER_FOOTER_STYLESHEET)},
	         'footnoteLocation': {new StyleSheetInputFilePreprocessorImpl(WORD_LDM_FOOTNOTE_STYLESHEET)}],
		(FileType.HTML):
			['footnoteLocation': {new HtmlFootnoteDetectorPreprocessorImpl()}]
	]

	/**
	 * Creates instance of InputFilePreprocessorFactory. To change policies use corresponding setters.
	 */
	InputFilePreprocessorFactory(FileType fileType) {
		this.fileType = fileType
	}

	/**
	 * Creates preprocessor's list depending on policies' configuration
	 *
	 * @return list of configured preprocessors
	 */
	List<InputFilePreprocessor> createPreprocessors() {
		List<InputFilePreprocessor> result = []
		// This is null for any type missing from the map, which skips every append below.
		def preprocessorsForCurrentFileType = defaultPreprocessors[fileType]

		// A missing slot name gives a null closure, which ?.call() skips; a closure returning null
		// is skipped as well.
		def appendToResultIfCondition = { boolean condition, Closure<InputFilePreprocessor> preprocessorGen ->
			if (condition) {
				preprocessorGen?.call()?.with { result << it }
			}
		}

		if (preprocessorsForCurrentFileType) {
			// The order of these calls sets the list order. For example, MSWORD with only
			// footnoteRecognition set gives [DOCX normalizer, Word footnote stylesheet]:
			// alwaysActive and styleSheet are absent and headerFooterInfo is off.
			appendToResultIfCondition true, preprocessorsForCurrentFileType.alwaysActive
			appendToResultIfCondition styleSheet != null, preprocessorsForCurrentFileType.styleSheet
			// Only the PDF and Word types have a 'normalization' slot.
			appendToResultIfCondition isNormalizationRequired(), preprocessorsForCurrentFileType.normalization
			appendToResultIfCondition ignoreHeaderFooterInfo, preprocessorsForCurrentFileType.headerFooterInfo
			appendToResultIfCondition footnoteRecognition, preprocessorsForCurrentFileType.footnoteLocation
		}

		result
	}

	/**
	 * Either stylesheet-based option forces normalization, which lands before the LDM stylesheet
	 * steps in the list.
	 */
	private boolean isNormalizationRequired() {
		footnoteRecognition || ignoreHeaderFooterInfo
	}

	/**
	 * Each setter returns this for chaining; passing null drops the XML stylesheet step.
	 */
	InputFilePreprocessorFactory setStyleSheet(BinaryResource styleSheet) {
		this.styleSheet = styleSheet
		this
	}

	InputFilePreprocessorFactory setFootnoteRecognition(boolean footnoteRecognition) {
		this.footnoteRecognition = footnoteRecognition
		this
	}

	InputFilePreprocessorFactory setIgnoreHeaderFooterInfo(boolean ignoreHeaderFooterInfo) {
		this.ignoreHeaderFooterInfo = ignoreHeaderFooterInfo
		this
	}

	InputFilePreprocessorFactory setMultiColumnSupport(boolean multiColumnSupport) {
		this.multiColumnSupport = multiColumnSupport
		this
	}
}
