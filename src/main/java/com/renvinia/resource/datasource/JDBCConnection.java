/*
 * Wraps one JDBC Connection so that code handed it can run statements but cannot end the
 * transaction or the connection. setAutoCommit, commit, both rollback forms and close return
 * without effect, while every other call goes straight to the delegate. JDBCDataSource hands out a
 * fresh wrapper around its single shared connection on each getConnection call and leaves commit
 * and rollback to its transaction manager. The wrapper keeps no state of its own, so settings or
 * statements made through one wrapper are seen through every other wrapper of the same delegate.
 */
package com.renvinia.resource.datasource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

/**
 * This represents a JDBC Connection - which does not actually support transactions. Commit,
 * rollback, auto-commit changes and close are ignored; everything else is passed to the
 * delegate Connection.
 */
public class JDBCConnection implements Connection {

  /**
   * The real connection that every forwarded call uses; it is set only by the constructor, so a
   * null delegate shows up as a NullPointerException on the first forwarded call rather than at
   * construction.
   */
  private Connection delegate;
  
  /**
   * Constructs a JDBCConnection around the given delegate JDBC Connection.
   */
  public JDBCConnection(Connection delegate) {
    // Stores the reference as given; the wrapper shares the delegate and never closes it.
    this.delegate = delegate;
  }

  /**
   * Statements built here belong to the delegate, so their work joins the delegate's open
   * transaction and is committed or rolled back only by whoever holds the real connection.
   */
  public Statement createStatement() throws SQLException { return delegate.createStatement(); }
  public PreparedStatement prepareStatement(String sql) throws SQLException { return delegate.prepareStatement(sql); }
  public CallableStatement prepareCall(String sql) throws SQLException { return delegate.prepareCall(sql); }
  public String nativeSQL(String sql) throws SQLException { return delegate.nativeSQL(sql); }
  
  /**
   * Does nothing.
   */
  public void setAutoCommit(boolean autoCommit) throws SQLException { }
  
  /**
   * Reports the delegate's real mode, not any value passed to setAutoCommit above; under
   * JDBCDataSource this reads false, because init turns auto-commit off before handing the
   * connection out.
   */
  public boolean getAutoCommit() throws SQLException { return delegate.getAutoCommit(); }
  
  /**
   * Does nothing.
   */
  public void commit() throws SQLException { }
  
  /**
   * Does nothing.
   */
  public void rollback() throws SQLException { }
  
  /**
   * Does nothing.
   */
  public void close() throws SQLException { }
  
  /**
   * Because close here does nothing, this stays false until the owner closes the delegate, for
   * example through JDBCDataSource.destroy.
   */
  public boolean isClosed() throws SQLException { return delegate.isClosed(); }
  public DatabaseMetaData getMetaData() throws SQLException { return delegate.getMetaData(); }
  public void setReadOnly(boolean readOnly) throws SQLException { delegate.setReadOnly(readOnly); }
  public boolean isReadOnly() throws SQLException { return delegate.isReadOnly(); }
  public void setCatalog(String catalog) throws SQLException { delegate.setCatalog(catalog); }
  public String getCatalog() throws SQLException { return delegate.getCatalog(); }
  /**
   * Unlike commit and rollback, this and the other setters pass through, so a change made by one
   * caller alters the shared connection for all later callers.
   */
  public void setTransactionIsolation(int level) throws SQLException { delegate.setTransactionIsolation(level); }
  public int getTransactionIsolation() throws SQLException { return delegate.getTransactionIsolation(); }
  public SQLWarning getWarnings() throws SQLException { return delegate.getWarnings(); }
  public void clearWarnings() throws SQLException { delegate.clearWarnings(); }
  public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException { return delegate.createStatement(resultSetType, resultSetConcurrency); }
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency); }
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { return delegate.prepareCall(sql, resultSetType, resultSetConcurrency); }
  public Map getTypeMap() throws SQLException { return delegate.getTypeMap(); }
  public void setTypeMap(Map typeMap) throws SQLException { delegate.setTypeMap(typeMap); }
  public int getHoldability() throws SQLException { return delegate.getHoldability(); }
  public void setHoldability(int holdability) throws SQLException { delegate.setHoldability(holdability); }
  /**
   * Savepoints are created and released on the delegate, but rollback(Savepoint) below ignores
   * them, so a savepoint set through this wrapper cannot be rolled back to through it.
   */
  public Savepoint setSavepoint() throws SQLException { return delegate.setSavepoint(); }
  public Savepoint setSavepoint(String name) throws SQLException { return delegate.setSavepoint(name); }
  public void releaseSavepoint(Savepoint savepoint) throws SQLException { delegate.releaseSavepoint(savepoint); }
  
  /**
   * Does nothing.
   */
  public void rollback(Savepoint savepoint) throws SQLException { }
  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { return delegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability); }
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { return delegate.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability); }
  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { return delegate.prepareStatement(sql, autoGeneratedKeys); }
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability); }
  public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { return delegate.prepareStatement(sql, columnIndexes); }
  public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { return delegate.prepareStatement(sql, columnNames); }
  /**
   * The methods added since JDBC 3 pass to the real connection too.
   */
  public java.sql.Clob createClob() throws SQLException { return delegate.createClob(); }
  public java.sql.Blob createBlob() throws SQLException { return delegate.createBlob(); }
  public java.sql.NClob createNClob() throws SQLException { return delegate.createNClob(); }
  public java.sql.SQLXML createSQLXML() throws SQLException { return delegate.createSQLXML(); }
  public boolean isValid(int timeout) throws SQLException { return delegate.isValid(timeout); }
  public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException { delegate.setClientInfo(name, value); }
  public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException { delegate.setClientInfo(properties); }
  public String getClientInfo(String name) throws SQLException { return delegate.getClientInfo(name); }
  public java.util.Properties getClientInfo() throws SQLException { return delegate.getClientInfo(); }
  public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException { return delegate.createArrayOf(typeName, elements); }
  public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException { return delegate.createStruct(typeName, attributes); }
  public void setSchema(String schema) throws SQLException { delegate.setSchema(schema); }
  public String getSchema() throws SQLException { return delegate.getSchema(); }
  /**
   * abort is forwarded, so under JDBC it terminates the delegate itself even though close on this
   * wrapper does nothing.
   */
  public void abort(java.util.concurrent.Executor executor) throws SQLException { delegate.abort(executor); }
  public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException { delegate.setNetworkTimeout(executor, milliseconds); }
  public int getNetworkTimeout() throws SQLException { return delegate.getNetworkTimeout(); }
  /**
   * Both unwrap and isWrapperFor ask the delegate rather than this wrapper, so asking for
   * JDBCConnection succeeds only if the delegate itself supports it.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException { return delegate.unwrap(iface); }
  public boolean isWrapperFor(Class<?> iface) throws SQLException { return delegate.isWrapperFor(iface); }
}
