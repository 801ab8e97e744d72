package com.evvalio.coe.system.util;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * XML文件读写（dom4j）
 *
 */
public class XMLUtil {

	/**
	 * 读取XML文件。The encoding comes from the file's XML declaration (UTF-8 when it has none).
	 * A missing or malformed file throws an unchecked exception, since callers do not catch.
	 */
	public static Document readXML(String path) {
		try {
			return new SAXReader().read(new File(path));
		} catch (DocumentException e) {
			throw new RuntimeException("读取XML文件失败: " + path, e);
		}
	}

	/**
	 * 创建只有根节点的文档，根节点带一个属性，e.g. ("attributes", "type", "customer") gives
	 * &lt;attributes type="customer"/&gt;.
	 */
	public static Document createDocument(String rootName, String attrName, String attrValue) {
		Document document = DocumentHelper.createDocument();
		document.addElement(rootName).addAttribute(attrName, attrValue);
		return document;
	}

	/**
	 * 覆盖写入XML文件，UTF-8，缩进格式。The document is written to a new file beside it, which
	 * then replaces the file whole, so a reader never meets a half-written file.
	 */
	public static void writeXml(Document document, String path) {
		OutputFormat format = OutputFormat.createPrettyPrint();
		// This is also the encoding named in the written XML declaration, so readXML reads the
		// file back as UTF-8.
		format.setEncoding("UTF-8");
		File file = new File(path);
		try {
			// The temp file sits in the target's own directory because ATOMIC_MOVE only works
			// within one file store. A temp file elsewhere could make the move fail.
			File tmp = File.createTempFile(file.getName(), ".tmp", file.getAbsoluteFile().getParentFile());
			try (OutputStream out = new FileOutputStream(tmp)) {
				XMLWriter writer = new XMLWriter(out, format);
				writer.write(document);
				// This pushes the writer's buffered text into out before try-with-resources closes
				// the stream.
				writer.flush();
			}
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new UncheckedIOException("写入XML文件失败: " + path, e);
		}
	}
}
