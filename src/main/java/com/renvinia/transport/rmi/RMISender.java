/*
 * Looks up an RMI URL through Naming.lookup and passes the stub to the subclass's setConsumer,
 * adding the URL to any failure message.
 */
package com.renvinia.transport.rmi;

import java.rmi.Naming;

public abstract class RMISender {

	public RMISender() {
	}

	public void init (Object url) throws Exception {
		try {
			setConsumer (Naming.lookup((String)url));
		} catch (Exception e) {	
			throw new Exception ("Unable to contact receiver " + (String) url + ": " + e.toString());
		}
	}
	
	public abstract void setConsumer(Object o);

}
