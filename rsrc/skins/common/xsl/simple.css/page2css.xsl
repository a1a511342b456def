<?xml version="1.0" encoding="UTF-8"?>
<!--
  RalbeVik: page.css of a skin, from its skin.xml (colours, page font, page links).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:template match="/skin">
    <xsl:variable name="c" select="colors"/>
    <xsl:text>/* page.css of the skin "</xsl:text><xsl:value-of select="@name"/><xsl:text>", made from its skin.xml */

body {
  background-color: </xsl:text><xsl:apply-templates select="$c/body-background"/><xsl:text>;
  color: </xsl:text><xsl:apply-templates select="$c/foreground"/><xsl:text>;
</xsl:text>
    <xsl:apply-templates select="page/font"/>
    <xsl:text>}

.page {
  background-color: </xsl:text><xsl:apply-templates select="$c/page-background"/><xsl:text>;
</xsl:text>
    <xsl:if test="page/@center = 'yes'">
      <xsl:text>  margin-left: auto;
  margin-right: auto;
</xsl:text>
    </xsl:if>
    <xsl:text>}

a:link, a:visited {
  color: </xsl:text><xsl:apply-templates select="$c/link-foreground"/><xsl:text>;
  text-decoration: none;
</xsl:text>
    <xsl:apply-templates select="page/link/normal" mode="underline"/>
    <xsl:text>}

a:hover, a:active {
  color: </xsl:text><xsl:apply-templates select="$c/link-hover"/><xsl:text>;
</xsl:text>
    <xsl:apply-templates select="page/link/hover" mode="underline"/>
    <xsl:text>}

.disabled {
  color: </xsl:text><xsl:apply-templates select="$c/disabled-foreground"/><xsl:text>;
}
</xsl:text>
  </xsl:template>

  <!-- A colour: rgb(r, g, b). -->
  <xsl:template match="*[@r]">
    <xsl:value-of select="concat('rgb(', @r, ', ', @g, ', ', @b, ')')"/>
  </xsl:template>

  <xsl:template match="font">
    <xsl:text>  font-family: </xsl:text><xsl:value-of select="@name"/><xsl:text>;
</xsl:text>
    <xsl:if test="@size">
      <xsl:text>  font-size: </xsl:text>
      <xsl:value-of select="@size"/>
      <xsl:choose>
        <xsl:when test="@unit"><xsl:value-of select="@unit"/></xsl:when>
        <xsl:otherwise>%</xsl:otherwise>
      </xsl:choose>
      <xsl:text>;
</xsl:text>
    </xsl:if>
    <xsl:if test="@style"><xsl:text>  font-style: </xsl:text><xsl:value-of select="@style"/><xsl:text>;
</xsl:text></xsl:if>
    <xsl:if test="@weight"><xsl:text>  font-weight: </xsl:text><xsl:value-of select="@weight"/><xsl:text>;
</xsl:text></xsl:if>
  </xsl:template>

  <!-- A link line (thin, line) drawn under the link. -->
  <xsl:template match="*" mode="underline">
    <xsl:choose>
      <xsl:when test="not(@line) or @line = 'none'">
        <xsl:text>  border-bottom: none;
</xsl:text>
      </xsl:when>
      <xsl:otherwise>
        <xsl:text>  border-bottom: </xsl:text>
        <xsl:choose>
          <xsl:when test="@thin"><xsl:value-of select="@thin"/></xsl:when>
          <xsl:otherwise>1</xsl:otherwise>
        </xsl:choose>
        <xsl:value-of select="concat('px ', @line)"/>
        <xsl:text>;
</xsl:text>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
