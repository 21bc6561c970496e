/*
 * Stand-in for the outside utilities library (not available): collects what is written and, on
 * flush or close, writes it on with each &amp;name; turned back into &name;.
 */
package com.thomsonwest.codes.utilities.stream

import java.nio.charset.StandardCharsets

class EntityDecodedOutputStream extends OutputStream {
    private static final String ENCODED_ENTITY = /&amp;(#x[0-9A-Fa-f]+|#[0-9]+|[A-Za-z_][\w.-]*);/

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream()
    private final OutputStream out

    EntityDecodedOutputStream(OutputStream outputStream) {
        out = outputStream
    }

    static byte[] decode(byte[] bytes) {
        new String(bytes, StandardCharsets.ISO_8859_1).replaceAll(ENCODED_ENTITY, '&$1;')
                .getBytes(StandardCharsets.ISO_8859_1)
    }

    @Override
    void write(int b) {
        pending.write(b)
    }

    @Override
    void write(byte[] b, int off, int len) {
        pending.write(b, off, len)
    }

    @Override
    void flush() {
        out.write(decode(pending.toByteArray()))
        pending.reset()
        out.flush()
    }

    @Override
    void close() {
        flush()
        out.close()
    }
}
