/*
 * Wraps a single "id" child element in the xmlbeans.coe.evvalio.com namespace and, through the
 * nested IdImpl, that element's unqualified "value" string attribute. Every accessor takes the
 * store's monitor lock, calls check_orphaned so a node detached from its document is refused, and
 * then reads or creates nodes through get_store(). Readers return null when the node is absent.
 * Writers create the missing node first, so a set on an empty document adds the element before
 * writing to it.
 */
package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.IdDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 * This is a complex type.
 */
public class IdDocumentImpl extends XmlComplexContentImpl implements IdDocument
{

	/**
	 * Qualified name used for every lookup and insertion of the child element; matching needs both
	 * the namespace and the local part.
	 */
	private static final QName ID$0 = new QName("http://xmlbeans.coe.evvalio.com", "id");

	public IdDocumentImpl(SchemaType type)
	{
		super(type);
	}

	/**
	 * Returns only the first matching child (index 0); any further "id" children appended by
	 * addNewId are not reachable here.
	 */
	@Override
	public Id getId()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			IdDocument.Id id = (IdDocument.Id) this.get_store().find_element_user(ID$0, 0);
			if (id == null)
			{
				return null;
			}
			return id;
		}
	}

	@Override
	public void setId(Id id)
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			// Reuses the first existing child, so repeated calls overwrite one element instead of
			// appending duplicates.
			IdDocument.Id id2 = (IdDocument.Id) this.get_store().find_element_user(ID$0, 0);
			if (id2 == null)
			{
				id2 = ((IdDocument.Id) this.get_store().add_element_user(ID$0));
			}
			id2.set(id);
		}
	}

	@Override
	public Id addNewId()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			// Appends even when an "id" already exists, so two calls leave two children, and getId
			// still returns the first.
			IdDocument.Id id = (IdDocument.Id) this.get_store().add_element_user(ID$0);
			return id;
		}
	}

	/**
	 * An XML id element.
	 * This is a complex type.
	 */
	public static class IdImpl extends XmlComplexContentImpl implements IdDocument.Id
	{

		/**
		 * Empty namespace: the attribute is unqualified, unlike the namespaced element that
		 * carries it.
		 */
		private static final QName VALUE$0 = new QName("", "value");

		public IdImpl(SchemaType type)
		{
			super(type);
		}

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
		 * Hands back the typed attribute node itself, or null when the attribute is missing.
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

		@Override
		public void xsetValue(XmlString value)
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				// Same find-or-create step as setValue, but the new content comes from another
				// XmlString instead of a Java string.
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
