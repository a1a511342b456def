<?xml version="1.0" encoding="UTF-8"?>
<!--
  RalbeVik: markers/gmapsIcons.js, the thumbnail marker of every image, read by js/gmaps.js.
  Input: slideshow.xml (slideshow-content). Output:
    var gmapsIcons = { "a": { url: "markers/a.png", width: 45, height: 35,
        shadow: "markers/markerHshadow.png", shadowWidth: 55, shadowHeight: 35 }, ... };
  Landscape images have the 45x35 marker, the others the 35x45 one.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:template match="/slideshow-content">
    <xsl:text>var gmapsIcons = {
</xsl:text>
    <xsl:for-each select="images//image">
      <xsl:variable name="name">
        <xsl:call-template name="js-string"><xsl:with-param name="text" select="@filename"/></xsl:call-template>
      </xsl:variable>
      <xsl:text>  "</xsl:text><xsl:value-of select="$name"/><xsl:text>": { url: "markers/</xsl:text>
      <xsl:value-of select="$name"/>
      <xsl:choose>
        <xsl:when test="number(main-image/@width) &gt; number(main-image/@height)">
          <xsl:text>.png", width: 45, height: 35, shadow: "markers/markerHshadow.png", shadowWidth: 55, shadowHeight: 35 }</xsl:text>
        </xsl:when>
        <xsl:otherwise>
          <xsl:text>.png", width: 35, height: 45, shadow: "markers/markerVshadow.png", shadowWidth: 45, shadowHeight: 45 }</xsl:text>
        </xsl:otherwise>
      </xsl:choose>
      <xsl:if test="position() != last()">,</xsl:if>
      <xsl:text>
</xsl:text>
    </xsl:for-each>
    <xsl:text>};
</xsl:text>
  </xsl:template>

  <!-- Escapes backslashes and double quotes. -->
  <xsl:template name="js-string">
    <xsl:param name="text"/>
    <xsl:choose>
      <xsl:when test="contains($text, '\') or contains($text, '&quot;')">
        <xsl:variable name="c" select="substring(translate($text, translate($text, '\&quot;', ''), ''), 1, 1)"/>
        <xsl:value-of select="substring-before($text, $c)"/>
        <xsl:text>\</xsl:text><xsl:value-of select="$c"/>
        <xsl:call-template name="js-string"><xsl:with-param name="text" select="substring-after($text, $c)"/></xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$text"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
