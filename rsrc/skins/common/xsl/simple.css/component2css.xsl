<?xml version="1.0" encoding="UTF-8"?>
<!--
  RalbeVik: component.css of a skin, from its skin.xml (image area, comment, metadata,
  thumbnails, local index, copyright, wait screen of the animation).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:template match="/skin">
    <xsl:variable name="c" select="colors"/>
    <xsl:variable name="ia" select="component/image-area"/>
    <xsl:variable name="th" select="component/thumbnail"/>
    <xsl:text>/* component.css of the skin "</xsl:text><xsl:value-of select="@name"/><xsl:text>", made from its skin.xml */

.image-area {
</xsl:text>
    <xsl:if test="$ia/@margin"><xsl:text>  padding: </xsl:text><xsl:value-of select="$ia/@margin"/><xsl:text>px;
</xsl:text></xsl:if>
    <xsl:if test="$ia/background"><xsl:text>  background-color: </xsl:text><xsl:apply-templates select="$ia/background"/><xsl:text>;
</xsl:text></xsl:if>
    <xsl:text>  border: </xsl:text><xsl:apply-templates select="$ia/border" mode="line"/><xsl:text> </xsl:text><xsl:apply-templates select="$ia/color"/><xsl:text>;
}

.image-area .comment {
  color: </xsl:text><xsl:apply-templates select="$ia/color"/><xsl:text>;
</xsl:text>
    <xsl:apply-templates select="$ia/font"/>
    <xsl:text>}

.image-area .meta-data {
  color: </xsl:text><xsl:apply-templates select="$c/foreground"/><xsl:text>;
</xsl:text>
    <xsl:choose>
      <xsl:when test="$ia/meta-data"><xsl:apply-templates select="$ia/meta-data"/></xsl:when>
      <xsl:otherwise><xsl:apply-templates select="page/font"/></xsl:otherwise>
    </xsl:choose>
    <xsl:text>}

.thumbnails a, .thumbnails a:hover, .navigation-bar a, .navigation-bar a:hover, .control-panel a, .control-panel a:hover {
  border-bottom: none;
}

.thumbnails a img {
  border: </xsl:text><xsl:apply-templates select="$th/link/normal" mode="line"/><xsl:text> </xsl:text><xsl:apply-templates select="$c/link-foreground"/><xsl:text>;
}

.thumbnails a:hover img {
  border: </xsl:text><xsl:apply-templates select="$th/link/hover" mode="line"/><xsl:text> </xsl:text><xsl:apply-templates select="$c/link-hover"/><xsl:text>;
}

.thumbnails a.current img {
  border: </xsl:text><xsl:apply-templates select="$th/current" mode="line"/><xsl:text> </xsl:text><xsl:apply-templates select="$c/foreground"/><xsl:text>;
}

.local-index {
  border: 1px solid </xsl:text>
    <xsl:choose>
      <xsl:when test="$ia/local-index/border-color"><xsl:apply-templates select="$ia/local-index/border-color"/></xsl:when>
      <xsl:otherwise><xsl:apply-templates select="$c/body-background"/></xsl:otherwise>
    </xsl:choose>
    <xsl:text>;
  background-color: </xsl:text>
    <xsl:choose>
      <xsl:when test="$ia/local-index/background"><xsl:apply-templates select="$ia/local-index/background"/></xsl:when>
      <xsl:otherwise><xsl:apply-templates select="$c/disabled-foreground"/></xsl:otherwise>
    </xsl:choose>
    <xsl:text>;
}

.copyright {
</xsl:text>
    <xsl:apply-templates select="component/copyright/font"/>
    <xsl:text>}
</xsl:text>
    <xsl:apply-templates select="$ia/animation"/>
  </xsl:template>

  <!-- The wait screen of an animation: the wait icon (copied beside this file) on the
       background colour, with the opacity. -->
  <xsl:template match="animation">
    <xsl:variable name="style">
      <xsl:choose>
        <xsl:when test="@icon-style = 'wheel-sthrobber'">wheel-throbber</xsl:when>
        <xsl:when test="@icon-style"><xsl:value-of select="@icon-style"/></xsl:when>
        <xsl:otherwise>default</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:variable name="background">
      <xsl:choose>
        <xsl:when test="@background = 'black'">black</xsl:when>
        <xsl:otherwise>white</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:text>
.wait {
  background: </xsl:text><xsl:value-of select="concat($background, ' url(', $style, '-', $background, '.gif) no-repeat center center')"/><xsl:text>;
  opacity: </xsl:text><xsl:value-of select="@opacity"/><xsl:text>;
}
</xsl:text>
  </xsl:template>

  <!-- A colour: rgb(r, g, b). -->
  <xsl:template match="*[@r]">
    <xsl:value-of select="concat('rgb(', @r, ', ', @g, ', ', @b, ')')"/>
  </xsl:template>

  <!-- A line: "<thin>px <line>". -->
  <xsl:template match="*" mode="line">
    <xsl:choose>
      <xsl:when test="@thin"><xsl:value-of select="@thin"/></xsl:when>
      <xsl:otherwise>1</xsl:otherwise>
    </xsl:choose>
    <xsl:text>px </xsl:text>
    <xsl:choose>
      <xsl:when test="@line"><xsl:value-of select="@line"/></xsl:when>
      <xsl:otherwise>none</xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- A font (font or meta-data element). -->
  <xsl:template match="font | meta-data">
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

</xsl:stylesheet>
