<?xml version="1.0" encoding="UTF-8"?>
<!--
  RalbeVik: the global index page (build/index.html), a link to every slideshow.
  Input: <indexes type="web|file"><index is-index="true|false" path=".." text="a > b"/>...</indexes>
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" encoding="UTF-8" indent="yes"
      doctype-public="-//W3C//DTD HTML 4.01 Transitional//EN"
      doctype-system="http://www.w3.org/TR/html4/loose.dtd"/>

  <xsl:param name="skinPath" select="'.'"/>
  <xsl:param name="builtwith" select="'none'"/>
  <xsl:param name="builtwith-icon-path" select="'.'"/>
  <xsl:param name="builtwith-icon-type" select="'normal'"/>
  <xsl:param name="lang" select="'en'"/>
  <xsl:param name="date" select="''"/>

  <xsl:template match="/indexes">
    <html lang="{$lang}">
      <head>
        <title>Slideshows</title>
        <meta name="generator" content="RalbeVik"/>
        <xsl:if test="$date != ''"><meta name="date" content="{$date}"/></xsl:if>
        <link rel="stylesheet" type="text/css" href="{$skinPath}/common.css"/>
        <link rel="stylesheet" type="text/css" href="{$skinPath}/page.css"/>
        <link rel="stylesheet" type="text/css" href="{$skinPath}/component.css"/>
      </head>
      <body>
        <div class="page">
          <div class="global-index">
            <h1 class="title">Slideshows</h1>
            <ul class="indexes">
              <xsl:for-each select="index">
                <li class="index"><a href="{@path}"><xsl:value-of select="@text"/></a></li>
              </xsl:for-each>
            </ul>
          </div>
          <xsl:if test="$builtwith = 'global index' or $builtwith = 'indexes' or $builtwith = 'all'">
            <div class="built-with">
              <xsl:variable name="icon">
                <xsl:choose>
                  <xsl:when test="$builtwith-icon-type = 'negative'">negBuiltWith.gif</xsl:when>
                  <xsl:otherwise>BuiltWith.gif</xsl:otherwise>
                </xsl:choose>
              </xsl:variable>
              <img src="{$builtwith-icon-path}/{$icon}" alt="Built with RalbeVik" title="Built with RalbeVik"/>
            </div>
          </xsl:if>
        </div>
      </body>
    </html>
  </xsl:template>

</xsl:stylesheet>
