<?xml version="1.0" encoding="UTF-8"?>
<!-- The CRM status message that UpdateCRM sends: the action and the message of the case packet. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" omit-xml-declaration="yes"/>
  <xsl:template match="/casepacket">
    <crm_status>
      <action><xsl:value-of select="variable[@name='crm_response']"/></action>
      <message><xsl:value-of select="variable[@name='crm_response_data']"/></message>
    </crm_status>
  </xsl:template>
</xsl:stylesheet>
