<?xml version="1.0" encoding="UTF-8"?>
<!--
  RalbeVik: images.xml, the list of images that js/slideshow.js plays.
  Input: slideshow.xml (slideshow-content). $layout is the path of the layout, read for
  its number format. Output:
    <images title=".." count="n">
      <image number="1" name="beach" src="photos/beach.jpg" width="800" height="600"
             thumb="thumbnails/beach.jpeg" label="1/3"><comment>..</comment></image>
    </images>
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:param name="currentImage" select="'index'"/>
  <xsl:param name="lang" select="'en'"/>
  <xsl:param name="web" select="'web'"/>
  <xsl:param name="localIndex" select="'false'"/>
  <xsl:param name="layout" select="''"/>

  <xsl:variable name="format">
    <xsl:variable name="comment" select="document($layout)//image-area/comment"/>
    <xsl:choose>
      <xsl:when test="$comment"><xsl:value-of select="$comment/@number-format"/></xsl:when>
      <xsl:otherwise>@#/%+</xsl:otherwise>
    </xsl:choose>
  </xsl:variable>

  <xsl:template match="/slideshow-content">
    <xsl:variable name="imgDirAttr" select="string(images/@images)"/>
    <xsl:variable name="imgDir">
      <xsl:if test="$imgDirAttr != '' and $imgDirAttr != '.'"><xsl:value-of select="$imgDirAttr"/>/</xsl:if>
    </xsl:variable>
    <xsl:variable name="thumbDirAttr" select="string(images/@thumbnails)"/>
    <xsl:variable name="thumbDir">
      <xsl:if test="$thumbDirAttr != '' and $thumbDirAttr != '.'"><xsl:value-of select="$thumbDirAttr"/>/</xsl:if>
    </xsl:variable>
    <xsl:variable name="count" select="count(images//image)"/>
    <images title="{info/@title}" count="{$count}">
      <xsl:for-each select="images//image">
        <xsl:variable name="withNumber">
          <xsl:call-template name="replace">
            <xsl:with-param name="text" select="$format"/>
            <xsl:with-param name="from" select="'@#'"/>
            <xsl:with-param name="to" select="position()"/>
          </xsl:call-template>
        </xsl:variable>
        <image number="{position()}" name="{@filename}"
            src="{$imgDir}{@filename}.{main-image/@extention}"
            width="{main-image/@width}" height="{main-image/@height}"
            thumb="{$thumbDir}{@filename}.jpeg">
          <xsl:attribute name="label">
            <xsl:call-template name="replace">
              <xsl:with-param name="text" select="$withNumber"/>
              <xsl:with-param name="from" select="'%+'"/>
              <xsl:with-param name="to" select="$count"/>
            </xsl:call-template>
          </xsl:attribute>
          <comment>
            <xsl:choose>
              <xsl:when test="htmlComment"><xsl:value-of select="normalize-space(htmlComment)"/></xsl:when>
              <xsl:otherwise><xsl:value-of select="@comment"/></xsl:otherwise>
            </xsl:choose>
          </comment>
        </image>
      </xsl:for-each>
    </images>
  </xsl:template>

  <xsl:template name="replace">
    <xsl:param name="text"/>
    <xsl:param name="from"/>
    <xsl:param name="to"/>
    <xsl:choose>
      <xsl:when test="contains($text, $from)">
        <xsl:value-of select="substring-before($text, $from)"/>
        <xsl:value-of select="$to"/>
        <xsl:call-template name="replace">
          <xsl:with-param name="text" select="substring-after($text, $from)"/>
          <xsl:with-param name="from" select="$from"/>
          <xsl:with-param name="to" select="$to"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$text"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
