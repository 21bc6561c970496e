/*
 * Turns a compare request into a diff summary by building source and target input files, running a
 * fixed sequence of content preprocessors over them, diffing them and logging the run. For each
 * side, evaluate builds a preprocessor stack from the file type and options, then wraps the
 * resource as an InputFile with a whitespace definition. Content preprocessors change both files
 * in place: first each file on its own, then both together. Only after that does DiffUtilsTextImpl
 * diff the prepared files and build the report. The timing and summary are then logged for
 * file-set requests that carry user log info.
 */
package com.dortevan.deltatext.diffutils.generate;

import com.dortevan.deltatext.api.CompareItem;
import com.dortevan.deltatext.api.CompareRequest;
import com.dortevan.deltatext.api.ReportLayoutType;
import com.dortevan.deltatext.api.ReportOptions;
import com.dortevan.deltatext.charreporting.RequestConfig;
import com.dortevan.deltatext.compare.model.CompareFileSet;
import com.dortevan.deltatext.diffutils.diffpreprocessing.CaseNormalizingPreProcessor;
import com.dortevan.deltatext.diffutils.diffpreprocessing.HyphenCarriageReturnNormalizingPreProcessor;
import com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency.CustomCharacterEquivalencyDefinition;
import com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency.CustomCharacterEquivalencyPreProcessor;
import com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency.CustomCharacterEquivalencyRules;
import com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency.EntityResolvingPreProcessor;
import com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency.NumericCharacterEntityPreProcessor;
import com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency.NumericCharacterEntityWhitespacePreProcessor;
import com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace.RegexFindAndReplacePatternBuilder;
import com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace.RegexFindAndReplacePreProcessor;
import com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace.patterns.FindAndDoPattern;
import com.dortevan.deltatext.diffutils.dtd.EntityResolvingDtd;
import com.dortevan.deltatext.diffutils.dtd.EntityResolvingDtdImpl;
import com.dortevan.deltatext.diffutils.input.InputFile;
import com.dortevan.deltatext.diffutils.input.InputFileFactory;
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.InputFilePreprocessor;
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.InputFilePreprocessorFactory;
import com.dortevan.deltatext.diffutils.service.DiffUtilsSummary;
import com.dortevan.deltatext.diffutils.service.DiffUtilsText;
import com.dortevan.deltatext.diffutils.service.DiffUtilsTextImpl;
import com.dortevan.deltatext.diffutils.whitespace.WhitespaceDefinition;
import com.dortevan.deltatext.logging.UserLogInfo;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This implementation of DeltaTextEvaluator Service uses the
 * InputFilePreprocessor stack.
 */

public class DeltaTextEvaluatorImpl2 implements DeltaTextEvaluator {

    private static final Logger LOG = Logger.getLogger(DeltaTextEvaluatorImpl2.class);

    /**
     * Builds the input-file preprocessor stack for one side. Footnote recognition is decided once
     * for the whole request and passed in, so both sides get the same setting. Header/footer
     * recognition is decided per file from that item's own option and resource type.
     */
    private List<InputFilePreprocessor> createPreprocessors(CompareItem item, boolean withFootnoteRecognition) {
        final boolean withHeaderFooterRecognition = DeltaTextEvaluatorUtils
                .isHeaderFooterRecognitionNeededForFile(
                        item.getCompareOptions().getIgnoreHeaderFooterInfoType(),
                        item.getResource().getType());
        InputFilePreprocessorFactory prepFactory = new InputFilePreprocessorFactory(item.getResource().getType())
            .setStyleSheet(item.getXslStylesheetResource())
            .setFootnoteRecognition(withFootnoteRecognition)
            .setMultiColumnSupport(item.getCompareOptions().isMultiColumnSupport())
            .setIgnoreHeaderFooterInfo(withHeaderFooterRecognition);
        return prepFactory.createPreprocessors();
    }

    /**
     * The RequestConfig here only carries the image support strategy. The whitespace definition
     * comes from the item's extended whitespace resource, or a default if there is none; the
     * entity preprocessors later read it back through getWhitespaceDefinition.
     */
    private InputFile createInputFileInstance(CompareItem item, List<InputFilePreprocessor> preprocessors) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setImageSupportStrategy(item.getCompareOptions().getImageSupportStrategy());
        final WhitespaceDefinition whitespaceDefinition = WhitespaceDefinition.fromResourceOrDefault(
                item.getExtendedWhitespaceResource());
        return InputFileFactory
                .createInputFileInstance(item.getResource(), whitespaceDefinition, preprocessors, requestConfig);
    }

    @Override
    public DiffUtilsSummary evaluate(CompareRequest compareRequest, ReportOptions reportOptions) {
        // Computed once from the whole request, so the source and target stacks cannot disagree
        // about footnote handling.
        final boolean footnoteRecognitionNeeded = DeltaTextEvaluatorUtils.isFootnoteRecognitionNeeded(compareRequest);

        final List<InputFilePreprocessor> sourceFilePreprocessors = createPreprocessors(compareRequest.getSource(),
                footnoteRecognitionNeeded);
        final List<InputFilePreprocessor> targetFilePreprocessors = createPreprocessors(compareRequest.getTarget(),
                footnoteRecognitionNeeded);

        final InputFile source = createInputFileInstance(compareRequest.getSource(),
                sourceFilePreprocessors);
        final InputFile target = createInputFileInstance(compareRequest.getTarget(),
                targetFilePreprocessors);

        // Both timestamps are taken after the two createInputFileInstance calls, so the logged
        // duration covers content preprocessing, diffing and reporting, but not building the input
        // files.
        final String startTime = (new Date()).toString();
        final long startTimeMills = System.currentTimeMillis();
        // Run the content preprocessors
        runContentPreprocessors(compareRequest, source, target);

        // run the evaluation
        DiffUtilsText diffUtilsText = null;
        // A request without its own report style falls back to the no-argument constructor, which
        // reads the style from configuration.
        if (compareRequest.getReportStyle() != null) {
            diffUtilsText = new DiffUtilsTextImpl(compareRequest.getReportStyle());
        } else {
            diffUtilsText = new DiffUtilsTextImpl();
        }

        // By this point both files have already been changed in place by every enabled content
        // preprocessor.
        final DiffUtilsSummary summary = diffUtilsText.computeDeltaDiffUtils(source, target, reportOptions);

        // Generate log summary
        generateLogSummary(startTimeMills, startTime, compareRequest, source, target, summary,
                reportOptions.getLayoutType());

        return summary;
    }

    // Run content preprocessors based on Compare Options
    private static void runContentPreprocessors(CompareRequest compareRequest, InputFile source, InputFile target) {

        // Run per file preprocessors
        runContentPreprocessorsForInputFile(compareRequest.getSource(), source);

        // Run per file preprocessors
        runContentPreprocessorsForInputFile(compareRequest.getTarget(), target);

        // Run for both files preprocessors
        runContentPreprocessorsForBothFiles(compareRequest, source, target);
    }

    // Run content preprocessors on both files based on the Compare Request
    private static void runContentPreprocessorsForBothFiles(CompareRequest compareRequest, InputFile source,
            InputFile target) {
        // The equivalency rules are built from both files, so this step runs only after both
        // per-file passes have finished. The same preprocessor instance is then applied to source
        // and target.
        if (compareRequest.getCharacterEquivalency() != null) {
            final CustomCharacterEquivalencyRules rules = new CustomCharacterEquivalencyDefinition(
                    compareRequest.getCharacterEquivalency(), source, target);
            CustomCharacterEquivalencyPreProcessor customCharacterEquivalencyPreProcessor = new CustomCharacterEquivalencyPreProcessor(
                    rules);
            source.processContent(customCharacterEquivalencyPreProcessor, false);
            target.processContent(customCharacterEquivalencyPreProcessor, false);
        }
        // Case folding runs after the equivalency step, so the equivalency rules are built and
        // applied before the content is case-normalized.
        if (compareRequest.getIgnoreCase()) {
            final CaseNormalizingPreProcessor lowercase = new CaseNormalizingPreProcessor();
            source.processContent(lowercase, false);
            target.processContent(lowercase, false);
        }
    }

    // Run per file content preprocessors on input file based on Compare Options
    private static void runContentPreprocessorsForInputFile(CompareItem item, InputFile inputFile) {
        // Numeric entity handling is split into two passes. This whitespace-aware pass runs first;
        // the plain NumericCharacterEntityPreProcessor runs further down, after the
        // entity-reference and hyphen passes.
        if (item.getCompareOptions().getResolveNumericCharacterEntities()) {
            inputFile.processContent(new NumericCharacterEntityWhitespacePreProcessor(
                    inputFile.getWhitespaceDefinition()), true);
        }
        // The DTD is loaded once and shared by two preprocessors. The first gets the file's
        // whitespace definition and runs with true; the second gets no whitespace definition and
        // runs with false.
        if (item.getResolveCharacterEntityReferencesDtdResource() != null) {
            final EntityResolvingDtd dtd = new EntityResolvingDtdImpl(
                    item.getResolveCharacterEntityReferencesDtdResource());
            EntityResolvingPreProcessor processor = new EntityResolvingPreProcessor(
                    dtd, inputFile.getWhitespaceDefinition());
            inputFile.processContent(processor, true);
            processor = new EntityResolvingPreProcessor(dtd);
            inputFile.processContent(processor, false);
        }
        // Hyphen normalization sits between entity-reference resolution and the second
        // numeric-entity pass.
        if (item.getCompareOptions().getIgnoreHyphenCarriageReturns()) {
            inputFile.processContent(new HyphenCarriageReturnNormalizingPreProcessor(), true);
        }
        // run this after processing entity references
        if (item.getCompareOptions().getResolveNumericCharacterEntities()) {
            inputFile.processContent(new NumericCharacterEntityPreProcessor(), false);
        }

        // Find-and-replace is the last per-file step, so its patterns match text that has already
        // been through entity resolution and hyphen normalization. It still runs before the shared
        // equivalency and case steps.
        if (item.getFindAndReplacePatternResource() != null) {
            final List<FindAndDoPattern> patterns = RegexFindAndReplacePatternBuilder.buildPatterns(
                    item.getFindAndReplacePatternResource());
            final RegexFindAndReplacePreProcessor processor = new RegexFindAndReplacePreProcessor(patterns);
            inputFile.processContent(processor, true);
        }
    }

    // Generate log summary
    private void generateLogSummary(long startTimeMills, String startTime, CompareRequest compareRequest,
            InputFile source, InputFile target, DiffUtilsSummary summary, ReportLayoutType reportLayout) {
        // A log line is written only for CompareFileSet requests whose user log info is non-null;
        // any other request returns without logging.
        if (compareRequest instanceof CompareFileSet) {
            UserLogInfo userLogInfo = ((CompareFileSet) compareRequest).getUserLogInfo();
            if (userLogInfo != null) {
                final String endTime = (new Date()).toString();
                final long endTimeMills = System.currentTimeMillis();
                // Elapsed milliseconds since evaluate took its start time; for example, a start of
                // 1000 and an end of 1450 gives 450.
                final long timeRan = endTimeMills - startTimeMills;
                // The files are tokenized again here only to count tokens for the log, so this
                // extra work happens only when a log line is written.
                final int sourceSizeInTokens = source.tokenizeWithNoWhitespace().size();
                final int targetSizeInTokens = target.tokenizeWithNoWhitespace().size();

                // Writes one pipe-delimited line with these fields in order: source name, source
                // token count, target name, target token count, start, end, elapsed milliseconds,
                // stats, layout name and user log string.
                LOG.info(source.getName() + "|"
                        + sourceSizeInTokens + "|"
                        + target.getName() + "|"
                        + targetSizeInTokens + "|"
                        + startTime + "|"
                        + endTime + "|"
                        + timeRan + "|"
                        + summary.getStats() + "|"
                        + reportLayout.layoutName + "|"
                        + userLogInfo.toLogString());
            }
        }
    }
}
