/*
 * Wraps a typed binary resource as comparable text content whose concrete subclass supplies
 * extraction and per-preprocessor processing. The constructor picks a whitespace regex and
 * converter from the whitespace definition, then calls extractFileContent, so subclass field
 * initializers have not run yet when extraction happens. processContent runs a ContentPreProcessor
 * over displayed then compared content under a logging stopwatch and rejects the result if the
 * file is no longer valid. Static tokenizers split text on whitespace matches, and
 * isTokenMappingValid checks that displayed tokens alternate word and space around the compared
 * tokens.
 */
package com.dortevan.deltatext.diffutils.input

import com.dortevan.deltatext.charreporting.RequestConfig
import com.dortevan.deltatext.compare.model.TypedBinaryResource
import com.dortevan.deltatext.diffutils.diffpreprocessing.ContentPreProcessor
import com.dortevan.deltatext.diffutils.diffpreprocessing.ContentPreProcessorValidationException
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.InputFilePreprocessor
import com.dortevan.deltatext.diffutils.whitespace.WhitespaceDefinition
import com.dortevan.deltatext.logging.Chronometerable
import com.dortevan.deltatext.logging.LoggingStopWatch

import java.util.regex.Matcher
import java.util.regex.Pattern

import org.apache.commons.lang3.StringUtils
import org.slf4j.event.Level

public abstract class AbstractInputFile implements InputFile, Chronometerable.WithSplit {
    protected final List<InputFilePreprocessor> preprocessors
    private   final WhitespaceDefinition whitespaceDefinition
    protected final TypedBinaryResource  resource
    protected final Pattern              whitespacePattern
    protected final Closure<String>      originalWhitespaceConverter

    /**
     * Exposed through the getters below; the split message reports elapsed time with grouping
     * separators, e.g. 1234567 becomes "1,234,567 ms", and whether the step changed content.
     */
    private final Closure<String> startMessageGenerator = { String procName -> "processor: $procName" }
    private final Closure<String> splitMessageGenerator = {  Long time, newContent ->
        def changeNote = (newContent ? "changes were made" : "no changes were made")
        "  Took ${String.format("%,d",time)} ms to process displayed content, $changeNote."
    }
    private final Closure<String> stopMessageGenerator  = { Long time -> "  Took ${String.format("%,d",time)} ms overall." }

    protected abstract void extractFileContent(RequestConfig requestConfig)
    protected abstract boolean processComparedFileContent(ContentPreProcessor preProcessor)
    protected abstract boolean processDisplayedFileContent(ContentPreProcessor preProcessor)

    public AbstractInputFile(TypedBinaryResource resource, WhitespaceDefinition whitespaceDefinition,List<InputFilePreprocessor> preprocessors, RequestConfig requestConfig) {
        this.preprocessors = preprocessors
        this.resource = resource
        this.whitespaceDefinition = whitespaceDefinition

        // Extended whitespace converts each matched run into the same number of plain spaces, so a
        // tab followed by a newline becomes two spaces and token lengths are kept; otherwise the
        // matched text is passed through unchanged.
        if (whitespaceDefinition.isExtendedWhitespace) {
            this.whitespacePattern = whitespaceDefinition.extendedWhitespaceRegexPattern
            this.originalWhitespaceConverter = { String spaces -> StringUtils.repeat(' ', spaces.length())}
        } else {
            this.whitespacePattern = whitespaceDefinition.defaultWhitespaceRegexPattern
            this.originalWhitespaceConverter = { it }
        }

        // Runs last so subclass extraction can already use whitespacePattern and
        // originalWhitespaceConverter.
        extractFileContent(requestConfig)
    }

    public String getName() {
        return resource.name
    }

    /**
     * Allows the {@link ContentPreProcessor} to modify the compared content and, if requested,
     * the displayed content, timing each step.  Fails if the file is no longer valid afterwards.
     *
     * @see ContentPreProcessor
     */
    @Override
    public void processContent(ContentPreProcessor processor, boolean processDisplayedContent) {
        def stopWatch = LoggingStopWatch.createInstance(this, Level.INFO)
        stopWatch.timeStart(processor.class.getSimpleName())
        // Displayed content is processed before compared content, and each processed side adds one
        // split recording whether it was modified.
        if (processDisplayedContent) {
            def contentModified = processDisplayedFileContent(processor)
            stopWatch.timeSplit(contentModified)
        }

        def contentModified = processComparedFileContent(processor)
        stopWatch.timeSplit(contentModified)
        stopWatch.timeStop()

        // Checked only after the stopwatch has stopped, so timing is still logged when the
        // exception is thrown.
        if (!valid) {
            throw new ContentPreProcessorValidationException(processor)
        }
    }

    protected boolean isTokenMappingValid(final List<String> displayedTokens, final List<String> comparedTokens) {
        boolean mappingValid = false
        int numDisplayedTokens = displayedTokens.size()
        // Example: displayed [" ", "a", " ", "b"] drops the leading space, leaving 3, which
        // matches compared ["a", "b"] since 2 * 2 - 1 = 3.
        if (numDisplayedTokens > 0) {
            // Leading and trailing spaces don't count towards the formulaic representation
            numDisplayedTokens -= [0, -1].count{ displayedTokens[it] ==~ this.whitespacePattern }
            //For a series of tokens separated by spaces (e.g. "a bc d"), the resulting
            //number of tokens will be the number tokens + the number of spaces between
            //them (e.g. 3 tokens + 2 spaces = 5 total)
            mappingValid = (numDisplayedTokens == comparedTokens.size() * 2 - 1)
        } else {
            //pretty safe to assume that an empty list of displayed tokens is valid if there are no
            //tokens for the client to independently validate
            mappingValid = (comparedTokens.size() == 0)
        }
        mappingValid
    }

    /**
     * Helper method for splitting the display/compare content into tokens
     *
     * @param content  the content to tokenize
     * @param spacePattern the pattern to use for matching whitespace, must be non-null
     * @param spaceConverter allows conversion of the matched {@code spacePattern}, assumes null == discard the content
     * @return the tokens
     */
    protected static List<String> tokenizeString(String content, Pattern spacePattern, Closure<String> spaceConverter) {
        Matcher matcher = spacePattern.matcher(content)
        List<String> tokens = []
        int currentPosition = 0
        // For each match, any text since the previous match becomes a token, then the converted
        // whitespace is added unless the converter is null or returns null; an empty-string result
        // is still added.
        while (matcher.find()) {
            if (matcher.start() > currentPosition) {
                tokens << content.substring(currentPosition, matcher.start())
            }
            def spaces = matcher.group()
            // With pattern \s+ and identity converter, "a  b " yields ["a", "  ", "b", " "]; with
            // a null converter it yields ["a", "b"].
            spaceConverter?.call(spaces)?.with {
                tokens << it
            }
            currentPosition = matcher.end()
        }
        // Picks up text after the last match, or the whole content when nothing matched.
        if (currentPosition < content.length()) {
            tokens << content.substring(currentPosition)
        }
        return tokens
    }

    /**
     * Helper method for splitting the display/compare content into tokens, does not
     * allow the whitespace to pass thru to the token list.
     *
     * @param spacePattern the pattern to use for matching whitespace, must be non-null
     */
    protected static List<String> tokenizeStringWithNoWhitespace(String content, Pattern spacePattern) {
        return tokenizeString(content, spacePattern, null)
    }

    /**
     * Preprocessors run in list order, each receiving the stream returned by the previous one; a
     * null list returns the input stream unchanged.
     */
    protected InputStream preProcessInputStream(InputStream inputStream) {
        preprocessors?.each { InputFilePreprocessor preprocessor ->
            inputStream = preprocessor.modifyFileContent(inputStream)
        }
        inputStream
    }

    /**
     * find() returns the leftmost match, so this is true only when whitespace begins at index 0.
     */
    protected final boolean startsWithWhitespace(String content) {
        def matcher = (content =~ whitespacePattern)
        (matcher.find() && matcher.start() == 0)
    }

    public final WhitespaceDefinition getWhitespaceDefinition(){
        this.whitespaceDefinition
    }

    public final Closure<String> getStartMessageGenerator() { this.startMessageGenerator }
    public final Closure<String> getSplitMessageGenerator() { this.splitMessageGenerator }
    public final Closure<String> getStopMessageGenerator() { this.stopMessageGenerator }

}
