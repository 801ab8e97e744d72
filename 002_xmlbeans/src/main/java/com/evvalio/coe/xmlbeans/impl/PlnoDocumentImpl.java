/*
 * Models an XML document whose root element plno carries a string value attribute, stored in the
 * XmlBeans store. The document class gets, sets or appends the plno element, and the nested class
 * reads or writes the attribute as a String or as an XmlString. All accessors hold the store
 * monitor while they work and first check that the object has not been detached. Setters supply
 * any missing element or attribute, and addNewPlno always adds a new element.
 */
package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.PlnoDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 * This is a complex type.
 */
public class PlnoDocumentImpl extends XmlComplexContentImpl implements PlnoDocument
{

	/**
	 * Qualified element name; matching requires the schema namespace as well as the local name
	 * plno.
	 */
	private static final QName PLNO$0 = new QName("http://xmlbeans.coe.evvalio.com", "plno");

	public PlnoDocumentImpl(SchemaType type)
	{
		super(type);
	}

	/**
	 * Returns the plno element at index 0, or null if the document has none.
	 */
	@Override
	public Plno getPlno()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlnoDocument.Plno plno = (PlnoDocument.Plno) this.get_store().find_element_user(PLNO$0, 0);
			if (plno == null)
			{
				return null;
			}
			return plno;
		}
	}

	/**
	 * Reuses the first element when there is one and otherwise appends one, then copies the
	 * argument's content into it with set.
	 */
	@Override
	public void setPlno(Plno plno)
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlnoDocument.Plno plno2 = (PlnoDocument.Plno) this.get_store().find_element_user(PLNO$0, 0);
			if (plno2 == null)
			{
				plno2 = ((PlnoDocument.Plno) this.get_store().add_element_user(PLNO$0));
			}
			plno2.set(plno);
		}
	}

	/**
	 * Each call adds another plno child; only the first is what getPlno and setPlno work on.
	 */
	@Override
	public Plno addNewPlno()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlnoDocument.Plno plno = (PlnoDocument.Plno) this.get_store().add_element_user(PLNO$0);
			return plno;
		}
	}

	/**
	 * An XML plno element.
	 * This is a complex type.
	 */
	public static class PlnoImpl extends XmlComplexContentImpl implements PlnoDocument.Plno
	{

		private static final QName VALUE$0 = new QName("", "value");

		public PlnoImpl(SchemaType type)
		{
			super(type);
		}

		/**
		 * Gives null rather than an empty string when the attribute is missing.
		 */
		@Override
		public String getValue()
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				SimpleValue simplevalue = (SimpleValue) this.get_store().find_attribute_user(VALUE$0);
				if (simplevalue == null)
				{
					return null;
				}
				return simplevalue.getStringValue();
			}
		}

		/**
		 * Returns the store's XmlString for the attribute, or null when it is absent.
		 */
		@Override
		public XmlString xgetValue()
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				XmlString xmlstring = (XmlString) this.get_store().find_attribute_user(VALUE$0);
				return xmlstring;
			}
		}

		/**
		 * Ensures the attribute exists before writing, so the string is never lost because the
		 * attribute was absent.
		 */
		@Override
		public void setValue(String value)
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				SimpleValue simplevalue = (SimpleValue) this.get_store().find_attribute_user(VALUE$0);
				if (simplevalue == null)
				{
					simplevalue = ((SimpleValue) this.get_store().add_attribute_user(VALUE$0));
				}
				simplevalue.setStringValue(value);
			}
		}

		/**
		 * Typed counterpart of setValue that takes an XmlString and follows the same find-or-add
		 * order.
		 */
		@Override
		public void xsetValue(XmlString value)
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				XmlString xmlstring = (XmlString) this.get_store().find_attribute_user(VALUE$0);
				if (xmlstring == null)
				{
					xmlstring = ((XmlString) this.get_store().add_attribute_user(VALUE$0));
				}
				xmlstring.set(value);
			}
		}
	}
}
