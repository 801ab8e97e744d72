package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.PlrpDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one plrp element.
 *
 * This is a complex type.
 */
public class PlrpDocumentImpl extends XmlComplexContentImpl implements PlrpDocument
{

	public PlrpDocumentImpl(SchemaType sType) {
		super(sType);
	}

	/**
	 * This is the lookup key for the root child, so find_element_user matches only this exact
	 * namespace and local name.
	 */
	private static final QName PLRP$0 = new QName("http://xmlbeans.coe.evvalio.com","plrp");

	/**
	 * Gets the "plrp" element
	 */
	@Override
	public com.evvalio.coe.xmlbeans.PlrpDocument.Plrp getPlrp() {
		synchronized (monitor()) {
			check_orphaned();
			com.evvalio.coe.xmlbeans.PlrpDocument.Plrp target = null;
			target = (com.evvalio.coe.xmlbeans.PlrpDocument.Plrp)get_store().find_element_user(PLRP$0, 0);
			if (target == null) {
				return null;
			}
			return target;
		}
	}

	/**
	 * Sets the "plrp" element
	 */
	@Override
	public void setPlrp(com.evvalio.coe.xmlbeans.PlrpDocument.Plrp plrp) {
		// The lock spans both find and add, so another accessor on the same monitor cannot insert
		// a second plrp child in between. The passed object is not attached; its content is set
		// onto the stored child.
		synchronized (monitor()) {
			check_orphaned();
			com.evvalio.coe.xmlbeans.PlrpDocument.Plrp target = null;
			target = (com.evvalio.coe.xmlbeans.PlrpDocument.Plrp)get_store().find_element_user(PLRP$0, 0);
			if (target == null) {
				target = (com.evvalio.coe.xmlbeans.PlrpDocument.Plrp)get_store().add_element_user(PLRP$0);
			}
			target.set(plrp);
		}
	}

	/**
	 * Appends and returns a new empty "plrp" element
	 */
	@Override
	public com.evvalio.coe.xmlbeans.PlrpDocument.Plrp addNewPlrp() {
		// This appends unconditionally, so after two calls getPlrp and setPlrp still work on the
		// first child only.
		synchronized (monitor()) {
			check_orphaned();
			com.evvalio.coe.xmlbeans.PlrpDocument.Plrp target = null;
			target = (com.evvalio.coe.xmlbeans.PlrpDocument.Plrp)get_store().add_element_user(PLRP$0);
			return target;
		}
	}
	/**
	 * An XML plrp element.
	 *
	 * This is a complex type.
	 */
	public static class PlrpImpl extends XmlComplexContentImpl implements PlrpDocument.Plrp
	{

		public PlrpImpl(SchemaType sType) {
			super(sType);
		}

		/**
		 * Unprefixed XML attributes are in no namespace, so the empty URI is what matches value.
		 */
		private static final QName VALUE$0 = new QName("","value");

		/**
		 * Gets the "value" attribute
		 */
		@Override
		public String getValue() {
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
			// Returns the stored XmlString, or null when the attribute is absent, without
			// converting it to a String the way getValue does.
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
