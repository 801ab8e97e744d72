package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.PlsystemnameDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one plsystemname element.
 *
 * This is a complex type.
 */
public class PlsystemnameDocumentImpl extends XmlComplexContentImpl implements PlsystemnameDocument
{

	public PlsystemnameDocumentImpl(SchemaType sType) {
		super(sType);
	}

	/**
	 * This is the key for finding and adding the root child, and the namespace must match as well
	 * as the local name.
	 */
	private static final QName PLSYSTEMNAME$0 = new QName("http://xmlbeans.coe.evvalio.com","plsystemname");

	/**
	 * Gets the "plsystemname" element
	 */
	@Override
	public com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname getPlsystemname() {
		// Looks at index 0 only, so with several plsystemname children added through
		// addNewPlsystemname, the later ones are not returned.
		synchronized (monitor()) {
			check_orphaned();
			com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname target = null;
			target = (com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname)get_store().find_element_user(PLSYSTEMNAME$0, 0);
			if (target == null) {
				return null;
			}
			return target;
		}
	}

	/**
	 * Sets the "plsystemname" element
	 */
	@Override
	public void setPlsystemname(com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname plsystemname) {
		// Because find and add happen under one lock, a second child cannot appear between them
		// from another accessor on this monitor. The argument's content is set onto the stored
		// child rather than the object itself being inserted.
		synchronized (monitor()) {
			check_orphaned();
			com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname target = null;
			target = (com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname)get_store().find_element_user(PLSYSTEMNAME$0, 0);
			if (target == null) {
				target = (com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname)get_store().add_element_user(PLSYSTEMNAME$0);
			}
			target.set(plsystemname);
		}
	}

	/**
	 * Appends and returns a new empty "plsystemname" element
	 */
	@Override
	public com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname addNewPlsystemname() {
		// Each call adds a fresh plsystemname child, whether or not one exists.
		synchronized (monitor()) {
			check_orphaned();
			com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname target = null;
			target = (com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname)get_store().add_element_user(PLSYSTEMNAME$0);
			return target;
		}
	}
	/**
	 * An XML plsystemname element.
	 *
	 * This is a complex type.
	 */
	public static class PlsystemnameImpl extends XmlComplexContentImpl implements PlsystemnameDocument.Plsystemname
	{

		public PlsystemnameImpl(SchemaType sType) {
			super(sType);
		}

		/**
		 * An unprefixed attribute has no namespace, hence the empty URI here.
		 */
		private static final QName VALUE$0 = new QName("","value");

		/**
		 * Gets the "value" attribute
		 */
		@Override
		public String getValue() {
			// A missing attribute gives null, while an empty one gives an empty string.
			synchronized (monitor()) {
				check_orphaned();
				org.apache.xmlbeans.SimpleValue target = null;
				target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(VALUE$0);
				if (target == null) {
					return null;
				}
				return target.getStringValue();
			}
		}

		/**
		 * Gets (as xml) the "value" attribute
		 */
		@Override
		public XmlString xgetValue() {
			synchronized (monitor()) {
				check_orphaned();
				XmlString target = null;
				target = (XmlString)get_store().find_attribute_user(VALUE$0);
				return target;
			}
		}

		/**
		 * Sets the "value" attribute
		 */
		@Override
		public void setValue(String value) {
			// A missing attribute is added before it is written, so this works on a fresh element.
			synchronized (monitor()) {
				check_orphaned();
				org.apache.xmlbeans.SimpleValue target = null;
				target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(VALUE$0);
				if (target == null) {
					target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(VALUE$0);
				}
				target.setStringValue(value);
			}
		}

		/**
		 * Sets (as xml) the "value" attribute
		 */
		@Override
		public void xsetValue(XmlString value) {
			// The same find-or-add step as setValue, but the XmlString argument is set onto the
			// attribute.
			synchronized (monitor()) {
				check_orphaned();
				XmlString target = null;
				target = (XmlString)get_store().find_attribute_user(VALUE$0);
				if (target == null) {
					target = (XmlString)get_store().add_attribute_user(VALUE$0);
				}
				target.set(value);
			}
		}
	}
}
