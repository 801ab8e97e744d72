/*
 * Exposes an XML document whose single root element, plisbottomlevel, carries an integer attribute
 * named value, using the XmlBeans store. The outer class finds, replaces or appends that root
 * element, and the nested class reads and writes its attribute either as a Java int or as a
 * schema-typed XmlInt. Every accessor holds the store's monitor lock and first checks that the
 * object is still attached to a document, so calls from several threads on one document run one at
 * a time. Setters create the element or attribute when it is missing, so no add call is needed
 * before them.
 */
package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.PlisbottomlevelDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 * This is a complex type.
 */
public class PlisbottomlevelDocumentImpl extends XmlComplexContentImpl implements PlisbottomlevelDocument
{

	/**
	 * The element name is qualified by the schema's namespace, so only children in that namespace
	 * match the lookups below.
	 */
	private static final QName PLISBOTTOMLEVEL$0 = new QName("http://xmlbeans.coe.evvalio.com", "plisbottomlevel");

	public PlisbottomlevelDocumentImpl(SchemaType type)
	{
		super(type);
	}

	/**
	 * Looks up the child at index 0 and returns it, or null when the document has no
	 * plisbottomlevel element yet.
	 */
	@Override
	public Plisbottomlevel getPlisbottomlevel()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlisbottomlevelDocument.Plisbottomlevel plisbottomlevel = (PlisbottomlevelDocument.Plisbottomlevel) this.get_store().find_element_user(PLISBOTTOMLEVEL$0, 0);
			if (plisbottomlevel == null)
			{
				return null;
			}
			return plisbottomlevel;
		}
	}

	/**
	 * Reuses the first existing element or appends a new one, then overwrites its content with the
	 * argument's through set.
	 */
	@Override
	public void setPlisbottomlevel(Plisbottomlevel plisbottomlevel)
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlisbottomlevelDocument.Plisbottomlevel plisbottomlevel2 = (PlisbottomlevelDocument.Plisbottomlevel) this.get_store().find_element_user(PLISBOTTOMLEVEL$0, 0);
			if (plisbottomlevel2 == null)
			{
				plisbottomlevel2 = ((PlisbottomlevelDocument.Plisbottomlevel) this.get_store().add_element_user(PLISBOTTOMLEVEL$0));
			}
			plisbottomlevel2.set(plisbottomlevel);
		}
	}

	/**
	 * Always appends and never reuses an existing element, so a second call leaves two elements
	 * while the other accessors still see only index 0.
	 */
	@Override
	public Plisbottomlevel addNewPlisbottomlevel()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlisbottomlevelDocument.Plisbottomlevel plisbottomlevel = (PlisbottomlevelDocument.Plisbottomlevel) this.get_store().add_element_user(PLISBOTTOMLEVEL$0);
			return plisbottomlevel;
		}
	}

	/**
	 * An XML plisbottomlevel element.
	 * This is a complex type.
	 */
	public static class PlisbottomlevelImpl extends XmlComplexContentImpl implements PlisbottomlevelDocument.Plisbottomlevel
	{

		/**
		 * An empty namespace URI makes this the unqualified value attribute.
		 */
		private static final QName VALUE$0 = new QName("", "value");

		public PlisbottomlevelImpl(SchemaType type)
		{
			super(type);
		}

		/**
		 * A missing attribute yields 0, which looks the same as a stored 0; xgetValue returns null
		 * in that case and tells the two apart.
		 */
		@Override
		public int getValue()
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				SimpleValue simplevalue = (SimpleValue) this.get_store().find_attribute_user(VALUE$0);
				if (simplevalue == null)
				{
					return 0;
				}
				return simplevalue.getIntValue();
			}
		}

		/**
		 * Returns the live typed attribute, or null when it is absent, with no default put in its
		 * place.
		 */
		@Override
		public XmlInt xgetValue()
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				XmlInt xmlint = (XmlInt) this.get_store().find_attribute_user(VALUE$0);
				return xmlint;
			}
		}

		/**
		 * Finds or adds the attribute, so for example setValue(7) on a fresh element produces
		 * value="7".
		 */
		@Override
		public void setValue(int value)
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
				simplevalue.setIntValue(value);
			}
		}

		@Override
		public void xsetValue(XmlInt value)
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				XmlInt xmlint = (XmlInt) this.get_store().find_attribute_user(VALUE$0);
				if (xmlint == null)
				{
					xmlint = ((XmlInt) this.get_store().add_attribute_user(VALUE$0));
				}
				xmlint.set(value);
			}
		}
	}
}
