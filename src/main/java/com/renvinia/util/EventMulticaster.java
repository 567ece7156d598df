/*
 * Keeps a global registry that maps an event's class to a chain of ActionListeners built with
 * AWTEventMulticaster, and sendEvent delivers an event to the chain registered for its class. Weak
 * registration wraps the listener in a WeakActionListener, which removes itself from the registry
 * on the first delivery after its target has been collected. The main method registers five weak
 * listeners, sends an event, drops the strong references, forces collection and sends twice more.
 */
package com.renvinia.util;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;

public class EventMulticaster
{
  private static Hashtable listeners = new Hashtable();

  private EventMulticaster() {}

  public static void addListener(Class evClass, ActionListener al)
  {
    ActionListener alReg = (ActionListener)listeners.get(evClass);
    // AWTEventMulticaster.add returns the other argument when one is null, so the first listener
    // is stored alone and later ones nest into a chain.
    alReg = AWTEventMulticaster.add( alReg, al );
    listeners.put(evClass,alReg);
  }

  public static WeakActionListener addListenerWeak(Class evClass, ActionListener al)
  {
    WeakActionListener wal = new WeakActionListener(al);
    ActionListener alReg = (ActionListener)listeners.get(evClass);
    alReg = AWTEventMulticaster.add( alReg, wal );
    listeners.put(evClass,alReg);
    return wal;
  }


  public static void removeListener(Class evClass, ActionListener al)
  {
    ActionListener alReg = (ActionListener)listeners.get(evClass);
    // remove returns null once the last listener is gone, which is why the key is then dropped
    // rather than mapped to null.
    alReg = AWTEventMulticaster.remove( alReg, al );

    if( alReg != null ) listeners.put(evClass,alReg);
    else listeners.remove(evClass);
  }

  public static void sendEvent(ActionEvent ev)
  {
    // Lookup uses the exact runtime class, so a subclass of ActionEvent does not reach listeners
    // registered under ActionEvent.class.
    ActionListener alReg = (ActionListener)listeners.get(ev.getClass());
    if( alReg != null )
      alReg.actionPerformed( ev );
  }

  // Holds its listener weakly and unregisters itself once the listener has been collected
  public static class WeakActionListener implements ActionListener
  {
    WeakReference rListener;

    WeakActionListener (ActionListener l) 
    { 
      rListener = new WeakReference( l ); 
    } 

    ActionListener getListener ()
    {
      return (ActionListener)rListener.get();
    }

    public void actionPerformed( ActionEvent ae )
    {
      ActionListener l = getListener();
      if( l == null )
      {
        // The event's class matches the registration key when the event came through sendEvent.
        removeListener( ae.getClass(), this );
        return;
      }
      l.actionPerformed( ae );
    }

    public WeakReference getReference() { return rListener; }
  }

  public static void main( String[] args ) throws Throwable
  {
    ActionEvent ae = new ActionEvent( "this", 0, "FIRST" );
    ActionEvent ae2 = new ActionEvent( "that", 0, "SECONDE" );
    ActionEvent ae3 = new ActionEvent( "that", 0, "THIRD" );

    // Holds the only strong references to the listeners, keeping them alive until clear.
    Vector keep = new Vector();

    for( int i=0; i < 5 ; i ++ )
    {
      ActionListener al = new ActionListener() {
          public void actionPerformed(ActionEvent ae) 
          {
            System.out.println( "action '"+ ae.getActionCommand() +"' on "+ System.identityHashCode(this) );
          }
          public void finalize() throws Throwable
          {
            System.out.println( "finalize " + System.identityHashCode(this) );
            super.finalize();
          }
        };
      keep.add( al );
      addListenerWeak( ae.getClass(), al );

      System.out.println( "Added "+ System.identityHashCode(al) +"  for "+ ActionEvent.class );

      if( i ==2 )
      {
        System.out.println( "--Saving "+ System.identityHashCode(al) );
      }
    }

    System.out.println( "------------------ " );
    sendEvent( ae );

    System.out.println( "------------------ " );
    keep.clear();

    System.out.println( "------------------ " );
    // With only weak references left, collection can clear the targets, so the next sendEvent
    // makes each wrapper unregister instead of printing.
    System.gc();System.gc();System.gc();System.gc();
    System.out.println( "------------------ " );

    sendEvent( ae2 );

    System.out.println( "------------------ " );
    System.gc();System.gc();System.gc();System.gc();
    System.out.println( "------------------ " );

    sendEvent( ae3 );
  }

}
