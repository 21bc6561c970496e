/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency

class InvalidCustomCharacterEquivalencyFileException extends RuntimeException {
    InvalidCustomCharacterEquivalencyFileException(String msg) {
        super(msg)
    }
}
