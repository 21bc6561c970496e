package com.dortevan.deltatext.compare.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Types of compared files; FileTypeEvaluator matches a lower-cased file name extension against
 * {@link #getExtensions()}, and anything unmatched is DEFAULT.
 */
public enum FileType {
    XML("xml"),
    XAMPEX("xampex"),
    RTF("rtf"),
    SGML("sgml", "sgm"),
    PLAIN_STRING,
    PDF("pdf"),
    MSWORD97("doc"),
    MSWORD("docx"),
    HTML("html", "htm"),
    DEFAULT;

    /**
     * Types extracted as XML text, whose charset is detected before parsing.
     */
    public static final Set<FileType> CHARSET_AWARE_TYPES = Collections.unmodifiableSet(EnumSet.of(XML, XAMPEX));

    private final List<String> extensions;

    FileType(String... extensions) {
        this.extensions = Collections.unmodifiableList(Arrays.asList(extensions));
    }

    public List<String> getExtensions() {
        return extensions;
    }
}
