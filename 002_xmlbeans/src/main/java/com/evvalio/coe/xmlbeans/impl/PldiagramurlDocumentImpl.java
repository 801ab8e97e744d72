/*
 * Handles a "pldiagramurl" element in the xmlbeans.coe.evvalio.com namespace and, via the nested
 * PldiagramurlImpl, the unqualified string attribute "value" it carries. Each method synchronizes
 * on monitor() and calls check_orphaned before touching get_store(), refusing a node detached from
 * its document and serializing callers that share a document. Reads return null when the element
 * or attribute is missing. Writes create whichever node is missing and then assign to it, so a set
 * works on an empty document.
 */
package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.PldiagramurlDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 * This is a complex type.
 */
public class PldiagramurlDocumentImpl extends XmlComplexContentImpl implements PldiagramurlDocument
{

	/**
	 * Namespaced element name shared by the find and add calls below.
	 */
	private static final QName PLDIAGRAMURL$0 = new QName("http://xmlbeans.coe.evvalio.com", "pldiagramurl");

	public PldiagramurlDocumentImpl(SchemaType type)
	{
		super(type);
	}

	/**
	 * Only index 0 is read, so with several "pldiagramurl" children just the first is returned.
	 */
	@Override
	public Pldiagramurl getPldiagramurl()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PldiagramurlDocument.Pldiagramurl pldiagramurl = (PldiagramurlDocument.Pldiagramurl) this.get_store().find_element_user(PLDIAGRAMURL$0, 0);
			if (pldiagramurl == null)
			{
				return null;
			}
			return pldiagramurl;
		}
	}

	@Override
	public void setPldiagramurl(Pldiagramurl pldiagramurl)
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			// Reuses the first existing child; only an empty document gets a new element here,
			// which keeps a single element across repeated sets.
			PldiagramurlDocument.Pldiagramurl pldiagramurl2 = (PldiagramurlDocument.Pldiagramurl) this.get_store().find_element_user(PLDIAGRAMURL$0, 0);
			if (pldiagramurl2 == null)
			{
				pldiagramurl2 = ((PldiagramurlDocument.Pldiagramurl) this.get_store().add_element_user(PLDIAGRAMURL$0));
			}
			pldiagramurl2.set(pldiagramurl);
		}
	}

	@Override
	public Pldiagramurl addNewPldiagramurl()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			// Appends without checking for an existing child, so a second call creates a second
			// element.
			PldiagramurlDocument.Pldiagramurl pldiagramurl = (PldiagramurlDocument.Pldiagramurl) this.get_store().add_element_user(PLDIAGRAMURL$0);
			return pldiagramurl;
		}
	}

	/**
	 * An XML pldiagramurl element.
	 * This is a complex type.
	 */
	public static class PldiagramurlImpl extends XmlComplexContentImpl implements PldiagramurlDocument.Pldiagramurl
	{

		/**
		 * Empty namespace: matched as a plain unqualified attribute.
		 */
		private static final QName VALUE$0 = new QName("", "value");

		public PldiagramurlImpl(SchemaType type)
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
				// Returns null rather than an empty string when the attribute is not set.
				SimpleValue simplevalue = (SimpleValue) this.get_store().find_attribute_user(VALUE$0);
				if (simplevalue == null)
				{
					return null;
				}
				return simplevalue.getStringValue();
			}
		}

		@Override
		public XmlString xgetValue()
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				// The attribute as an XmlString node, or null when absent.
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
				// Creating the attribute on demand lets the first setValue on a newly added
				// element succeed.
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
				// Same find-or-create as setValue, but takes its content from another XmlString.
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
