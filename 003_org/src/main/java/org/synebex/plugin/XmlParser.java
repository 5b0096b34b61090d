package org.synebex.plugin;

import org.kxml2.io.KXmlParser;

/**
 * The KXmlParser that XmlDocument reads with.
 */
public class XmlParser extends KXmlParser {
}
