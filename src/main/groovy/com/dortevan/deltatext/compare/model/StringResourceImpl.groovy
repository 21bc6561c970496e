/*
 * Immutable pairing of a name with string content; both fields are set once by the constructor.
 */
package com.dortevan.deltatext.compare.model

class StringResourceImpl extends StringResource {

    final String name
    final String content

    /**
     * Returns null for null content, so optional text can be passed straight through without a
     * check.
     */
    static StringResource createIfNotNull(String name, String content) {
        content == null ? null : new StringResourceImpl(name, content)
    }

    StringResourceImpl(String name, String content) {
        this.name = name
        this.content = content
    }
}
