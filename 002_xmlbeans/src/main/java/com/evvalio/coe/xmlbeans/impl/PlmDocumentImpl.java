/*
 * Maps an XML document with the root element plm, whose value attribute is a string, onto the
 * XmlBeans store. The outer type gets, replaces or appends the plm element, and the nested type
 * reads or writes the attribute as a String or as an XmlString. Every access runs under the
 * store's monitor lock after a check that the object is still attached. Setters create the element
 * or attribute on first use, while addNewPlm always adds another element.
 */
package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.PlmDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 * This is a complex type.
 */
public class PlmDocumentImpl extends XmlComplexContentImpl implements PlmDocument
{

	/**
	 * Qualified in the schema namespace; the same name used in another namespace does not match.
	 */
	private static final QName PLM$0 = new QName("http://xmlbeans.coe.evvalio.com", "plm");

	public PlmDocumentImpl(SchemaType type)
	{
		super(type);
	}

	/**
	 * Returns the first plm child, or null when the document has none.
	 */
	@Override
	public Plm getPlm()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlmDocument.Plm plm = (PlmDocument.Plm) this.get_store().find_element_user(PLM$0, 0);
			if (plm == null)
			{
				return null;
			}
			return plm;
		}
	}

	/**
	 * Finds the first plm element or appends one, then overwrites it with the argument's content
	 * via set.
	 */
	@Override
	public void setPlm(Plm plm)
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlmDocument.Plm plm2 = (PlmDocument.Plm) this.get_store().find_element_user(PLM$0, 0);
			if (plm2 == null)
			{
				plm2 = ((PlmDocument.Plm) this.get_store().add_element_user(PLM$0));
			}
			plm2.set(plm);
		}
	}

	/**
	 * Appends without checking for an existing element, so a repeated call yields several plm
	 * children of which only the first is reachable through getPlm.
	 */
	@Override
	public Plm addNewPlm()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlmDocument.Plm plm = (PlmDocument.Plm) this.get_store().add_element_user(PLM$0);
			return plm;
		}
	}

	/**
	 * An XML plm element.
	 * This is a complex type.
	 */
	public static class PlmImpl extends XmlComplexContentImpl implements PlmDocument.Plm
	{

		private static final QName VALUE$0 = new QName("", "value");

		public PlmImpl(SchemaType type)
		{
			super(type);
		}

		/**
		 * Returns null when the attribute is absent, so null and an empty string remain distinct
		 * results.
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
		 * Gives the typed attribute object itself, or null if it does not exist.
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
		 * Creates the attribute when missing and then writes the string through setStringValue.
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
		 * Same find-or-add step as setValue, with the value taken from a typed XmlString.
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
