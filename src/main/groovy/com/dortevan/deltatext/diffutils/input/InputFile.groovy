/*
 * Contract for a validatable input file: name, content, whitespace settings, tokenization with or
 * without whitespace, a compared-to-displayed token index mapping, and content preprocessing.
 */
package com.dortevan.deltatext.diffutils.input

import com.dortevan.deltatext.diffutils.diffpreprocessing.ContentPreProcessor
import com.dortevan.deltatext.diffutils.whitespace.WhitespaceDefinition

public interface InputFile extends Validatable {
    public String getName()
    public String getContent()

    public WhitespaceDefinition getWhitespaceDefinition()

    public List<String> tokenizeWithOriginalWhitespace()
    public List<String> tokenizeWithNoWhitespace()

    public int[] getComparedToDisplayedTokenMapping()

    public void processContent(ContentPreProcessor preProcessor, boolean processDisplayedTokens)
}
