package com.zallevia.sqlmapper;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import com.renvinia.xml.XMLDocument;
import com.zallevia.sqlmapper.gen.config.Mapping;
import com.zallevia.sqlmapper.gen.config.Table;

/**
 * Each key generator a mapping can name inserts a row on a database that speaks its SQL, through
 * RecordSet.save as JSQLMapper.write does; the key it produces is 41 and lands in the row's column.
 */
class KeyGeneratorTest {

	/** The key is a table field too: an insert writes the table's own fields (RecordMapper.fieldNames). */
	private static final String MAPPING = """
		<Mapping docroot="Items"><Table name="item" alias="Item" connection="1">
			<Key><Fields><Field name="id" type="attribute" datatype="INTEGER"/></Fields>
				<KeyGenerator className="com.zallevia.sqlmapper.%s"><Properties>
					<Property name="sequence" value="item_seq"/>
					<Property name="table" value="ids"/>
					<Property name="namefield" value="name"/>
					<Property name="valuefield" value="next_id"/>
					<Property name="idname" value="item"/>
				</Properties></KeyGenerator></Key>
			<Field name="id" type="attribute" datatype="INTEGER"/>
			<Field name="name" type="attribute" datatype="VARCHAR"/>
		</Table></Mapping>""";

	private static RecordSet document(String generator, String attributes) throws Exception {
		// %s takes the generator's simple name, so className always names a class in
		// com.zallevia.sqlmapper.
		Table table = Mapping.unmarshal(new StringReader(MAPPING.formatted(generator))).getTable();
		return new RecordSet(new XMLDocument(("<Items><Item " + attributes + "/></Items>").getBytes()), table);
	}

	/** Adds each statement opened through the returned connection, or through its statements' getConnection, to opened. */
	private static Connection tracking(Connection conn, List<Statement> opened) {
		// The proxy is kept in an array so that the handler can hand out the proxy itself from a
		// statement's getConnection. Statements opened that way are tracked as well.
		Connection[] tracked = new Connection[1];
		tracked[0] = (Connection) Proxy.newProxyInstance(KeyGeneratorTest.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> {
			Object result = method.invoke(conn, args);
			if (!(result instanceof Statement)) return result;
			opened.add((Statement) result);
			// The wrapper implements the declared return type (Statement, PreparedStatement or
			// CallableStatement), so the caller's casts to that type still hold.
			return Proxy.newProxyInstance(KeyGeneratorTest.class.getClassLoader(), new Class<?>[] {method.getReturnType()},
				(p, m, a) -> m.getName().equals("getConnection") ? tracked[0] : m.invoke(result, a));
		});
		return tracked[0];
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', textBlock = """
		MySQLKeyGenerator           | jdbc:h2:mem:;MODE=MySQL      | id int auto_increment primary key  |
		OracleKeyGenerator          | jdbc:h2:mem:;MODE=Oracle     | id number(9) primary key           |
		PostgresqlKeyGenerator      | jdbc:h2:mem:;MODE=PostgreSQL | id int primary key                 |
		HypersonicSQLIDKeyGenerator | jdbc:hsqldb:mem:keygen       | id int identity primary key        |
		JDBC30KeyGenerator          | jdbc:h2:mem:                 | id int generated always as identity primary key |
		IDKey                       | jdbc:h2:mem:                 | id int primary key                 |
		NOPKeyGenerator             | jdbc:h2:mem:                 | id int primary key                 | id="41"
		""")
	void generatorKeysTheInsertedRow(String generator, String url, String idColumn, String documentKey) throws Exception {
		// An unnamed H2 memory URL gives each connection its own database, which is dropped when
		// the connection closes. So each row starts empty.
		try (Connection conn = DriverManager.getConnection(url, "sa", "")) {
			Statement st = conn.createStatement();
			st.execute("create table item(" + idColumn + ", name varchar(9))");
			// The sequence starts at 41 and the ids counter for 'item' holds 40, so every
			// generator listed is expected to yield 41.
			st.execute("create sequence item_seq start with 41");
			st.execute("create table ids(name varchar(9), next_id int)");
			st.execute("insert into ids values('item', 40)");
			// Only identity and auto_increment columns have a counter to restart.
			if (idColumn.contains("identity") || idColumn.contains("auto_increment"))
				st.execute("alter table item alter column id restart with 41");
			// NOPKeyGenerator produces no key, so its row brings id 41 in the document. An empty
			// last CSV column reaches the method as null, and those rows carry no id.
			RecordSet set = document(generator, "name=\"widget\" " + (documentKey == null ? "" : documentKey));
			// every statement the save opens is closed again
			List<Statement> opened = new ArrayList<>();
			set.save(new Connection[] {tracking(conn, opened)}, JSQLMapper.MODE_FULL_WRITE);
			for (Statement s : opened)
				assertTrue(s.isClosed(), s.toString());
			// The generated key must also be written back into the record, not only into the
			// table.
			assertEquals("41", set.getRecordAt(0).findColumn("id").toString());
			ResultSet rs = st.executeQuery("select id from item");
			assertTrue(rs.next());
			assertEquals(41, rs.getInt(1));
			assertFalse(rs.next());
		}
	}

	/**
	 * Neither H2 (in any mode) nor HSQLDB parses "select @@identity", so these generators' retrieve
	 * cannot run here; their static keys keep the identity column out of an update, which H2 refuses
	 * for it as SQL Server does.
	 */
	@ParameterizedTest
	@ValueSource(strings = {"MSSQLServerKeyGenerator", "SybaseIDKeyGenerator"})
	void identityKeyIsNotUpdated(String generator) throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:;MODE=MSSQLServer", "sa", "")) {
			Statement st = conn.createStatement();
			// H2 refuses any write to a "generated always" column, so the update fails if id is
			// among the updated fields.
			st.execute("create table item(id int generated always as identity primary key, name varchar(9))");
			st.execute("insert into item(name) values('widget')");
			RecordSet set = document(generator, "id=\"1\" name=\"gadget\"");
			RecordMapper row = set.getRecordAt(0);
			// The where clause is keyed on row 1, as it would be by the document's jsm:key.
			row.getWhereClause().parseKey("1");
			// Exactly one row must be updated.
			assertEquals(1, row.updateRow(conn, KeyGeneratorFactory.createKeyGenerator(set.getTable()), true));
			ResultSet rs = st.executeQuery("select name from item");
			assertTrue(rs.next());
			assertEquals("gadget", rs.getString(1));
		}
	}
}
