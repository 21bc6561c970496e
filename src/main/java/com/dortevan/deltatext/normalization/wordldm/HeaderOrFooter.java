/*
 * Shared base for headers and footers: a text element tagged with the kind of page it applies to,
 * written as an XML attribute. ListBuilder is a template where subclasses say how to fetch the POI
 * element for a type and how to wrap its text, while extractElementList walks the types and keeps
 * the non-empty ones.
 */
package com.dortevan.deltatext.normalization.wordldm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.XWPFHeaderFooter;

abstract class HeaderOrFooter extends Document.TextElement {
    @XmlEnum
    public enum Type {
        @XmlEnumValue("default") DEFAULT, @XmlEnumValue("even") EVEN, @XmlEnumValue("first") FIRST_PAGE
    }

    @XmlAttribute
    protected final Type type;

    HeaderOrFooter(Type type, String text) {
        this.type = type;
        this.text = text;
    }

    abstract static class ListBuilder<XHF extends XWPFHeaderFooter, HF extends HeaderOrFooter> {
        abstract XHF extractElementByType(XWPFHeaderFooterPolicy policy, Type type);
        abstract HF newElement(Type type, String text);

        /**
         * Output follows Type declaration order: DEFAULT, EVEN, FIRST_PAGE. A type is left out
         * when it has no element or its text is empty after one trailing newline is dropped, so a
         * footer whose text is just "\n" adds nothing.
         */
        public List<HF> extractElementList(XWPFHeaderFooterPolicy policy) {
            List<HF> elementList = new ArrayList<>();
            for (Type type : Type.values()) {
                XHF xElement = extractElementByType(policy, type);
                if (xElement != null) {
                    String text = fixTrailingLineBreak(xElement.getText());
                    if (!text.equals("")) {
                        elementList.add(newElement(type, text));
                    }
                }
            }
            return elementList;
        }
    }

    /**
     * Only "\n" is checked, so "a\r\n" becomes "a\r" and "a\n\n" becomes "a\n".
     */
    private static String fixTrailingLineBreak(String s){
        // Drops a single trailing line break from the header/footer text
        return s.endsWith("\n") ? s.substring(0, s.length()-1) : s;
    }
}
