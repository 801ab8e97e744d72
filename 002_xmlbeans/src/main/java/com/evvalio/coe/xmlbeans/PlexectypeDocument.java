/*
 * Gives a typed view of an XML document whose root element holds one integer, along with static
 * factories that build new documents or parse existing XML into that view. Each factory method
 * fetches the context type loader and passes it the document's `SchemaType` constant, so the
 * concrete classes stay hidden behind these interfaces. A caller parses or creates a
 * `PlexectypeDocument`, then gets or adds its `Plexectype` element and reads or writes the number
 * as a Java `int` or as a typed `XmlInt`. Both `type` constants come from the same
 * `TypeSystemHolder` lookup, and they are resolved on the first access to each interface.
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

public interface PlexectypeDocument extends XmlObject {
	
	/**
	 * Returns the root element object, through which the integer is read.
	 */
	Plexectype getPlexectype();
	
	/**
	 * Replaces the document's root element with the one given.
	 */
	void setPlexectype(Plexectype plexectype);
	
	/**
	 * Appends a fresh, empty root element and returns it. When building a document from nothing,
	 * call this and then set the value on the result.
	 */
	Plexectype addNewPlexectype();

	/**
	 * Resolved by handle when the interface initialises. An unreadable or mismatched type-system
	 * holder therefore fails at first use of this interface, not at any particular parse call.
	 */
	SchemaType type = (SchemaType) TypeSystemHolder.typeSystem
			.resolveHandle("plexectypef798doctype");

	/**
	 * Non-instantiable holder of static methods; every overload differs only in input source and
	 * in whether options are passed.
	 */
	final class Factory {

		/**
		 * Passing null options means the loader's default behaviour applies.
		 */
		public static PlexectypeDocument newInstance() {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.newInstance(PlexectypeDocument.type, null);
		}

		public static PlexectypeDocument newInstance(XmlOptions options) {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.newInstance(PlexectypeDocument.type, options);
		}

		/**
		 * Treats the argument as XML markup, not as a file name; unparsable markup raises
		 * `XmlException`.
		 */
		public static PlexectypeDocument parse(String s)
				throws org.apache.xmlbeans.XmlException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(s, PlexectypeDocument.type, null);
		}

		public static PlexectypeDocument parse(String s, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(s, PlexectypeDocument.type, xmloptions);
		}

		/**
		 * Source-reading overloads add `IOException`, since opening or reading the file, URL,
		 * stream or reader can fail independently of XML parsing.
		 */
		public static PlexectypeDocument parse(File file)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(file, PlexectypeDocument.type, null);
		}

		public static PlexectypeDocument parse(File file, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(file, PlexectypeDocument.type, xmloptions);
		}

		public static PlexectypeDocument parse(URL url)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(url, PlexectypeDocument.type, null);
		}

		public static PlexectypeDocument parse(URL url, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(url, PlexectypeDocument.type, xmloptions);
		}

		public static PlexectypeDocument parse(InputStream inputstream)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(inputstream, PlexectypeDocument.type, null);
		}

		public static PlexectypeDocument parse(InputStream inputstream, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(inputstream, PlexectypeDocument.type, xmloptions);
		}

		public static PlexectypeDocument parse(Reader reader)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(reader, PlexectypeDocument.type, null);
		}

		public static PlexectypeDocument parse(Reader reader, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(reader, PlexectypeDocument.type, xmloptions);
		}

		/**
		 * Consumes events from an already positioned StAX reader; no I/O of its own is opened, so
		 * only `XmlException` is declared.
		 */
		public static PlexectypeDocument parse(javax.xml.stream.XMLStreamReader xmlstreamreader)
				throws org.apache.xmlbeans.XmlException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlstreamreader, PlexectypeDocument.type, null);
		}

		public static PlexectypeDocument parse(
				javax.xml.stream.XMLStreamReader xmlstreamreader,
				XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlstreamreader, PlexectypeDocument.type, xmloptions);
		}

		/**
		 * Lets a DOM tree obtained elsewhere be bound to this typed document without
		 * re-serialising it.
		 */
		public static PlexectypeDocument parse(Node node)
				throws org.apache.xmlbeans.XmlException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(node, PlexectypeDocument.type, null);
		}

		public static PlexectypeDocument parse(Node node, XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(node, PlexectypeDocument.type, xmloptions);
		}

		public static PlexectypeDocument parse(
				XMLInputStream xmlinputstream)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlinputstream, PlexectypeDocument.type, null);
		}

		public static PlexectypeDocument parse(
				XMLInputStream xmlinputstream,
				XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (PlexectypeDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlinputstream, PlexectypeDocument.type, xmloptions);
		}

		/**
		 * Wraps the stream so its events are validated against the document type while the caller
		 * reads them.
		 */
		public static XMLInputStream newValidatingXMLInputStream(
				XMLInputStream xmlinputstream)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans.getContextTypeLoader()
					.newValidatingXMLInputStream(xmlinputstream, PlexectypeDocument.type, null);
		}

		public static XMLInputStream newValidatingXMLInputStream(
				XMLInputStream xmlinputstream,
				XmlOptions xmloptions)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans.getContextTypeLoader()
					.newValidatingXMLInputStream(xmlinputstream, PlexectypeDocument.type, xmloptions);
		}

		private Factory() {
			// No instance
		}
	}
	
	/**
	 * Root element whose content is a single integer.
	 */
	public interface Plexectype extends XmlObject {

		/**
		 * Returns the content as a primitive `int`; for example, after `setValue(7)` this returns
		 * 7.
		 */
		int getValue();

		/**
		 * Returns the typed `XmlInt` node rather than a primitive, for callers that need
		 * schema-level operations on the value.
		 */
		XmlInt xgetValue();

		void setValue(int i);

		/**
		 * Sets the value from another typed `XmlInt` instead of a Java `int`.
		 */
		void xsetValue(XmlInt xmlint);

		/**
		 * Element-level constant, distinct from the document type above; the nested factory builds
		 * standalone elements of this type.
		 */
		SchemaType type = (SchemaType) TypeSystemHolder.typeSystem
				.resolveHandle("plexectype997belemtype");

		/**
		 * Creates standalone elements only; there are no parse methods here, so XML input goes
		 * through the outer document factory.
		 */
		final class Factory {

			public static Plexectype newInstance() {
				return (Plexectype) XmlBeans.getContextTypeLoader()
						.newInstance(Plexectype.type, null);
			}

			public static Plexectype newInstance(XmlOptions options) {
				return (Plexectype) XmlBeans.getContextTypeLoader()
						.newInstance(Plexectype.type, options);
			}

			private Factory() {
				// No instance
			}
		}
	}
}
