package com.renvinia.util;

/**
 * Invokable objects need to implement only the invoke method.
 */
public interface IInvokable {

  /**
   * Calls the operation on target with argument o.
   */
  public Object invoke(Object target, Object o) throws Exception;

}
