/*
 * Parses XML text or a stream into an XmlTree held as root, using one KXmlParser per document with
 * the input read as utf-8. Both constructors set the parser's input and then call parse, which
 * creates the tree on first use and passes the parser to XmlTree.parse.
 */
package org.synebex.plugin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML解析对象
 * 
 */
public class XmlDocument extends AttributeHolder {
	/**
	 * 使用KXmlParser解析XML
	 */
	private KXmlParser parser = new KXmlParser();

	/**
	 * Xml数据树
	 */
	XmlTree root = null;

	/**
	 * 获取Xml数据树
	 * 
	 * @return
	 */
	public XmlTree getRoot() {
		return root;
	}

	/**
	 * 构造函数
	 * 
	 * @param data
	 *            数据
	 */
	public XmlDocument(String data) {
		// The string is turned into bytes and read through the same parser path as the stream
		// form; a setup error is logged and leaves root null.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				data.getBytes());
		try {
			parser.setInput(inputStream, "utf-8");
			parse(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			LogUtil.error(getClass(), "数据解析失败");
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param inputStream
	 *            数据流
	 */
	public XmlDocument(InputStream inputStream) {
		try {
			parser.setInput(inputStream, "utf-8");
			parse(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// Clearing the parser makes any later parse call log an error and return without
			// touching root.
			parser = null;
		}
	}

	/**
	 * 使用当前解析器解析数据树
	 */
	public void parse(KXmlParser parser) {
		// Parsing always reads from this document's own parser field; a null field, set after a
		// failed stream setup, stops it here.
		if (this.parser == null) {
			LogUtil.error(getClass(), "KXmlParser为空数据解析失败");
			return;
		}
		if (root == null) {
			root = new XmlTree();
		}
		root.parse(this.parser);
	}
}
