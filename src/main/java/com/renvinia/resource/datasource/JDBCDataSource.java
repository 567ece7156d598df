/*
 * Opens one JDBC connection from an XML config, turns auto-commit off on it and gives it to a
 * transaction manager built from the same config, so that manager commits or rolls back. init must
 * run first. After that, getConnection gives callers JDBCConnection wrappers over that one
 * connection, which cannot commit, and destroy closes it.
 */
package com.renvinia.resource.datasource;

import com.renvinia.auth.AuthToken;
import com.renvinia.util.ObjectFactory;
import com.renvinia.util.txn.ITxnMgr;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A database datasource.
 * 
 * The xml takes the following form:
 * <pre>
 * <JDBCDataSource>
 *   <DriverProvider>com.sybase.jdbc2.jdbc.SybDriver</DriverProvider>
 *   <ConnectString>jdbc:sybase:Tds:host:port/database</ConnectString>
 *   <Prop Key="JCONNECT_VERSION" Value="3"/>
 *   <Prop Key="LANGUAGE" Value="us_english"/>
 *   <TxnMgr Class="com.renvinia.util.txn.JDBCTxnMgr" Config="com.sybase.jdbc2.jdbc.SybDriver"/>
 * </JDBCDataSource>
 * </pre>
 */
public class JDBCDataSource implements IDataSource {

  private ITxnMgr txnMgr;
  private Connection connection;
  
  /* Constructs a JDBCDataSource. */
  public JDBCDataSource() { }

  public void init(byte[] config, AuthToken token) throws Exception {
    XMLDocument xml = new XMLDocument(config);
    
    String driverProvider = xml.getRoot().getChildTextFailFast("DriverProvider");
    String connectString = xml.getRoot().getChildTextFailFast("ConnectString");

    // Loading the driver class lets it register with DriverManager before the getConnection call
    // below.
    Class.forName(driverProvider);
    
    Properties props = new Properties();
    DocElement[] propList = xml.getRoot().getChildren("Prop");
    for (int i = 0; i < propList.length; i++) {
      props.setProperty(propList[i].getAttribute("Key"),propList[i].getAttribute("Value"));
    }
    // These are set after the Prop loop, so the token's ID and password override any Prop keyed
    // user or password.
    if (token != null) {
      props.setProperty("user",token.getID());
      props.setProperty("password",token.getPassword());
    }
    connection = DriverManager.getConnection(connectString,props);
    connection.setAutoCommit(false);
    
    String txnMgrClassName = xml.getRoot().getChild("TxnMgr").getAttribute("Class");
    String txnMgrConfig = xml.getRoot().getChild("TxnMgr").getAttribute("Config");
    // A TxnMgr element without a Class attribute gets NOPTxnMgr, built with whatever Config value
    // it has.
    if (txnMgrClassName == null) {
      txnMgrClassName = "com.renvinia.util.txn.NOPTxnMgr";
    }
    txnMgr = (ITxnMgr) ObjectFactory.create(txnMgrClassName,txnMgrConfig);
    txnMgr.setTxnResource(new Object[] {connection});
  }
  
  public ITxnMgr getTxnMgr() {
    return txnMgr;
  }
  
  public Object getConnection() {
    // Each call returns a new wrapper over the same connection, so all callers share one
    // transaction.
    return new JDBCConnection(connection);
  }

  public void destroy() {
    try {
      connection.close();
    }
    catch (SQLException ex) {
      // Ignore
    }
  }
  
}
