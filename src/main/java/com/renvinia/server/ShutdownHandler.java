package com.renvinia.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Class to receive shutdown signals and initiate shutdown on a provider
 * host.
 **/
public class ShutdownHandler extends Thread {
  /**
   * The signal used to indicate a shutdown request.
   **/
  public static int SHUTDOWN_SIGNAL_ID = 9;

  /**
   * The server that this shutdown handler belongs to.
   **/
  private Server server;

  /**
   * A shutdown handler listens on a socket for a shutdown signal, and when
   * it receives one, initiates shutdown of the server.
   * @param server The server to initiate shutdown on at the provider host.
   **/
  public ShutdownHandler(Server server) {
    this.server = server;
  }

  /**
   * A shutdown handler listens on a socket for a shutdown signal, and when
   * it receives one, initiates shutdown of the server.
   **/
  public void run() {
    ServerSocket shutdownSocket = null;
    try {
      // Port 0 lets the system choose a free port. Binding to localhost accepts connections from
      // the local machine only.
      shutdownSocket = new ServerSocket(0, 0, InetAddress.getByName("localhost"));
    } catch (IOException e) {
      System.err.println("Failed to open socket for shutdown port, you will have to use operating system mechanism to kill the provider host server");
      return;
    }
    try {
      // The file name joins ".shutdownport" and the server name, and sendShutdownSignal must build
      // the same name. A null name gives ".shutdownportnull".
      File portFile = new File(".shutdownport"+server.getName());
      DataOutputStream dos = new DataOutputStream(new FileOutputStream(portFile));
      System.out.println("ShutdownHandler created on port "+shutdownSocket.getLocalPort());
      // The port is written as a 4-byte big-endian int, which is read back by readInt in
      // sendShutdownSignal.
      dos.writeInt(shutdownSocket.getLocalPort());
      dos.close();
    } catch (Exception e) {
      System.err.println("Failed to create shutdown port file, you will have to use operating system mechanism to kill the provider host server");
    }
    // Each connection carries one byte. Any other value, or end of stream (-1), is ignored and the
    // loop waits again.
    while (true) {
      int signalId = -1;
      try {
        Socket oneUseSocket = shutdownSocket.accept(); // Wait here
        signalId = oneUseSocket.getInputStream().read();
        oneUseSocket.close();
        if (signalId != SHUTDOWN_SIGNAL_ID) {
          continue;
        }
      } catch (IOException e) {
        e.printStackTrace();
        continue;
      }
      try {
        // This only requests shutdown; stop() is not called here. The loop then ends after the
        // first valid signal, and the port is closed.
        server.requestShutdown();
      } catch (Exception e) {
        System.err.println("Failed to stop server, you will have to use operating system mechanism to kill the provider host server");
      }
      break;
    }
    try {
      shutdownSocket.close();
    } catch (IOException e) {
    }
  }

  /**
   * Sends a shutdown signal to the port read from the server's
   * shutdown port file.
   * @param name The name of the server to shut down.  This is
   * also the name of its shutdown file.
   **/
  static public void sendShutdownSignal(String name) {
    // The name must match the server's getName(), because the handler writes its port to a file
    // named after it.
    try {
      DataInputStream dis = new DataInputStream(new FileInputStream(
        ".shutdownport"+name));
      int port = dis.readInt();
      dis.close();
      System.out.println("shutdown signal sent to localhost port "+port);
      Socket shutdownSocket = new Socket("localhost", port);
      OutputStream os = shutdownSocket.getOutputStream();
      // write(int) sends only the low byte, so the signal ID must stay within 0 to 255 to match
      // the handler's read().
      os.write(ShutdownHandler.SHUTDOWN_SIGNAL_ID);
      os.close();
    } catch (Exception e) {
      e.printStackTrace();
      System.err.println("Failed to open socket for shutdown port, you will have to use operating system mechanism to kill the provider host server");
    }
  }
}
