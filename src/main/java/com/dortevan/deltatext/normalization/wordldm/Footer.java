/*
 * Footer variant of HeaderOrFooter, whose builder asks the POI policy for the default, even-page
 * and first-page footers and wraps their text. The private no-argument constructor gives JAXB an
 * instance to create, with default type and empty text.
 */
package com.dortevan.deltatext.normalization.wordldm;

import javax.xml.bind.annotation.XmlType;

import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.XWPFFooter;

@XmlType
class Footer extends HeaderOrFooter {

    Footer(Type type, String text) {
        super(type, text);
    }

    private Footer() {
        super(Type.DEFAULT, "");
    }

    static class ListBuilder extends HeaderOrFooter.ListBuilder<XWPFFooter, Footer> {

        XWPFFooter extractElementByType(XWPFHeaderFooterPolicy policy, Type type) {
            switch (type) {
                case DEFAULT:
                    return policy.getDefaultFooter();
                case EVEN:
                    return policy.getEvenPageFooter();
                case FIRST_PAGE:
                    return policy.getFirstPageFooter();
                // Any other type yields null, which extractElementList skips.
                default:
                    return null;
            }
        }

        Footer newElement(Type type, String text) {
            return new Footer(type, text);
        }
    }
}
