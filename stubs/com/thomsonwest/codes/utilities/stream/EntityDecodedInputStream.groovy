/*
 * Stand-in for the outside utilities library (not available): reads the whole wrapped stream and
 * turns each &amp;name; that EntityEncodedInputStream wrote back into &name;.
 */
package com.thomsonwest.codes.utilities.stream

class EntityDecodedInputStream extends FilterInputStream {
    EntityDecodedInputStream(InputStream inputStream) {
        super(new ByteArrayInputStream(EntityDecodedOutputStream.decode(inputStream.bytes)))
        inputStream.close()
    }
}
