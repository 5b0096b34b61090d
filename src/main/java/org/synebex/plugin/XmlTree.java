package org.synebex.plugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A node of an XML data tree: its tag name, attributes, text and child nodes.
 */
public class XmlTree extends AttributeHolder {
	String name;
	String text;
	final List<XmlTree> children = new ArrayList<XmlTree>();

	/**
	 * Reads the parser's events up to this node's end tag (or the document's end), adding each element as a child
	 * node with its attributes.
	 */
	public void parse(KXmlParser parser) {
		try {
			int event;
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG) {
				if (event == XmlPullParser.START_TAG) {
					XmlTree child = new XmlTree();
					child.name = parser.getName();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						child.putAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					children.add(child);
					child.parse(parser);
				} else if (event == XmlPullParser.TEXT) {
					text = parser.getText();
				}
			}
		} catch (XmlPullParserException | IOException e) {
			LogUtil.error(getClass(), "数据解析失败: " + e);
		}
	}
}
