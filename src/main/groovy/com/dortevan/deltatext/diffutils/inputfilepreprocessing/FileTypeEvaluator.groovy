/*
 * Determines a FileType for a binary resource. It first matches the lower-cased name extension
 * against each type's extensions, falling back to DEFAULT. If a verifier is registered for that
 * type, the verifier checks the content and its result replaces the extension-based type. Only
 * MSWORD97 has a verifier, which reads the first four bytes as a signature.
 */
package com.dortevan.deltatext.diffutils.inputfilepreprocessing

import com.dortevan.deltatext.compare.model.BinaryResource
import com.dortevan.deltatext.compare.model.FileType
import org.apache.commons.io.FilenameUtils
import org.apache.log4j.Logger

/**
 * Утилитный класс для определения типа файла
 */
class FileTypeEvaluator {
    private static final Logger LOG = Logger.getLogger(FileTypeEvaluator)

    /**
     * Keyed by the extension-based type; a non-null closure result replaces that type.
     */
    private static final Map<FileType, Closure<FileType>> VERIFIERS = [
            (FileType.MSWORD97): this.&verifyDocFile
    ]

    /**
     * Read with getOrDefault, so any unlisted signature yields DEFAULT and the map never grows.
     */
    private static final Map<Long, FileType> DOC_TYPE_BY_SIGNATURE = [
            1347093252L: FileType.MSWORD,
            3503231456L: FileType.MSWORD97
    ]

    /**
     * Возвращает тип файла.
     *
     * Если файл полностью прочитан как поток байтов, то функция может осуществить более точную проверку.
     * Сначала выясняется тип файла по расширению и, если для этого типа имеется
     * функция-верификатор, то она вызывается для выяснения фактического типа файла.
     *
     * @param resource ресурс, для которого определяется тип
     */
    static FileType evaluate(BinaryResource resource) {
        String fileExtension = FilenameUtils.getExtension(resource.name).toLowerCase()
        FileType byExtension = FileType.values().find { it.extensions.contains(fileExtension) } ?: FileType.DEFAULT

        // Types without a verifier give null from the safe call, so the extension type is kept.
        FileType actual = VERIFIERS[byExtension]?.call(resource) ?: byExtension

        if (byExtension != actual) {
            LOG.warn("File type mismatch in ${resource?.name}: type detected as $actual")
        }

        actual
    }

    private static FileType verifyDocFile(BinaryResource docFile) {
        // Files shorter than four bytes are padded with zero bytes by copyOf.
        byte[] signature = Arrays.copyOf(docFile.bytes, 4)

        long signatureAsLong = 0
        for (int i = 0; i < signature.size(); i++) {
            // Packs the bytes big-endian, so 0x01 0x02 0x03 0x04 gives 0x01020304; the mask keeps
            // negative bytes unsigned.
            signatureAsLong = (signatureAsLong << 8) + (signature[i] & 0xff)
        }
        DOC_TYPE_BY_SIGNATURE.getOrDefault(signatureAsLong, FileType.DEFAULT)
    }
}
