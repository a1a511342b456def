<?xml version="1.0" encoding="UTF-8"?>
<!--
  RalbeVik: markers.xml, the located images of a slideshow, read by js/gmaps.js.
  Input: slideshow.xml (slideshow-content). Output:
    <markers><marker name="a" number="1" lat="N 45 30 36.0" lng="E 9 10 2.0" href="a.html"
             thumb="thumbnails/a.jpeg" icon="markers/a.png" title=".."/></markers>
  icon only when $icon-marker is 'true'; href is "index.html#n" (the player) when
  $animation is 'true'.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:param name="icon-marker" select="'false'"/>
  <xsl:param name="thumbDir" select="''"/>
  <xsl:param name="animation" select="'false'"/>

  <xsl:template match="/slideshow-content">
    <markers>
      <xsl:for-each select="images//image">
        <xsl:if test="meta-data/@latitude and meta-data/@longitude">
          <marker name="{@filename}" number="{position()}"
              lat="{meta-data/@latitude}" lng="{meta-data/@longitude}">
            <xsl:attribute name="href">
              <xsl:choose>
                <xsl:when test="$animation = 'true'">index.html#<xsl:value-of select="position()"/></xsl:when>
                <xsl:otherwise><xsl:value-of select="@filename"/>.html</xsl:otherwise>
              </xsl:choose>
            </xsl:attribute>
            <xsl:attribute name="thumb">
              <xsl:if test="$thumbDir != ''"><xsl:value-of select="$thumbDir"/>/</xsl:if>
              <xsl:value-of select="@filename"/>.jpeg</xsl:attribute>
            <xsl:if test="$icon-marker = 'true'">
              <xsl:attribute name="icon">markers/<xsl:value-of select="@filename"/>.png</xsl:attribute>
            </xsl:if>
            <xsl:attribute name="title">
              <xsl:choose>
                <xsl:when test="htmlComment"><xsl:value-of select="normalize-space(htmlComment)"/></xsl:when>
                <xsl:otherwise><xsl:value-of select="@comment"/></xsl:otherwise>
              </xsl:choose>
            </xsl:attribute>
          </marker>
        </xsl:if>
      </xsl:for-each>
    </markers>
  </xsl:template>

</xsl:stylesheet>
