/*
 * Gives a typed view of an XML document whose root element carries one string value, together with
 * static factories that create or parse such documents. Every factory method asks the context type
 * loader for an object and passes the `SchemaType` constant, so callers only handle these
 * interfaces while the loader supplies the implementing objects. A caller typically parses into
 * `PldiagramurlDocument`, reaches the inner `Pldiagramurl` through the document getter, and reads
 * or writes its text through the value accessors. Both type constants resolve against the same
 * `TypeSystemHolder`, which must be loadable before either interface is first used.
 */
package com.evvalio.coe.xmlbeans;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.w3c.dom.Node;

import schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder;

public interface PldiagramurlDocument extends XmlObject {
	
	/**
	 * Returns the root element object of this document; its text is read through `getValue` or
	 * `xgetValue` on the returned object.
	 */
	Pldiagramurl getPldiagramurl();
	
	/**
	 * Replaces the document's root element with the given element object.
	 */
	void setPldiagramurl(Pldiagramurl pldiagramurl);
	
	/**
	 * Creates an empty root element inside this document and returns it, so a new document can be
	 * filled in without building the element separately first.
	 */
	Pldiagramurl addNewPldiagramurl();

	/**
	 * Looked up once, when the interface is first initialised, by passing the handle string to the
	 * holder's type system. Every factory below hands this constant to the loader so it knows
	 * which schema type to create or parse into.
	 */
	SchemaType type = (SchemaType) TypeSystemHolder.typeSystem
			.resolveHandle("pldiagramurlb2c7doctype");

	/**
	 * Holds only static entry points: the class is final and its constructor private, so it can be
	 * neither instantiated nor extended.
	 */
	final class Factory {

		/**
		 * Null options make the loader fall back to its defaults. The cast is needed because the
		 * loader's return type is plain `XmlObject`.
		 */
		public static PldiagramurlDocument newInstance() {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.newInstance(PldiagramurlDocument.type, null);
		}

		public static PldiagramurlDocument newInstance(XmlOptions options) {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.newInstance(PldiagramurlDocument.type, options);
		}

		/**
		 * The string is the XML text itself, not a path to it; text that cannot be parsed is
		 * reported through `XmlException`.
		 */
		public static PldiagramurlDocument parse(String s)
				throws org.apache.xmlbeans.XmlException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(s, PldiagramurlDocument.type, null);
		}

		public static PldiagramurlDocument parse(String s, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(s, PldiagramurlDocument.type, xmloptions);
		}

		/**
		 * File, URL, stream and reader overloads also declare `IOException`, because reading the
		 * source can fail before any XML is examined.
		 */
		public static PldiagramurlDocument parse(File file)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(file, PldiagramurlDocument.type, null);
		}

		public static PldiagramurlDocument parse(File file, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(file, PldiagramurlDocument.type, xmloptions);
		}

		public static PldiagramurlDocument parse(URL url)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(url, PldiagramurlDocument.type, null);
		}

		public static PldiagramurlDocument parse(URL url, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(url, PldiagramurlDocument.type, xmloptions);
		}

		public static PldiagramurlDocument parse(InputStream inputstream)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(inputstream, PldiagramurlDocument.type, null);
		}

		public static PldiagramurlDocument parse(InputStream inputstream, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(inputstream, PldiagramurlDocument.type, xmloptions);
		}

		public static PldiagramurlDocument parse(Reader reader)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(reader, PldiagramurlDocument.type, null);
		}

		public static PldiagramurlDocument parse(Reader reader, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(reader, PldiagramurlDocument.type, xmloptions);
		}

		/**
		 * Reads from a StAX reader supplied by the caller; like the `Node` overloads it declares
		 * only `XmlException`, since this method opens no file or connection of its own.
		 */
		public static PldiagramurlDocument parse(javax.xml.stream.XMLStreamReader xmlstreamreader)
				throws org.apache.xmlbeans.XmlException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlstreamreader, PldiagramurlDocument.type, null);
		}

		public static PldiagramurlDocument parse(javax.xml.stream.XMLStreamReader xmlstreamreader, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlstreamreader, PldiagramurlDocument.type, xmloptions);
		}

		/**
		 * Binds XML that is already held as a DOM node to the typed document view.
		 */
		public static PldiagramurlDocument parse(Node node)
				throws org.apache.xmlbeans.XmlException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(node, PldiagramurlDocument.type, null);
		}

		public static PldiagramurlDocument parse(Node node, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(node, PldiagramurlDocument.type, xmloptions);
		}

		public static PldiagramurlDocument parse(
				XMLInputStream xmlinputstream)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlinputstream, PldiagramurlDocument.type, null);
		}

		public static PldiagramurlDocument parse(
				XMLInputStream xmlinputstream,
				XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (PldiagramurlDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlinputstream, PldiagramurlDocument.type, xmloptions);
		}

		/**
		 * Returns a stream wrapper whose events are checked against the document type as they are
		 * read, rather than building an object tree.
		 */
		public static XMLInputStream newValidatingXMLInputStream(
				XMLInputStream xmlinputstream)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans.getContextTypeLoader()
					.newValidatingXMLInputStream(xmlinputstream, PldiagramurlDocument.type, null);
		}

		public static XMLInputStream newValidatingXMLInputStream(
				XMLInputStream xmlinputstream,
				XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans.getContextTypeLoader()
					.newValidatingXMLInputStream(xmlinputstream, PldiagramurlDocument.type, xmloptions);
		}

		private Factory() {
			// No instance
		}
	}
	
	/**
	 * Root element of the document; its whole content is one string, reached through the accessors
	 * below.
	 */
	public interface Pldiagramurl extends XmlObject {

		String getValue();

		/**
		 * Unlike `getValue`, which yields plain Java text, this returns the typed `XmlString`
		 * node, for callers that need schema-aware handling of the value.
		 */
		XmlString xgetValue();

		void setValue(String s);

		/**
		 * Sets the value from an `XmlString` instead of a Java `String`.
		 */
		void xsetValue(XmlString xmlstring);

		/**
		 * Element-level type constant, kept separate from the document-level one; the nested
		 * factory uses it to create a standalone element.
		 */
		SchemaType type = (SchemaType) TypeSystemHolder.typeSystem
				.resolveHandle("pldiagramurl9d1belemtype");

		/**
		 * Offers creation only; parsing of this content goes through the outer document factory.
		 */
		final class Factory {

			public static Pldiagramurl newInstance() {
				return (Pldiagramurl) XmlBeans.getContextTypeLoader()
						.newInstance(Pldiagramurl.type, null);
			}

			public static Pldiagramurl newInstance(XmlOptions options) {
				return (Pldiagramurl) XmlBeans.getContextTypeLoader()
						.newInstance(Pldiagramurl.type, options);
			}

			private Factory() {
				// No instance
			}
		}
	}
}
