/*
 * Base for resources held as text, which serves that text as UTF-8 bytes or line by line.
 */
package com.dortevan.deltatext.compare.model

import java.nio.charset.StandardCharsets

/**
 * Representation of resource as string.
 */
abstract class StringResource implements BinaryResource {
    /**
     * Matches both "\n" and "\r\n", so Windows line endings leave no trailing "\r".
     */
    private static final String LINE_BREAK_REGEX = /\r?\n/

    abstract String getName()

    abstract String getContent()

    @Override
    byte[] getBytes() {
        content.getBytes(StandardCharsets.UTF_8)
    }

    void eachLine(Closure action) {
        // Java split drops trailing empty strings, so "a\nb\n" visits only "a" and "b".
        content.split(LINE_BREAK_REGEX).each(action)
    }
}
