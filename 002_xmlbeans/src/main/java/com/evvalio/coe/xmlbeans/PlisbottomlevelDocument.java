/*
 * Gives a typed view of an XML document whose root element `Plisbottomlevel` carries one integer,
 * plus static factories for creating new documents and parsing XML into them. Every factory call
 * obtains the thread's context type loader and hands over the matching `SchemaType` constant; the
 * loader does the parsing and returns an object implementing these interfaces, which is then cast.
 * Callers work top-down: parse or create a `PlisbottomlevelDocument`, obtain or add its root
 * element, then access the integer either as a Java `int` or as an `XmlInt` node. The two
 * constants share one `TypeSystemHolder`, which has to be available when either interface is first
 * touched.
 */
package com.evvalio.coe.xmlbeans;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.w3c.dom.Node;

import schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder;

public interface PlisbottomlevelDocument extends XmlObject {
	
	/**
	 * Returns the root element object; its integer is then read from that object.
	 */
	Plisbottomlevel getPlisbottomlevel();
	
	/**
	 * Replaces the document's root element with the given element object.
	 */
	void setPlisbottomlevel(Plisbottomlevel plisbottomlevel);
	
	/**
	 * Adds an empty root element and returns it, the usual first step when populating a document
	 * created by `newInstance`.
	 */
	Plisbottomlevel addNewPlisbottomlevel();

	/**
	 * Initialised on first access to the interface through a handle lookup in the shared type
	 * system. All document factories pass this constant so the loader creates or parses into
	 * exactly this document type.
	 */
	SchemaType type = (SchemaType) TypeSystemHolder.typeSystem
			.resolveHandle("plisbottomlevelb11edoctype");

	/**
	 * Groups the static entry points in a final class with a private constructor, so instances and
	 * subclasses are impossible.
	 */
	final class Factory {

		/**
		 * Null options leave every loader setting at its default; the cast narrows the loader's
		 * `XmlObject` result to the document interface.
		 */
		public static PlisbottomlevelDocument newInstance() {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.newInstance(PlisbottomlevelDocument.type, null);
		}

		public static PlisbottomlevelDocument newInstance(XmlOptions options) {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.newInstance(PlisbottomlevelDocument.type, options);
		}

		/**
		 * Reads the argument as XML content, not a location; text that cannot be parsed surfaces
		 * as `XmlException`.
		 */
		public static PlisbottomlevelDocument parse(String s)
				throws org.apache.xmlbeans.XmlException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(s, PlisbottomlevelDocument.type, null);
		}

		public static PlisbottomlevelDocument parse(String s, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(s, PlisbottomlevelDocument.type, xmloptions);
		}

		/**
		 * Overloads that read from a file, URL, stream or reader also declare `IOException`,
		 * because fetching the bytes can fail before parsing starts.
		 */
		public static PlisbottomlevelDocument parse(File file)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(file, PlisbottomlevelDocument.type, null);
		}

		public static PlisbottomlevelDocument parse(File file, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(file, PlisbottomlevelDocument.type, xmloptions);
		}

		public static PlisbottomlevelDocument parse(URL url)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(url, PlisbottomlevelDocument.type, null);
		}

		public static PlisbottomlevelDocument parse(URL url, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(url, PlisbottomlevelDocument.type, xmloptions);
		}

		public static PlisbottomlevelDocument parse(InputStream inputstream)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(inputstream, PlisbottomlevelDocument.type, null);
		}

		public static PlisbottomlevelDocument parse(InputStream inputstream, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(inputstream, PlisbottomlevelDocument.type, xmloptions);
		}

		public static PlisbottomlevelDocument parse(Reader reader)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(reader, PlisbottomlevelDocument.type, null);
		}

		public static PlisbottomlevelDocument parse(Reader reader, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(reader, PlisbottomlevelDocument.type, xmloptions);
		}

		/**
		 * Takes events from a StAX reader the caller has already set up; with no source of its own
		 * to open, only `XmlException` is declared.
		 */
		public static PlisbottomlevelDocument parse(javax.xml.stream.XMLStreamReader xmlstreamreader)
				throws org.apache.xmlbeans.XmlException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlstreamreader, PlisbottomlevelDocument.type, null);
		}

		public static PlisbottomlevelDocument parse(javax.xml.stream.XMLStreamReader xmlstreamreader,
				XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlstreamreader, PlisbottomlevelDocument.type, xmloptions);
		}

		/**
		 * Binds a DOM node that is already in memory to the typed document view.
		 */
		public static PlisbottomlevelDocument parse(Node node)
				throws org.apache.xmlbeans.XmlException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(node, PlisbottomlevelDocument.type, null);
		}

		public static PlisbottomlevelDocument parse(Node node, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(node, PlisbottomlevelDocument.type, xmloptions);
		}

		/**
		 * Accepts the XMLBeans `XMLInputStream` form of event stream, which can fail with its own
		 * `XMLStreamException` as well as `XmlException`.
		 */
		public static PlisbottomlevelDocument parse(
				XMLInputStream xmlinputstream)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlinputstream, PlisbottomlevelDocument.type, null);
		}

		public static PlisbottomlevelDocument parse(
				XMLInputStream xmlinputstream,
				XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (PlisbottomlevelDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlinputstream, PlisbottomlevelDocument.type, xmloptions);
		}

		/**
		 * Returns a wrapper over the given stream that checks each event against the document type
		 * as the caller reads it, without building an object tree.
		 */
		public static XMLInputStream newValidatingXMLInputStream(
				XMLInputStream xmlinputstream)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans.getContextTypeLoader()
					.newValidatingXMLInputStream(xmlinputstream, PlisbottomlevelDocument.type, null);
		}

		public static XMLInputStream newValidatingXMLInputStream(
				XMLInputStream xmlinputstream,
				XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans.getContextTypeLoader()
					.newValidatingXMLInputStream(xmlinputstream, PlisbottomlevelDocument.type, xmloptions);
		}

		private Factory() {
			// No instance
		}
	}
	
	/**
	 * Root element type; its only content is one integer, exposed through the accessors below.
	 */
	public interface Plisbottomlevel extends XmlObject {

		/**
		 * Returns the integer directly; after `setValue(3)` this yields 3.
		 */
		int getValue();

		/**
		 * Returns the same content as a typed `XmlInt` node, for callers that need the schema view
		 * of the value rather than a primitive.
		 */
		XmlInt xgetValue();

		void setValue(int i);

		/**
		 * Sets the content from an `XmlInt` instead of a primitive `int`.
		 */
		void xsetValue(XmlInt xmlint);

		/**
		 * Element-level constant, different from the document-level `type`, used by the nested
		 * factory when creating a standalone element.
		 */
		SchemaType type = (SchemaType) TypeSystemHolder.typeSystem
				.resolveHandle("plisbottomlevel51bfelemtype");

		/**
		 * Provides creation only; parsing goes through the enclosing document's factory.
		 */
		final class Factory {

			public static Plisbottomlevel newInstance() {
				return (Plisbottomlevel) XmlBeans.getContextTypeLoader()
						.newInstance(Plisbottomlevel.type, null);
			}

			public static Plisbottomlevel newInstance(XmlOptions options) {
				return (Plisbottomlevel) XmlBeans.getContextTypeLoader()
						.newInstance(Plisbottomlevel.type, options);
			}

			private Factory() {
				// No instance
			}
		}
	}
}
