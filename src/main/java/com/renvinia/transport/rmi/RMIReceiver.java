/*
 * Publishes a receiver over plain RMI. start exports the object, reads the Name and Port
 * properties, creates a registry on that port or reuses one, and binds the object under the name.
 * stop reverses these steps. Subclasses must implement a Remote interface, because the object is
 * cast to Remote.
 */
package com.renvinia.transport.rmi;

import com.renvinia.transport.ReceiverImpl;

import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;

public abstract class RMIReceiver extends ReceiverImpl  {
	protected Registry registry;
	protected String name;
	protected int port;

	public RMIReceiver() {
	}

	public void start() throws Exception {
		// Port 0 lets RMI pick any free port for remote calls; Port only serves registry lookups.
		UnicastRemoteObject.exportObject((Remote) this, 0);
		name = properties.getProperty ("Name");
		if (name == null)
			throw new Exception ("Missing \"Name\" property");
			
		String portStr = properties.getProperty ("Port");
		if (portStr == null)
			throw new Exception ("Missing \"Port\" property");
		
		port = Integer.parseInt (portStr);
			
		try {
			// createRegistry throws ExportException when a registry is already exported on this
			// port in the JVM, so that registry is fetched instead.
			registry = LocateRegistry.createRegistry(port);
		} catch (ExportException e) {
			registry = LocateRegistry.getRegistry(port);
		}

		// rebind replaces any object already bound under the same name.
		registry.rebind(name, (Remote) this);
	}

	public void stop () {
		try {
			registry.unbind(name);
			UnicastRemoteObject.unexportObject((Remote) this, true /*force*/);
			// Unexports the registry this receiver holds, even if another receiver in the same JVM
			// still uses it.
			UnicastRemoteObject.unexportObject(registry, true /*force*/);
		} catch (Exception e) {
		}
	}
}
