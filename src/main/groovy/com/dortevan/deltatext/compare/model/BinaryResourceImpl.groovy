/*
 * Wraps a name and a byte array, given directly or read fully from a stream, and can attach a file
 * type.
 */
package com.dortevan.deltatext.compare.model

import java.io.InputStream
import java.nio.charset.StandardCharsets

class BinaryResourceImpl implements BinaryResource {
    private final String name
    private final byte[] bytes

    BinaryResourceImpl(String name, byte... content) {
        // Only null content is rejected; a call with no bytes gives an empty array, which is
        // accepted.
        if (content == null) {
            throw new IllegalArgumentException("Resource '$name' has no content")
        }
        this.name = name
        this.bytes = content
    }

    TypedBinaryResourceImpl withType(FileType type) {
        return new TypedBinaryResourceImpl(name, bytes, type)
    }

    @Override
    String toString() {
        // Decodes the bytes as UTF-8, so toString shows the content rather than the name.
        return new String(bytes, StandardCharsets.UTF_8)
    }

    static BinaryResourceImpl fromInputStream(String name, InputStream is) {
        return new BinaryResourceImpl(name, is.getBytes())
    }

    @Override
    final String getName() {
        return name
    }

    @Override
    final byte[] getBytes() {
        return bytes
    }
}
