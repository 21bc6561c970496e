/*
 * Binary resource that carries a FileType, either given directly or detected by FileTypeEvaluator.
 * The File constructor wraps the file in a BinaryFileResource, then delegates to the detecting
 * constructor.
 */
package com.dortevan.deltatext.compare.model

import com.dortevan.deltatext.diffutils.inputfilepreprocessing.FileTypeEvaluator

class TypedBinaryResourceImpl extends BinaryResourceImpl implements TypedBinaryResource {

    final FileType type

    TypedBinaryResourceImpl(String name, byte[] content, FileType type) {
        super(name, content)
        this.type = type
    }

    TypedBinaryResourceImpl(BinaryResource resource) {
        // FileTypeEvaluator receives the whole source resource, not only its bytes.
        this(resource.name, resource.bytes, FileTypeEvaluator.evaluate(resource))
    }

    TypedBinaryResourceImpl(File inputFile) throws IOException {
        this(new BinaryFileResource(inputFile))
    }
}
