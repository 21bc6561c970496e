/*
 * JAXB adapter that writes a Style as its name and reads a name back through the configured Styles
 * list.
 */
package com.dortevan.deltatext.jaxb

import com.dortevan.deltatext.service.ConfigUtils

import javax.xml.bind.annotation.adapters.XmlAdapter

class StyleAdapter extends XmlAdapter<String, Style> {

    @Override
    String marshal(Style style) {
        style.name
    }

    @Override
    Style unmarshal(String styleName) {
        // An unmatched name yields a new Style with empty css.
        ConfigUtils.getConfig(Styles).styles.find {
            it.name == styleName
        } ?: new Style(name: styleName, css: '')
    }

}
