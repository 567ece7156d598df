package com.renvinia.resource.datasource;

import com.renvinia.auth.AuthToken;
import com.renvinia.util.txn.ITxnMgr;

/**
 * This interface abstracts out different kinds of data resources.
 */
public interface IDataSource {

  /**
   * Initializes the data source using the provided config and auth token.
   */
  void init(byte[] config, AuthToken token) throws Exception;
  
  /**
   * Gets the transaction manager that is capable of managing transactions on this data source.
   */
  ITxnMgr getTxnMgr();

  /**
   * Gets the resource held by this data source.
   */
  Object getConnection();

  /**
   * Destroys this data source.
   */
  void destroy();
  

}
