package com.renvinia.server;

/**
 * The abstract server class used to define the basic functionality
 * of all servers.  This class also provides the startup and shutdown
 * hook functionality so that the components making up the server can be
 * abstracted separately from the server class and their startup/shutdown
 * code to be kept separately and minimally complexity.
 * <p>
 * This class keeps a broken down state of the running mechanism of the
 * server in the \c state variable used to determine when the server is
 * stopped, running, or at the very least starting up.
 **/
abstract public class Server {
  /**
   * The name of this server.
   **/
  protected String name;
  /**
   * Whether or not shutdown has been requested.
   **/
  protected volatile boolean shutdownRequested = false;
  /**
   * The constant for the stopped state of the server.
   **/
  public static final int STATE_IDLE = 0;
  /**
   * The constant for the running state of the server.
   **/
  public static final int STATE_RUNNING = 1;
  /**
   * The constant for the startup state of the server.
   **/
  public static final int STATE_STARTED = 2;
  /**
   * The current state of the server.
   **/
  private int state;
  /**
   * The startup hook for the server, if one has been assigned
   * else null.
   **/
  private StartupHook startupHook = null;
  /**
   * The shutdown hook for the server, if one has been assigned
   * else null.
   **/
  private ShutdownHook shutdownHook = null;
  /**
   * The lock object used to synchronize server state changes in shutdown.
   **/
  private byte[] lock = new byte[0];
  /**
   * The constructor for the server.  Initializes the variables
   * for the server and installs shutdown hook code so that the
   * server is always shutdown cleanly.
   **/
  public Server() {
    state = STATE_IDLE;
    // Every Server registers one JVM shutdown hook, and it calls stop() when the virtual machine
    // exits. So the shutdown hook set through setShutdownHook also runs on a normal JVM exit.
    Runtime.getRuntime().addShutdownHook(new ServerShutdownHook(this, this));
  }
  /**
   * Assign the startup hook for the server.  The startup code can
   * then be self-contained and not bloat the server class.
   *
   * @param startupHook The startup hook for this server.  If null, then
   * no startup code will be assigned to the server.
   **/
  public void setStartupHook(StartupHook startupHook) {
    this.startupHook = startupHook;
  }
  /**
   * Execute the startup code that brings the server to life.
   * This sets the state of the server to STATE_STARTED until
   * startup is complete then sets the state to STATE_RUNNING.
   * If startupHook is null, then no startup code is executed.
   **/
  public final void start()
    throws Exception
  {
    // The state stays STATE_STARTED for the whole time the startup hook runs. If onStartup throws,
    // the exception propagates and the state is left at STATE_STARTED, never reaching
    // STATE_RUNNING.
    state = STATE_STARTED;
    if (startupHook != null) {
      startupHook.onStartup();
    }
    state = STATE_RUNNING;
  }
  /**
   * Assign the shutdown hook for the server.  The shutdown code can
   * then be self-contained and not bloat the server class.
   *
   * @param shutdownHook The shutdown hook for this server.  If null,
   * then no shutdown code will be assigned to the server.
   **/
  public void setShutdownHook(ShutdownHook shutdownHook) {
    this.shutdownHook = shutdownHook;
  }
  /**
   * Mark server shutdown as requested.
   **/
  public void requestShutdown() {
    // This only sets the volatile flag; it runs no shutdown code itself. Code that polls
    // shutdownRequested is expected to call stop().
    shutdownRequested = true;
  }
  /**
   * Execute the shutdown code that takes the server down.
   * The shutdown process acquires the state lock before it starts
   * shutdown then sets the state to STATE_IDLE when shutdown code
   * is complete.  If shutdownHook is null, then no shutdown code
   * will be executed.
   **/
  public final void stop()
    throws Exception
  {
    // Holding the lock makes two stop() calls, for example one from the JVM hook and one from the
    // application, run the shutdown hook one after the other rather than at the same time.
    synchronized (lock) {
      if (shutdownHook != null) {
        shutdownHook.onShutdown();
      }
      // If onShutdown throws, this line is skipped and the state is not reset.
      state = STATE_IDLE;
    }
  }
  /**
   * Set the name of this server.
   * @param name A 'friendly' name for this server
   **/
  public void setName(String name) {
    this.name = name;
  }
  /**
   * Get the name of this server
   * @return The 'friendly' name of this server as set by setName()
   **/
  public String getName() {
    return name;
  }

  /**
   * JVM shutdown hook thread that stops the server when the virtual
   * machine exits.
   **/
  static class ServerShutdownHook extends Thread {
    /**
     * The server that this hook stops.
     **/
    private Server server;
    /**
     * The final reference to the server that owns this hook.  This
     * does not have to be the same as the server variable above.
     **/
    private final Server owner;

    /**
     * Construct a shutdown hook for the server.
     * @param owner The server that owns the shutdown hook.
     * @param server The server to stop.
     **/
    public ServerShutdownHook(Server owner, Server server) {
      this.owner = owner;
      this.server = server;
    }

    /**
     * Get the state of the server that owns the hook.
     * @return The current state of the server (see Server state variables).
     **/
    public int getServerState() {
      // Reads the owner's private state directly; a nested class may do this.
      return owner.state;
    }

    public void run() {
      try {
        // Exceptions are printed rather than rethrown, because the JVM is already exiting.
        server.stop();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
