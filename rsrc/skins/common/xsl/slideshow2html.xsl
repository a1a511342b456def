<?xml version="1.0" encoding="UTF-8"?>
<!--
  RalbeVik: the pages of one slideshow.
  Input: the layout (slideshow-layout). The content (slideshow-content) is read with
  document($contentFile). Output: the page of the image whose filename is $currentImage,
  or the local index page when $currentImage is 'index' (the animated player when the
  layout has an animation).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" encoding="UTF-8" indent="yes"
      doctype-public="-//W3C//DTD HTML 4.01 Transitional//EN"
      doctype-system="http://www.w3.org/TR/html4/loose.dtd"/>

  <xsl:param name="encoding" select="'UTF-8'"/>
  <xsl:param name="contentFile"/>
  <xsl:param name="currentImage" select="'index'"/>
  <xsl:param name="skinPath" select="'.'"/>
  <xsl:param name="web" select="'web'"/>
  <xsl:param name="localIndex" select="'false'"/>
  <xsl:param name="pathToRoot" select="'.'"/>
  <xsl:param name="builtwith" select="'none'"/>
  <xsl:param name="builtwith-icon-path" select="'.'"/>
  <xsl:param name="builtwith-icon-type" select="'normal'"/>
  <xsl:param name="lang" select="'en'"/>
  <xsl:param name="date" select="''"/>
  <xsl:param name="copyright-years" select="''"/>
  <xsl:param name="copyright-organization" select="''"/>
  <xsl:param name="googleMapsKey" select="''"/>

  <xsl:variable name="content" select="document($contentFile)/slideshow-content"/>
  <xsl:variable name="layout" select="/slideshow-layout"/>
  <xsl:variable name="images" select="$content/images//image"/>
  <xsl:variable name="count" select="count($images)"/>
  <xsl:variable name="animated" select="boolean($layout/animation)"/>
  <xsl:variable name="isIndex" select="$currentImage = 'index'"/>
  <xsl:variable name="current" select="$images[@filename = $currentImage]"/>
  <xsl:variable name="pos" select="count($current/preceding::image) + 1"/>
  <xsl:variable name="hasIndex" select="$localIndex != 'false'"/>

  <xsl:variable name="imgDirAttr" select="string($content/images/@images)"/>
  <xsl:variable name="imgDir">
    <xsl:if test="$imgDirAttr != '' and $imgDirAttr != '.'"><xsl:value-of select="$imgDirAttr"/>/</xsl:if>
  </xsl:variable>
  <xsl:variable name="thumbDirAttr" select="string($content/images/@thumbnails)"/>
  <xsl:variable name="thumbDir">
    <xsl:if test="$thumbDirAttr != '' and $thumbDirAttr != '.'"><xsl:value-of select="$thumbDirAttr"/>/</xsl:if>
  </xsl:variable>

  <!-- The built-with icon: the first built-with type of the layout, else the property. -->
  <xsl:variable name="bwType">
    <xsl:choose>
      <xsl:when test="$layout//built-with[@type = 'normal' or @type = 'negative']">
        <xsl:value-of select="$layout//built-with[@type = 'normal' or @type = 'negative'][1]/@type"/>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$builtwith-icon-type"/></xsl:otherwise>
    </xsl:choose>
  </xsl:variable>
  <xsl:variable name="bwIcon">
    <xsl:choose>
      <xsl:when test="$bwType = 'normal'">BuiltWith.gif</xsl:when>
      <xsl:otherwise>negBuiltWith.gif</xsl:otherwise>
    </xsl:choose>
  </xsl:variable>

  <!-- The local index page the "init" button and the slideshow links lead to. -->
  <xsl:variable name="indexPage">
    <xsl:choose>
      <xsl:when test="$hasIndex">index.html</xsl:when>
      <xsl:otherwise><xsl:value-of select="concat($images[1]/@filename, '.html')"/></xsl:otherwise>
    </xsl:choose>
  </xsl:variable>

  <!-- ============================== page ============================== -->

  <xsl:template match="/">
    <html lang="{$lang}">
      <head>
        <title>
          <xsl:value-of select="$content/info/@title"/>
          <xsl:if test="not($isIndex) and $current">
            <xsl:text> - </xsl:text>
            <xsl:value-of select="$pos"/>/<xsl:value-of select="$count"/>
          </xsl:if>
        </title>
        <meta name="generator" content="RalbeVik"/>
        <xsl:if test="$date != ''"><meta name="date" content="{$date}"/></xsl:if>
        <link rel="stylesheet" type="text/css" href="{$skinPath}/common.css"/>
        <link rel="stylesheet" type="text/css" href="{$skinPath}/page.css"/>
        <link rel="stylesheet" type="text/css" href="{$skinPath}/component.css"/>
      </head>
      <body>
        <div class="page">
          <xsl:if test="$layout/@page-width">
            <xsl:attribute name="style">width: <xsl:value-of select="$layout/@page-width"/>px;</xsl:attribute>
          </xsl:if>
          <xsl:if test="$layout/header">
            <div class="header"><xsl:apply-templates select="$layout/header/node()" mode="decoration"/></div>
          </xsl:if>
          <table class="page-body" cellspacing="0" cellpadding="0" align="center">
            <tr>
              <xsl:if test="$layout/left-margin">
                <td class="left-margin" valign="top"><xsl:apply-templates select="$layout/left-margin/node()" mode="decoration"/></td>
              </xsl:if>
              <td class="main" valign="top">
                <xsl:choose>
                  <xsl:when test="$animated">
                    <xsl:apply-templates select="$layout/arrangement"/>
                    <xsl:if test="$localIndex = 'google maps'"><xsl:call-template name="google-maps-index"/></xsl:if>
                    <xsl:call-template name="slideshow-links"/>
                  </xsl:when>
                  <xsl:when test="$isIndex">
                    <xsl:call-template name="local-index"/>
                  </xsl:when>
                  <xsl:otherwise>
                    <xsl:apply-templates select="$layout/arrangement"/>
                  </xsl:otherwise>
                </xsl:choose>
              </td>
              <xsl:if test="$layout/right-margin">
                <td class="right-margin" valign="top"><xsl:apply-templates select="$layout/right-margin/node()" mode="decoration"/></td>
              </xsl:if>
            </tr>
          </table>
          <xsl:if test="$layout/footer">
            <div class="footer"><xsl:apply-templates select="$layout/footer/node()" mode="decoration"/></div>
          </xsl:if>
          <xsl:if test="not($layout//built-with) and ($builtwith = 'all' or ($isIndex and ($builtwith = 'local index' or $builtwith = 'indexes')))">
            <div class="built-with"><xsl:call-template name="built-with-icon"/></div>
          </xsl:if>
        </div>
        <xsl:call-template name="scripts"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template name="scripts">
    <xsl:if test="$animated">
      <script type="text/javascript" src="{$pathToRoot}/js/jquery.js"></script>
      <script type="text/javascript" src="{$pathToRoot}/js/slideshow.js"></script>
    </xsl:if>
    <xsl:choose>
      <xsl:when test="$localIndex = 'google maps' and ($isIndex or $animated)">
        <script type="text/javascript" src="{$pathToRoot}/js/gmaps.js"></script>
        <xsl:if test="$layout//local-index-google-maps/@thumbnail-marker = 'true'">
          <script type="text/javascript" src="markers/gmapsIcons.js"></script>
        </xsl:if>
        <script type="text/javascript" async="async" defer="defer"
            src="https://maps.googleapis.com/maps/api/js?key={$googleMapsKey}&amp;callback=gmapsInit"></script>
      </xsl:when>
      <xsl:when test="not($isIndex) and not($animated) and $layout//image-location-on-map and $current/meta-data/@latitude and $current/meta-data/@longitude">
        <script type="text/javascript" src="{$pathToRoot}/js/jquery.js"></script>
        <script type="text/javascript" src="{$pathToRoot}/js/gmaps.js"></script>
        <script type="text/javascript" src="{$pathToRoot}/js/mapBox.js"></script>
        <script type="text/javascript" async="async" defer="defer"
            src="https://maps.googleapis.com/maps/api/js?key={$googleMapsKey}&amp;callback=mapBoxInit"></script>
      </xsl:when>
    </xsl:choose>
  </xsl:template>

  <!-- ============================== arrangement ============================== -->

  <xsl:template match="arrangement">
    <table class="arrangement {@orientation}" cellspacing="0" cellpadding="0" align="center">
      <xsl:if test="@width"><xsl:attribute name="width"><xsl:value-of select="@width"/></xsl:attribute></xsl:if>
      <xsl:choose>
        <xsl:when test="@orientation = 'horizontal'">
          <tr>
            <xsl:for-each select="*">
              <td valign="top" align="center">
                <xsl:if test="@width and not(self::image-area)"><xsl:attribute name="width"><xsl:value-of select="@width"/></xsl:attribute></xsl:if>
                <xsl:apply-templates select="."/>
              </td>
            </xsl:for-each>
          </tr>
        </xsl:when>
        <xsl:otherwise>
          <xsl:for-each select="*">
            <tr><td valign="top" align="center"><xsl:apply-templates select="."/></td></tr>
          </xsl:for-each>
        </xsl:otherwise>
      </xsl:choose>
    </table>
  </xsl:template>

  <!-- ============================== thumbnails ============================== -->

  <!-- The thumbnails of the images at most @range places from the current one (all of them
       when @range is 0, and always all of them in an animation, where they start the player). -->
  <xsl:template match="thumbnails">
    <xsl:variable name="range" select="number(@range)"/>
    <div class="thumbnails">
      <xsl:for-each select="$images">
        <xsl:variable name="p" select="position()"/>
        <xsl:choose>
          <xsl:when test="$animated">
            <xsl:call-template name="slide-link"/>
          </xsl:when>
          <xsl:when test="not($range &gt; 0) or ($p &gt;= $pos - $range and $p &lt;= $pos + $range)">
            <a href="{@filename}.html" title="{@comment}">
              <xsl:if test="$p = $pos"><xsl:attribute name="class">current</xsl:attribute></xsl:if>
              <xsl:call-template name="thumbnail-img"/>
            </a>
          </xsl:when>
        </xsl:choose>
      </xsl:for-each>
    </div>
  </xsl:template>

  <xsl:template name="thumbnail-img">
    <img src="{$thumbDir}{@filename}.jpeg" alt="{@filename}">
      <xsl:if test="thumbnail">
        <xsl:attribute name="width"><xsl:value-of select="thumbnail/@width"/></xsl:attribute>
        <xsl:attribute name="height"><xsl:value-of select="thumbnail/@height"/></xsl:attribute>
      </xsl:if>
    </img>
  </xsl:template>

  <!-- A thumbnail of the animated page: it also carries what the player needs, so the page
       plays even where images.xml cannot be read (pages opened from disk). -->
  <xsl:template name="slide-link">
    <a class="slide" href="{$imgDir}{@filename}.{main-image/@extention}"
        data-number="{position()}" data-width="{main-image/@width}" data-height="{main-image/@height}">
      <xsl:attribute name="data-label"><xsl:call-template name="number-label"/></xsl:attribute>
      <xsl:attribute name="title"><xsl:call-template name="comment-text"/></xsl:attribute>
      <xsl:call-template name="thumbnail-img"/>
    </a>
  </xsl:template>

  <!-- ============================== navigation bar ============================== -->

  <xsl:template match="navigation-bar">
    <div class="navigation-bar {@type}">
      <xsl:apply-templates select="*" mode="nav"/>
    </div>
  </xsl:template>

  <xsl:template match="previous" mode="nav">
    <xsl:call-template name="nav-link">
      <xsl:with-param name="class" select="'nav-previous'"/>
      <xsl:with-param name="href" select="$content/previous-show/@href"/>
      <xsl:with-param name="page" select="'/index.html'"/>
      <xsl:with-param name="title" select="concat('Previous slideshow: ', $content/previous-show/@text)"/>
      <xsl:with-param name="symbol" select="'&#8656;'"/>
      <xsl:with-param name="word" select="'Previous slideshow'"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="next" mode="nav">
    <xsl:call-template name="nav-link">
      <xsl:with-param name="class" select="'nav-next'"/>
      <xsl:with-param name="href" select="$content/next-show/@href"/>
      <xsl:with-param name="page" select="'/index.html'"/>
      <xsl:with-param name="title" select="concat('Next slideshow: ', $content/next-show/@text)"/>
      <xsl:with-param name="symbol" select="'&#8658;'"/>
      <xsl:with-param name="word" select="'Next slideshow'"/>
    </xsl:call-template>
  </xsl:template>

  <!-- backward: the previous image; before the first one, the last one (circular) or the
       previous slideshow (types previous and links). -->
  <xsl:template match="backward" mode="nav">
    <xsl:variable name="type" select="../@type"/>
    <xsl:variable name="href">
      <xsl:choose>
        <xsl:when test="$animated">#</xsl:when>
        <xsl:when test="$pos &gt; 1"><xsl:value-of select="concat($images[$pos - 1]/@filename, '.html')"/></xsl:when>
        <xsl:when test="$type = 'circular'"><xsl:value-of select="concat($images[$count]/@filename, '.html')"/></xsl:when>
        <xsl:when test="($type = 'previous' or $type = 'links') and $content/previous-show">
          <xsl:value-of select="concat($content/previous-show/@href, '/index.html')"/>
        </xsl:when>
      </xsl:choose>
    </xsl:variable>
    <xsl:call-template name="nav-link">
      <xsl:with-param name="class" select="'nav-backward'"/>
      <xsl:with-param name="href" select="$href"/>
      <xsl:with-param name="title" select="'Previous image'"/>
      <xsl:with-param name="symbol" select="'&#8592;'"/>
      <xsl:with-param name="word" select="'Previous'"/>
    </xsl:call-template>
  </xsl:template>

  <!-- forward: the next image; after the last one, the first one (circular) or the next
       slideshow (types next and links). -->
  <xsl:template match="forward" mode="nav">
    <xsl:variable name="type" select="../@type"/>
    <xsl:variable name="href">
      <xsl:choose>
        <xsl:when test="$animated">#</xsl:when>
        <xsl:when test="$pos &lt; $count"><xsl:value-of select="concat($images[$pos + 1]/@filename, '.html')"/></xsl:when>
        <xsl:when test="$type = 'circular'"><xsl:value-of select="concat($images[1]/@filename, '.html')"/></xsl:when>
        <xsl:when test="($type = 'next' or $type = 'links') and $content/next-show">
          <xsl:value-of select="concat($content/next-show/@href, '/index.html')"/>
        </xsl:when>
      </xsl:choose>
    </xsl:variable>
    <xsl:call-template name="nav-link">
      <xsl:with-param name="class" select="'nav-forward'"/>
      <xsl:with-param name="href" select="$href"/>
      <xsl:with-param name="title" select="'Next image'"/>
      <xsl:with-param name="symbol" select="'&#8594;'"/>
      <xsl:with-param name="word" select="'Next'"/>
    </xsl:call-template>
  </xsl:template>

  <!-- init: the local index (the first image when there is none). -->
  <xsl:template match="init" mode="nav">
    <xsl:call-template name="nav-link">
      <xsl:with-param name="class" select="'nav-init'"/>
      <xsl:with-param name="href">
        <xsl:choose>
          <xsl:when test="$animated">#</xsl:when>
          <xsl:otherwise><xsl:value-of select="$indexPage"/></xsl:otherwise>
        </xsl:choose>
      </xsl:with-param>
      <xsl:with-param name="title" select="'Index'"/>
      <xsl:with-param name="symbol" select="'&#8593;'"/>
      <xsl:with-param name="word" select="'Index'"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="*" mode="nav"/>

  <xsl:template name="nav-link">
    <xsl:param name="class"/>
    <xsl:param name="href"/>
    <xsl:param name="page" select="''"/>
    <xsl:param name="title"/>
    <xsl:param name="symbol"/>
    <xsl:param name="word"/>
    <xsl:variable name="text">
      <xsl:choose>
        <xsl:when test="../@type = 'links'"><xsl:value-of select="$word"/></xsl:when>
        <xsl:otherwise><xsl:value-of select="$symbol"/></xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:choose>
      <xsl:when test="string($href) != ''">
        <a class="{$class}" href="{$href}{$page}" title="{$title}"><xsl:value-of select="$text"/></a>
      </xsl:when>
      <xsl:otherwise>
        <span class="{$class} disabled"><xsl:value-of select="$text"/></span>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- ============================== image area ============================== -->

  <xsl:template match="image-area">
    <xsl:choose>
      <xsl:when test="$animated"><xsl:call-template name="animation-area"/></xsl:when>
      <xsl:when test="$current"><xsl:apply-templates select="." mode="image"/></xsl:when>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="image-area" mode="image">
    <xsl:variable name="mdPosition" select="meta-data/@position"/>
    <div class="image-area">
      <xsl:if test="comment/@position = 'top'"><xsl:apply-templates select="comment"/></xsl:if>
      <xsl:if test="$mdPosition = 'top'"><xsl:call-template name="meta-data"/></xsl:if>
      <table class="image-box" cellspacing="0" cellpadding="0" align="center">
        <tr>
          <td width="{@width}" height="{@height}" align="center" valign="middle">
            <xsl:variable name="maxWidth" select="number(@width)"/>
            <xsl:variable name="maxHeight" select="number(@height)"/>
            <xsl:for-each select="$current">
              <xsl:call-template name="main-img">
                <xsl:with-param name="maxWidth" select="$maxWidth"/>
                <xsl:with-param name="maxHeight" select="$maxHeight"/>
              </xsl:call-template>
            </xsl:for-each>
          </td>
        </tr>
      </table>
      <xsl:if test="not(comment/@position = 'top')"><xsl:apply-templates select="comment"/></xsl:if>
      <xsl:if test="$mdPosition = 'bottom'"><xsl:call-template name="meta-data"/></xsl:if>
      <xsl:apply-templates select="image-location-on-map"/>
    </div>
  </xsl:template>

  <!-- The main image, scaled down (never up) to fit maxWidth x maxHeight. Context: an image. -->
  <xsl:template name="main-img">
    <xsl:param name="maxWidth"/>
    <xsl:param name="maxHeight"/>
    <xsl:variable name="w" select="number(main-image/@width)"/>
    <xsl:variable name="h" select="number(main-image/@height)"/>
    <img src="{$imgDir}{@filename}.{main-image/@extention}" alt="{@filename}">
      <xsl:choose>
        <xsl:when test="not($w &gt; 0) or not($h &gt; 0)"/>
        <xsl:when test="$w &lt;= $maxWidth and $h &lt;= $maxHeight">
          <xsl:attribute name="width"><xsl:value-of select="$w"/></xsl:attribute>
          <xsl:attribute name="height"><xsl:value-of select="$h"/></xsl:attribute>
        </xsl:when>
        <xsl:when test="$w * $maxHeight &gt; $h * $maxWidth">
          <xsl:attribute name="width"><xsl:value-of select="$maxWidth"/></xsl:attribute>
          <xsl:attribute name="height"><xsl:value-of select="round($h * $maxWidth div $w)"/></xsl:attribute>
        </xsl:when>
        <xsl:otherwise>
          <xsl:attribute name="width"><xsl:value-of select="round($w * $maxHeight div $h)"/></xsl:attribute>
          <xsl:attribute name="height"><xsl:value-of select="$maxHeight"/></xsl:attribute>
        </xsl:otherwise>
      </xsl:choose>
    </img>
  </xsl:template>

  <xsl:template match="comment">
    <div class="comment">
      <xsl:for-each select="$current">
        <xsl:variable name="label"><xsl:call-template name="number-label"/></xsl:variable>
        <xsl:if test="$label != ''"><span class="number"><xsl:value-of select="$label"/></span><xsl:text> </xsl:text></xsl:if>
        <xsl:choose>
          <xsl:when test="htmlComment"><xsl:copy-of select="htmlComment/node()"/></xsl:when>
          <xsl:otherwise><xsl:value-of select="@comment"/></xsl:otherwise>
        </xsl:choose>
      </xsl:for-each>
    </div>
  </xsl:template>

  <!-- The number of an image written with the layout's number format: "@#" is the image
       number, "%+" the number of images ("@#/%+" gives "2/12"). Context: an image. -->
  <xsl:template name="number-label">
    <xsl:variable name="format">
      <xsl:choose>
        <xsl:when test="$layout//image-area/comment"><xsl:value-of select="$layout//image-area/comment/@number-format"/></xsl:when>
        <xsl:otherwise>@#/%+</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:variable name="n" select="count(preceding::image) + 1"/>
    <xsl:variable name="withNumber">
      <xsl:call-template name="replace">
        <xsl:with-param name="text" select="$format"/>
        <xsl:with-param name="from" select="'@#'"/>
        <xsl:with-param name="to" select="$n"/>
      </xsl:call-template>
    </xsl:variable>
    <xsl:call-template name="replace">
      <xsl:with-param name="text" select="$withNumber"/>
      <xsl:with-param name="from" select="'%+'"/>
      <xsl:with-param name="to" select="$count"/>
    </xsl:call-template>
  </xsl:template>

  <!-- The comment of an image as plain text. Context: an image. -->
  <xsl:template name="comment-text">
    <xsl:choose>
      <xsl:when test="htmlComment"><xsl:value-of select="normalize-space(htmlComment)"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="@comment"/></xsl:otherwise>
    </xsl:choose>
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

  <!-- The metadata the layout asks for, for the kind of the current image (digital: meta-data,
       film: meta-data-film, processing: meta-data-processing, unknown: meta-data-unknown). -->
  <xsl:template name="meta-data">
    <xsl:variable name="md" select="$current/meta-data"/>
    <xsl:variable name="type">
      <xsl:choose>
        <xsl:when test="$md/@type = 'film' or $md/@type = 'argentic'">meta-data-film</xsl:when>
        <xsl:when test="$md/@type = 'processing'">meta-data-processing</xsl:when>
        <xsl:when test="$md/@type = 'unknown'">meta-data-unknown</xsl:when>
        <xsl:otherwise>meta-data</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:variable name="keys" select="*[local-name() = $type]/*"/>
    <xsl:if test="$md and $keys">
      <div class="meta-data">
        <xsl:for-each select="$keys">
          <xsl:variable name="key">
            <xsl:choose>
              <xsl:when test="local-name() = 'iso-equivalent'">iso</xsl:when>
              <xsl:otherwise><xsl:value-of select="local-name()"/></xsl:otherwise>
            </xsl:choose>
          </xsl:variable>
          <xsl:variable name="value" select="$md/@*[local-name() = $key]"/>
          <xsl:if test="string($value) != ''">
            <span class="{$key}">
              <span class="label"><xsl:call-template name="meta-data-label"><xsl:with-param name="key" select="$key"/></xsl:call-template>: </span>
              <xsl:value-of select="$value"/>
            </span>
            <xsl:text> </xsl:text>
          </xsl:if>
        </xsl:for-each>
      </div>
    </xsl:if>
  </xsl:template>

  <xsl:template name="meta-data-label">
    <xsl:param name="key"/>
    <xsl:choose>
      <xsl:when test="$key = 'maker'">Maker</xsl:when>
      <xsl:when test="$key = 'model'">Model</xsl:when>
      <xsl:when test="$key = 'date'">Date</xsl:when>
      <xsl:when test="$key = 'iso'">ISO</xsl:when>
      <xsl:when test="$key = 'shutter-speed'">Shutter speed</xsl:when>
      <xsl:when test="$key = 'exposure-time'">Exposure time</xsl:when>
      <xsl:when test="$key = 'aperture'">Aperture</xsl:when>
      <xsl:when test="$key = 'focal-length'">Focal length</xsl:when>
      <xsl:when test="$key = 'flash'">Flash</xsl:when>
      <xsl:when test="$key = 'white-balance'">White balance</xsl:when>
      <xsl:when test="$key = 'film'">Film</xsl:when>
      <xsl:when test="$key = 'software'">Software</xsl:when>
      <xsl:when test="$key = 'latitude'">Latitude</xsl:when>
      <xsl:when test="$key = 'longitude'">Longitude</xsl:when>
      <xsl:when test="$key = 'altitude'">Altitude</xsl:when>
      <xsl:otherwise><xsl:value-of select="$key"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- A small map where the current image was taken (js/mapBox.js). -->
  <xsl:template match="image-location-on-map">
    <xsl:variable name="md" select="$current/meta-data"/>
    <xsl:if test="$md/@latitude and $md/@longitude">
      <div id="map-box" class="map-box" style="width: 300px; height: 200px;"
          data-lat="{$md/@latitude}" data-lng="{$md/@longitude}" data-zoom="{@zoom-level}"
          data-map-type="{@map-type}" data-map-control="{@map-control}" data-zoom-control="{@zoom-control}"
          data-fading="{@fading}">
        <xsl:if test="@thumbnail-marker = 'true'">
          <xsl:attribute name="data-icon">markers/<xsl:value-of select="$currentImage"/>.png</xsl:attribute>
        </xsl:if>
        <p class="explanation">The map needs a connection to the Google Maps service.</p>
      </div>
    </xsl:if>
  </xsl:template>

  <!-- ============================== animation ============================== -->

  <!-- The stage of js/slideshow.js, which plays images.xml in it. -->
  <xsl:template name="animation-area">
    <xsl:variable name="anim" select="$layout/animation"/>
    <div id="slideshow" class="image-area animation" data-images="images.xml"
        data-kind="{$anim/@kind}" data-transition="{$anim/@transition}"
        data-wait="{$anim/@wait-screen-size}" data-width="{@width}" data-height="{@height}">
      <xsl:if test="comment/@position = 'top'"><div class="comment"></div></xsl:if>
      <div class="stage" style="width: {@width}px; height: {@height}px;">
        <div class="wait"></div>
      </div>
      <xsl:if test="not(comment/@position = 'top')"><div class="comment"></div></xsl:if>
      <xsl:if test="$anim/@control-panel = 'true'">
        <div class="control-panel">
          <a href="#" class="nav-backward" title="Previous image">&#8592;</a>
          <a href="#" class="play" title="Play / pause">&#9658; / &#10074;&#10074;</a>
          <a href="#" class="nav-forward" title="Next image">&#8594;</a>
        </div>
      </xsl:if>
      <xsl:if test="not($layout//thumbnails)">
        <div class="thumbnails slides">
          <xsl:for-each select="$images"><xsl:call-template name="slide-link"/></xsl:for-each>
        </div>
      </xsl:if>
    </div>
  </xsl:template>

  <!-- ============================== local index ============================== -->

  <xsl:template name="local-index">
    <xsl:choose>
      <xsl:when test="$localIndex = 'google maps'">
        <xsl:call-template name="index-title"/>
        <xsl:call-template name="description"/>
        <xsl:call-template name="google-maps-index"/>
        <xsl:call-template name="index-thumbnails"/>
        <xsl:call-template name="slideshow-links"/>
      </xsl:when>
      <xsl:when test="$localIndex = 'standard'">
        <xsl:variable name="std" select="$layout//local-index-standard"/>
        <div class="local-index standard" style="width: {$std/@width}px; height: {$std/@height}px;">
          <xsl:call-template name="index-title"/>
          <xsl:if test="$std/@description = 'true'"><xsl:call-template name="description"/></xsl:if>
          <xsl:if test="$std/@explanation = 'true'">
            <p class="explanation">Click on a thumbnail to see the image.</p>
          </xsl:if>
          <xsl:call-template name="index-thumbnails"/>
          <xsl:call-template name="slideshow-links"/>
        </div>
      </xsl:when>
      <xsl:otherwise>
        <div class="local-index default">
          <xsl:call-template name="index-title"/>
          <xsl:call-template name="description"/>
          <xsl:call-template name="index-thumbnails"/>
          <xsl:call-template name="slideshow-links"/>
        </div>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- The title, unless the header already shows it. -->
  <xsl:template name="index-title">
    <xsl:if test="not($layout/header//title)">
      <h1 class="title"><xsl:value-of select="$content/info/@title"/></h1>
    </xsl:if>
  </xsl:template>

  <xsl:template name="description">
    <xsl:variable name="info" select="$content/info"/>
    <xsl:choose>
      <xsl:when test="$info/htmlDescription">
        <div class="description"><xsl:copy-of select="$info/htmlDescription/node()"/></div>
      </xsl:when>
      <xsl:when test="string($info/@description) != ''">
        <p class="description"><xsl:value-of select="$info/@description"/></p>
      </xsl:when>
      <xsl:when test="string($info/@theme) != ''">
        <p class="description"><xsl:value-of select="$info/@theme"/></p>
      </xsl:when>
    </xsl:choose>
  </xsl:template>

  <!-- Every thumbnail, section by section, each linking to its image page. -->
  <xsl:template name="index-thumbnails">
    <xsl:for-each select="$content/images/section">
      <xsl:if test="string(@title) != ''"><h2 class="section"><xsl:value-of select="@title"/></h2></xsl:if>
      <div class="thumbnails index">
        <xsl:for-each select="image">
          <a href="{@filename}.html" title="{@comment}"><xsl:call-template name="thumbnail-img"/></a>
        </xsl:for-each>
      </div>
    </xsl:for-each>
  </xsl:template>

  <xsl:template name="slideshow-links">
    <xsl:if test="$content/previous-show or $content/next-show">
      <div class="slideshow-links">
        <xsl:for-each select="$content/previous-show">
          <a class="previous-show" href="{@href}/index.html">&#8656; <xsl:value-of select="@text"/></a>
        </xsl:for-each>
        <xsl:text> </xsl:text>
        <xsl:for-each select="$content/next-show">
          <a class="next-show" href="{@href}/index.html"><xsl:value-of select="@text"/> &#8658;</a>
        </xsl:for-each>
      </div>
    </xsl:if>
  </xsl:template>

  <!-- The map of js/gmaps.js, with a marker per located image (markers.xml). -->
  <xsl:template name="google-maps-index">
    <xsl:variable name="gm" select="$layout//local-index-google-maps"/>
    <div id="map" class="local-index google-maps" style="width: {$gm/@width}px; height: {$gm/@height}px;"
        data-markers="markers.xml" data-map-type="{$gm/@map-type}" data-map-control="{$gm/@map-control}"
        data-zoom-control="{$gm/@zoom-control}" data-overview-control="{$gm/@overview-control}"
        data-thumbnail-marker="{$gm/@thumbnail-marker}">
      <p class="explanation">The map needs a connection to the Google Maps service.</p>
    </div>
  </xsl:template>

  <!-- ============================== decorations ============================== -->

  <xsl:template match="*" mode="decoration">
    <xsl:element name="{local-name()}">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates mode="decoration"/>
    </xsl:element>
  </xsl:template>

  <xsl:template match="title" mode="decoration">
    <span class="title"><xsl:value-of select="$content/info/@title"/></span>
  </xsl:template>

  <xsl:template match="description" mode="decoration">
    <xsl:call-template name="description"/>
  </xsl:template>

  <xsl:template match="link-to-home" mode="decoration">
    <a class="link-to-home" href="{$pathToRoot}/index.html" title="{@title}"><xsl:value-of select="@text"/></a>
  </xsl:template>

  <xsl:template match="built-with" mode="decoration">
    <span class="built-with"><xsl:call-template name="built-with-icon"/></span>
  </xsl:template>

  <xsl:template match="copyright" mode="decoration">
    <xsl:if test="$copyright-years != '' or $copyright-organization != ''">
      <span class="copyright">&#169; <xsl:value-of select="$copyright-years"/><xsl:text> </xsl:text><xsl:value-of select="$copyright-organization"/></span>
    </xsl:if>
  </xsl:template>

  <xsl:template name="built-with-icon">
    <img src="{$builtwith-icon-path}/{$bwIcon}" alt="Built with RalbeVik" title="Built with RalbeVik"/>
  </xsl:template>

</xsl:stylesheet>
