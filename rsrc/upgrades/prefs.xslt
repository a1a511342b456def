<?xml version="1.0" encoding="UTF-8"?>
<!--
  Upgrade of the user preferences: turns an old java.util.prefs export
  (preferences/root/node name="org"/node name="ralbevik"/...) into the
  PreferencesManager format. Every node below org/ralbevik (and org/ralbevik
  itself) that has entries becomes a configurable whose id is the node path
  joined with dots, e.g. org/ralbevik/gui/RalbeVik -> org.ralbevik.gui.RalbeVik.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <root-preferences>
      <xsl:apply-templates select="preferences/root/node[@name='org']/node[@name='ralbevik']">
        <xsl:with-param name="id" select="'org.ralbevik'"/>
      </xsl:apply-templates>
    </root-preferences>
  </xsl:template>

  <xsl:template match="node">
    <xsl:param name="id"/>
    <xsl:if test="map/entry">
      <configurable id="{$id}">
        <xsl:for-each select="map/entry">
          <entry key="{@key}" value="{@value}"/>
        </xsl:for-each>
      </configurable>
    </xsl:if>
    <xsl:for-each select="node">
      <xsl:apply-templates select=".">
        <xsl:with-param name="id" select="concat($id, '.', @name)"/>
      </xsl:apply-templates>
    </xsl:for-each>
  </xsl:template>

</xsl:stylesheet>
