package com.dortevan.deltatext.normalization.wordldm

import static com.dortevan.deltatext.normalization.wordldm.Doc2LdmUtility.SpecialChars

import org.junit.Test

class Doc2LdmUtilityTest {

    @Test
    void specialCharactersAreDroppedOrBecomePlainWhitespace() {
        def word = 'One\u0002 two\u000bthree\u0013 REF x \u0014four\u0015\u0008\u00a0five\tsix\r'
        assert Doc2LdmUtility.filterString(word) == 'One two\nthree REF x four five\tsix\n'
        assert SpecialChars.hasSpecialCharacters(word) && !SpecialChars.hasSpecialCharacters('plain\ttext')
        assert SpecialChars.fromCode('\u0013' as char) == SpecialChars.FIELD_START && SpecialChars.fromCode('a' as char) == null
        assert !SpecialChars.isNormalCharacter('\u0007' as char)
        // Style names are trimmed, have spaces removed and start with a capital letter.
        assert Doc2LdmUtility.normalizeStyleName(' heading 1 ') == 'Heading1'
    }
}
