/*
 * Converts JaxbConfig objects to and from XML with JAXB, building a new JAXBContext on each call.
 */
package com.dortevan.deltatext.service

import com.dortevan.deltatext.jaxb.JaxbConfig
import javax.xml.bind.JAXBContext

class JaxbUtils {
    static <T extends JaxbConfig> T parseConfig(InputStream inputStream, Class<T> clazz) {
        def jaxbContext = JAXBContext.newInstance(clazz)
        def parsedObject = jaxbContext.createUnmarshaller().unmarshal(inputStream)
        // cast throws ClassCastException if the XML root maps to another type.
        clazz.cast(parsedObject)
    }

    static <T extends JaxbConfig> void saveConfig(T configObject, File file) {
        // The runtime class is used, so subclass fields are marshalled too.
        def jaxbContext = JAXBContext.newInstance(configObject.class)
        jaxbContext.createMarshaller().marshal(configObject, file)
    }
}
