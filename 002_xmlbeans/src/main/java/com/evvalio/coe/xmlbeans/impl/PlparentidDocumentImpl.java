/*
 * Wraps an XML document with one root element, plparentid, whose value attribute holds a string,
 * on top of the XmlBeans store. The outer class finds, replaces or appends the plparentid element,
 * and the nested class gives access to the attribute as a String or as an XmlString. Each accessor
 * runs under the store's monitor lock after checking that the object still belongs to a document,
 * so threads sharing a document are serialized. Setters create the element or attribute on demand,
 * while addNewPlparentid always appends a new element.
 */
package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.PlparentidDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 * This is a complex type.
 */
public class PlparentidDocumentImpl extends XmlComplexContentImpl implements PlparentidDocument
{

	/**
	 * Lookups match this element only in the schema namespace, not by local name alone.
	 */
	private static final QName PLPARENTID$0 = new QName("http://xmlbeans.coe.evvalio.com", "plparentid");

	public PlparentidDocumentImpl(SchemaType type)
	{
		super(type);
	}

	/**
	 * Checks index 0 only and returns null when the document lacks a plparentid element.
	 */
	@Override
	public Plparentid getPlparentid()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlparentidDocument.Plparentid plparentid = (PlparentidDocument.Plparentid) this.get_store().find_element_user(PLPARENTID$0, 0);
			if (plparentid == null)
			{
				return null;
			}
			return plparentid;
		}
	}

	/**
	 * Finds or appends the target element, then overwrites its content with the given element's
	 * through set.
	 */
	@Override
	public void setPlparentid(Plparentid plparentid)
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlparentidDocument.Plparentid plparentid2 = (PlparentidDocument.Plparentid) this.get_store().find_element_user(PLPARENTID$0, 0);
			if (plparentid2 == null)
			{
				plparentid2 = ((PlparentidDocument.Plparentid) this.get_store().add_element_user(PLPARENTID$0));
			}
			plparentid2.set(plparentid);
		}
	}

	/**
	 * Always appends, so calling it twice leaves two plparentid elements, and only the first is
	 * used by the getter and setter.
	 */
	@Override
	public Plparentid addNewPlparentid()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlparentidDocument.Plparentid plparentid = (PlparentidDocument.Plparentid) this.get_store().add_element_user(PLPARENTID$0);
			return plparentid;
		}
	}

	/**
	 * An XML plparentid element.
	 * This is a complex type.
	 */
	public static class PlparentidImpl extends XmlComplexContentImpl implements PlparentidDocument.Plparentid
	{

		private static final QName VALUE$0 = new QName("", "value");

		public PlparentidImpl(SchemaType type)
		{
			super(type);
		}

		/**
		 * Returns null for an absent attribute, so callers must handle null; an empty attribute
		 * gives an empty string.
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
		 * Hands back the store's typed attribute object, or null when there is no attribute.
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
		 * Adds the value attribute when missing so that the string write always has a target.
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
		 * XmlString variant of setValue with the same lookup-then-add order before the value is
		 * set.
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
