package com.dortevan.deltatext.diffutils.whitespace

import com.dortevan.deltatext.compare.model.StringResource
import com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency.CodePointUtil

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString
import groovy.util.logging.Slf4j

import java.util.regex.Pattern

@EqualsAndHashCode
@Slf4j
@ToString
class WhitespaceDefinition {

    private static final List<String> DEFAULT_WHITESPACE_CHARACTERS

    static {
        // isWhitespaceCharacter tests these entries by exact string equality, so each entry
        // matches only that one-character string.
        DEFAULT_WHITESPACE_CHARACTERS = Arrays.asList(
                " ", //Space,
                "\u2b7e", //horizontal tab key symbol
                '\n', //new line
                '\r', //carriage return
                "\u2b7f", //vertical tab key symbol
                '\f' //form feed
        )
    }

    private static final String DEFAULT_WHITESPACE_REGEX_ELEMENT = /\s/
    public static final Pattern UNICODE_CHAR_REGEX_PATTERN = ~/\\u([0-9a-fA-F]{4})/
    Pattern defaultWhitespaceRegexPattern = ~"${DEFAULT_WHITESPACE_REGEX_ELEMENT}+"
    Pattern extendedWhitespaceRegexPattern = null
    List<String> extendedWhitespaceCharacters = new ArrayList()
    /**
     * Built with the private constructor, so it has no extended pattern and an empty extended
     * list.
     */
    public static final WhitespaceDefinition DEFAULT = new WhitespaceDefinition()

    private WhitespaceDefinition() {
    }

    /**
     * A null argument leaves the default state. A non-null argument with no escapes still sets an
     * extended pattern of (\s)+ and leaves the list empty.
     */
    public WhitespaceDefinition(String extendedWhitespaceInputString) {
        if (extendedWhitespaceInputString != null) {
            String regexString = buildRegexString(extendedWhitespaceInputString)
            this.extendedWhitespaceRegexPattern = Pattern.compile(regexString)
            this.extendedWhitespaceCharacters = buildExtendedWhitespaceCharacterList(extendedWhitespaceInputString)
        }

        log.debug("extendedWhitespaceRegexPattern: ${extendedWhitespaceRegexPattern}")
    }

    public Pattern getActivePattern() {
        return extendedWhitespaceRegexPattern ?: defaultWhitespaceRegexPattern
    }

    public boolean getIsExtendedWhitespace() {
        return this.extendedWhitespaceRegexPattern != null
    }

    /**
     * Determines if the pushed character is whitespace or not.
     *
     * @param character the character to check.
     * @return {@link Boolean#TRUE} if the character qualifies as whitespace, {@link Boolean#FALSE} otherwise.
     */
    public boolean isWhitespaceCharacter(String character) {
        return DEFAULT_WHITESPACE_CHARACTERS.contains(character) || extendedWhitespaceCharacters.contains(character)
    }

    /**
     * Character class regex matching runs of the active whitespace characters.
     */
    public String getFindWhitespaceCharsRegex() {
        // The same characters as isWhitespaceCharacter (the extended list is empty unless
        // extended); quoting keeps characters such as ] or - literal.
        List whitespaceCharacters = DEFAULT_WHITESPACE_CHARACTERS + extendedWhitespaceCharacters
        return "[" + Pattern.quote(whitespaceCharacters.join("")) + "]+"
    }

    private static String buildRegexString(String whitespaceInputString) throws IOException {
        def retVal = new StringBuilder(DEFAULT_WHITESPACE_REGEX_ELEMENT)
        def matcher = whitespaceInputString =~ UNICODE_CHAR_REGEX_PATTERN

        while (matcher.find()) {
            retVal << "|" << matcher.group()
        }

        return "(${retVal})+"
    }

    private static List<String> buildExtendedWhitespaceCharacterList(String whitespaceInputString) throws IOException {
        def retVal = []
        def matcher = whitespaceInputString =~ UNICODE_CHAR_REGEX_PATTERN

        while (matcher.find()) {
            String unicodeCharNumericPart = matcher.group(1)
            String charString = CodePointUtil.getCharacterFromHexCodePoint(unicodeCharNumericPart)
            retVal << charString
        }

        return retVal
    }

    public static WhitespaceDefinition fromResourceOrDefault(StringResource whitespaceString) {
        // Safe navigation makes a null resource fall back to DEFAULT, as does null or empty
        // content.
        return whitespaceString?.content ? new WhitespaceDefinition(whitespaceString.content) : DEFAULT
    }
}
