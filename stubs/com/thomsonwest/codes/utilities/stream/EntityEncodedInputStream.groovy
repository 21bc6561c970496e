/*
 * Stand-in for the outside utilities library (not available): reads the whole wrapped stream and
 * turns every entity reference other than the five XML ones (&name;, &#65;, &#x41;) into
 * &amp;name;, so that an XML parser keeps it as literal text.
 */
package com.thomsonwest.codes.utilities.stream

import java.nio.charset.StandardCharsets

class EntityEncodedInputStream extends FilterInputStream {
    /** A reference that an XML parser would resolve or reject; the five XML entities are left alone. */
    static final String ENTITY = /&(?!(?:amp|lt|gt|quot|apos);)(#x[0-9A-Fa-f]+|#[0-9]+|[A-Za-z_][\w.-]*);/

    EntityEncodedInputStream(InputStream inputStream) {
        // ISO-8859-1 keeps one char per byte, so multi-byte characters pass through untouched.
        super(new ByteArrayInputStream(new String(inputStream.bytes, StandardCharsets.ISO_8859_1)
                .replaceAll(ENTITY, '&amp;$1;').getBytes(StandardCharsets.ISO_8859_1)))
        inputStream.close()
    }
}
