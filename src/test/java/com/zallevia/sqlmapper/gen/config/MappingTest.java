/*
 * Checks that Mapping.unmarshal turns the customer mapping resource into a tree of tables, fields,
 * lookups, keys and key generators whose values and child order match the XML, and that an unknown
 * link type is refused. Both tests read the same classpath resource through customerMapping, and
 * the second edits its text before parsing. children flattens a table's choice list into one
 * string, so a single assertion checks both names and order.
 */
package com.zallevia.sqlmapper.gen.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zallevia.sqlmapper.gen.config.types.FieldRequiredType;
import com.zallevia.sqlmapper.gen.config.types.FieldTypeType;
import com.zallevia.sqlmapper.gen.config.types.LinkTypeType;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.exolab.castor.xml.MarshalException;
import org.junit.jupiter.api.Test;

class MappingTest {

	/**
	 * Reads the whole resource as UTF-8 text; try-with-resources closes the stream. A missing
	 * resource gives a null stream, so readAllBytes fails the test here.
	 */
	private static String customerMapping() throws Exception {
		try (InputStream in = MappingTest.class.getResourceAsStream("/com/zallevia/sqlmapper/customer-mapping.xml")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The table's fields, lookups and child tables in the order they come back. */
	private static String children(Table table) {
		StringBuilder names = new StringBuilder();
		for (TableChoice choice : table.getTableChoice()) {
			// Each choice holds one item: a field is tested first, then a lookup, and anything
			// else is read as a table. A ';' follows every entry, so two fields give "Field
			// street;Field city;".
			TableChoiceItem item = choice.getTableChoiceItem();
			names.append(item.getField() != null ? "Field " + item.getField().getName()
				: item.getLookup() != null ? "Lookup " + item.getLookup().getName()
				: "Table " + item.getTable().getName()).append(';');
		}
		return names.toString();
	}

	@Test
	void unmarshalsTheCustomerMappingTree() throws Exception {
		Table customer = Mapping.unmarshal(new StringReader(customerMapping())).getTable();
		// Joining the values lets one assertion check name, alias and connection together.
		assertEquals("customer Customer 1", customer.getName() + " " + customer.getAlias() + " " + customer.getConnection());
		assertNull(customer.getLink());
		// The key field id is absent here because it sits under getKey, not in the choice list.
		assertEquals("Field name;Field address_id;Lookup country_id;Table address;Table orders;", children(customer));

		Field id = customer.getKey().getFields().getFieldsItem(0).getField();
		assertEquals(1, customer.getKey().getFields().getFieldsItemCount());
		assertEquals("id", id.getName());
		assertEquals(FieldTypeType.ATTRIBUTE, id.getType());
		assertEquals(FieldRequiredType.TRUE, id.getRequired());
		KeyGenerator generator = customer.getKey().getKeyGenerator();
		assertEquals("com.zallevia.sqlmapper.IDKey", generator.getClassName());
		Properties properties = generator.getProperties();
		// The count of 4 confirms that index 3 exists before only the first and fourth properties
		// are read.
		assertEquals(4, properties.getPropertyCount());
		assertEquals("table=ids", properties.getProperty(0).getName() + "=" + properties.getProperty(0).getValue());
		assertEquals("idname=customer", properties.getProperty(3).getName() + "=" + properties.getProperty(3).getValue());

		// Indexes 0 to 4 follow the order already confirmed by the children assertion above.
		TableChoice[] choices = customer.getTableChoice();
		Field name = choices[0].getTableChoiceItem().getField();
		assertEquals(FieldTypeType.ELEMENT, name.getType());
		assertEquals(FieldRequiredType.FALSE, name.getRequired());
		assertEquals("Name java.sql.Types.VARCHAR", name.getAlias() + " " + name.getDatatype());
		assertEquals(FieldTypeType.ATTRIBUTE, choices[1].getTableChoiceItem().getField().getType());
		Lookup country = choices[2].getTableChoiceItem().getLookup();
		assertEquals("Country country id name", country.getAlias() + " " + country.getTable() + " " + country.getFk() + " " + country.getSource());

		Table address = choices[3].getTableChoiceItem().getTable();
		assertEquals(LinkTypeType.FORWARD, address.getLink().getType());
		assertEquals("address_id", address.getLink().getField(0).getName());
		assertEquals("id", address.getKey().getFields().getFieldsItem(0).getField().getName());
		assertEquals("Field street;Field city;", children(address));

		Table orders = choices[4].getTableChoiceItem().getTable();
		assertEquals("Order Orders", orders.getAlias() + " " + orders.getCollection());
		assertEquals(LinkTypeType.REVERSE, orders.getLink().getType());
		assertEquals("customer_id", orders.getLink().getField(0).getName());
		assertEquals("Field placed;Table lines;", children(orders));
		// Index 1 is the nested table, since children(orders) lists placed first and lines second.
		Table lines = orders.getTableChoice()[1].getTableChoiceItem().getTable();
		assertEquals("order by line_no", lines.getQueryExtension());
		assertEquals("Field line_no;Field product;Field quantity;", children(lines));
	}

	@Test
	void refusesAMisspelledLinkType() throws Exception {
		// Every occurrence of type="forward" is replaced, including the address link, which the
		// first test shows is forward.
		String misspelled = customerMapping().replace("type=\"forward\"", "type=\"froward\"");
		MarshalException refused = assertThrows(MarshalException.class, () -> Mapping.unmarshal(new StringReader(misspelled)));
		// The message is passed as the failure text, so a wrong message shows up in the test
		// report.
		assertTrue(refused.getMessage().contains("'froward' is not a valid LinkTypeType"), refused.getMessage());
	}
}
