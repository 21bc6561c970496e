/*
 * Static factories that wrap files, byte arrays or strings as the resource types that compare
 * items expect; the file-based variants read the file through BinaryFileResource, while string
 * content is kept as text or turned into bytes depending on the method.
 */
package com.dortevan.deltatext.api

import com.dortevan.deltatext.compare.model.BinaryFileResource
import com.dortevan.deltatext.compare.model.BinaryResource
import com.dortevan.deltatext.compare.model.BinaryResourceImpl
import com.dortevan.deltatext.compare.model.FileType
import com.dortevan.deltatext.compare.model.StringResource
import com.dortevan.deltatext.compare.model.StringResourceImpl
import com.dortevan.deltatext.compare.model.TypedBinaryResource
import com.dortevan.deltatext.compare.model.TypedBinaryResourceImpl

import java.nio.charset.StandardCharsets

class ResourceHelper {
    static BinaryResource createBinaryResource(File file) throws IOException {
        new BinaryFileResource(file)
    }

    static BinaryResource createBinaryResource(String name, byte... content) {
        new BinaryResourceImpl(name, content)
    }

    static StringResource createStringResource(File textFile) throws IOException {
        // Reads the file's bytes and decodes them as UTF-8, keeping the file name as the resource
        // name.
        new StringResourceImpl(textFile.name, new String(new BinaryFileResource(textFile).bytes, StandardCharsets.UTF_8))
    }

    static StringResource createStringResource(String name, String content) {
        new StringResourceImpl(name, content)
    }

    static TypedBinaryResource createTypedResource(File file) {
        new TypedBinaryResourceImpl(file)
    }

    static TypedBinaryResource createTypedResource(File file, FileType fileType) {
        // Reads the bytes now and pairs them with the caller's file type, naming the resource
        // after the file.
        new TypedBinaryResourceImpl(file.name, new BinaryFileResource(file).bytes, fileType)
    }

    static TypedBinaryResource createTypedResource(String name, byte[] content, FileType fileType) {
        new TypedBinaryResourceImpl(name, content, fileType)
    }

    static TypedBinaryResource createTypedResource(String name, String content) {
        // content.bytes encodes with the platform default charset, unlike the UTF-8 decoding in
        // createStringResource(File), and the type is always PLAIN_STRING.
        new TypedBinaryResourceImpl(name, content.bytes, FileType.PLAIN_STRING)
    }
}
