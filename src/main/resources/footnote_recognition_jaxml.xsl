<?xml version="1.0" encoding="UTF-8"?>
<!-- Moves every footnote of a JAXML document, in order, out of its place in the text to the end of the document. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:template>
    <xsl:template match="footnote"/>
    <xsl:template match="/*">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
            <xsl:copy-of select="//footnote"/>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>
