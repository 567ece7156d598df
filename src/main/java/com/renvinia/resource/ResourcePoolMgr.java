package com.renvinia.resource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
   Generalized resource pool.
   <br>Configuration parameters:
   <pre>
   &lt;Resource&gt; or &lt;any&gt;
      ..
	  &lt;PoolMinSize&gt;minPoolSize&lt;/PoolMinSize&gt;
	  &lt;PoolMaxSize&gt;maxPoolSize&lt;/PoolMaxSize&gt;
	  &lt;EventHandlerClass&gt;PoolEventHandlerSubclass&lt;/EventHandlerClass&gt;
   &lt;/any&gt;
   </pre>
*/
public abstract class ResourcePoolMgr implements IResourceMgr, Runnable
{
	/**
	 * The defaults give a pool of 10 only if setSizes is never called, since currentSize starts at
	 * 0 until setMaxSize runs.
	 */
	protected int minSize=1,maxSize=10;
	/**
	 * Compared against a count: with currentSize 10 and low 20, poolIsLow fires when fewer than 2
	 * remain.
	 */
	protected float low=20.0F; //percent

	protected long orphanTimeout=60000L; //timeout before something is considered an orphan in ms
	protected int currentSize; //set at creation
	protected volatile Vector available=null;
		//all available resources
	protected byte [] lock=new byte[0]; //used to make thread safe

	protected Hashtable inUse=new Hashtable();
		//in use resources and their call stacks

	protected Hashtable orphans=new Hashtable();
		//orphans that have already been reported

	private PoolEventHandler eventHandler=new PoolEventHandler();
	private volatile boolean stopped=true;
	protected Thread thread=null;

	/**
		Creates a ResourcePoolMgr.
	*/
	public ResourcePoolMgr()
	{
	}

	public ResourcePoolMgr(int minSize,int maxSize)
	{
		setSizes(minSize,maxSize);
	}

	/**
		Sets the low parameter. The low parameter triggers
		the poolIsLow pool event for event enries that have
		dropped below the supplied percentage. The default is 20.0%.
	*/
	public void setLow(float percent)
	{
		low=percent;
	}

	/**
		@return the low percent parameter
	*/
	public float getLow()
	{
		return low;
	}

	/**
		Sets the pool event handler.
	*/
	public void setPoolEventHandler(PoolEventHandler handler)
	{
		eventHandler=handler;
	}

	public void init(Object initData) throws Exception
	{
	}

	/**
	 * Sets the Sizes attribute.
	 *
	 * @param minSize The new minSize value
	 * @param maxSize The new maxSize value
	 */
	protected void setSizes(int minSize,int maxSize)
	{
		setMinSize(minSize);
		setMaxSize(maxSize);
	}

	/**
	 * Sets the MinSize attribute.
	 *
	 * @param minPool The new minPool value
	 */
	protected void setMinSize(int minPool)
	{
		minSize=minPool;
	}

	/**
	 * Sets the MaxSize attribute.
	 *
	 * @param maxPool The new maxPool value
	 */
	protected void setMaxSize(int maxPool)
	{
		maxSize=maxPool;
		// The pool is always built at maxSize; minSize is stored but never used for sizing.
		currentSize=maxPool;
	}

	/**
		Creates the pool to its maximum size.
	*/
	public void createPool() throws Exception
	{
		if (available == null)
			available=new Vector();
		else
			available.clear();
		// With maxSize 0 the pool is empty and every request waits forever.
		for (int i=0;i<currentSize;i++)
			available.add(createResource());
	}

	/**
	 * Method which creates a resource object that will be pooled.
	 *
	 * @return an initialized Object
	 * @exception Exception if the object can't be created
	 */
	protected abstract Object createResource() throws Exception;

	/**
	 * Gets the Resource from the pool. If the pool is
	 * null, creates the pool first.
	 *
	 * @return the resource
	 * @exception Exception if the pool cannot be created
	 */
	public synchronized Object requestResource() throws Exception
	{
		// Lazy creation covers pools never initialised through init, such as the test pool.
		if (available == null)
			createPool();
		Object rc;
		synchronized (lock)
		{
			if (available.size() == 0)
			{
				// Loops so a woken thread rechecks availability; an interrupt is swallowed and the
				// wait resumes.
				while (available.size() == 0)
				{
					eventHandler.poolIsEmpty(makeInUseArray(),
						new PoolRequest());
					try
					{
						// Waiting releases only lock, not this object's monitor, so returnResource
						// must not need this monitor to wake the waiter.
						lock.wait();
					}
					catch (InterruptedException ignore)
					{
					}
				}
			}
			rc=available.remove(0);
			// The key is the resource itself, so resources must have stable equals and hashCode.
			inUse.put(rc,new PoolRequest());
			// The product is truncated: with currentSize 4 and low 20, the threshold is 0 and the
			// event never fires.
			if (available.size() < (int)(currentSize*low/100.0F))
				eventHandler.poolIsLow(makeInUseArray());
		}
		return rc;
	}

	/**
		@return array of resources in use
	*/
	public PoolRequest [] makeInUseArray()
	{
		Vector arr=new Vector();
		Enumeration e=inUse.keys();
		while (e.hasMoreElements())
		{
			Object o=inUse.get(e.nextElement());
			if (o != null)
				arr.add(o);
		}

		// Each PoolRequest's when and callStack mark where its resource was taken out.
		return (PoolRequest [])arr.toArray(new PoolRequest[0]);
	}

	/**
		Notifies any threads on the lock.
	*/
	protected void notifyWaiters()
	{
		synchronized (lock)
		{
			// Wakes a single waiter, matching the single resource returned.
			lock.notify();
		}
	}

	/**
	 * Allows the object to be returned.
	 *
	 * @param resource The resource to be used again
	 */
	public void returnResource(Object resource) throws Exception
	{
		if (resource != null)
		{
			// Does not check that the resource came from this pool; an unknown object is added as
			// available.
			inUse.remove(resource);
			orphans.remove(resource);
			// Throws if called before the pool exists, because available is still null then.
			available.add(resource);
			notifyWaiters();
		}
	}

	/**
	 * Gets the MinSize attribute.
	 *
	 * @return The MinSize value
	 */
	public int getMinSize()
	{
		return minSize;
	}

	/**
	 * Gets the MaxSize attribute.
	 *
	 * @return The MaxSize value
	 */
	public int getMaxSize()
	{
		return maxSize;
	}

	/**
	 * Gets the CurrentSize attribute.
	 *
	 * @return The CurrentSize value
	 */
	public int getCurrentSize()
	{
		return currentSize;
	}

	/**
	 * Gets the AvailableCount attribute.
	 *
	 * @return The AvailableCount value
	 */
	public int getAvailableCount()
	{
		if (available == null)
			return 0;
		else
			return available.size();
	}

	public void finalize()
	{
		stop();
	}

	/**
		Starts timeout thread.
	*/
	public void start()
	{
		// Starting twice is ignored while the thread runs.
		if (stopped)
		{
			stopped=false;
			thread=new Thread(this);
			thread.setName(getClass().getName());
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
		Notifies timeout thread to stop.
	*/
	public void stop()
	{
		stopped=true;
		// Notification and interrupt wake the orphan thread out of its sleep so it sees stopped
		// promptly.
		notifyWaiters();
		if (thread != null)
			thread.interrupt();
	}

	/**
		Periodically checks for orphaned resources.
	*/
	public void run()
	{
		// Polls five times per timeout: with the 60000 ms default it checks every 12000 ms.
		long sleepTime=orphanTimeout/5;
		while (!stopped)
		{
			try
			{
				Thread.sleep(sleepTime);
			}
			catch (Exception e)
			{
			}
			
			long time=System.currentTimeMillis();
			Enumeration en=inUse.keys();
			while (en.hasMoreElements())
			{
				Object r=en.nextElement();
				PoolRequest p=(PoolRequest)inUse.get(r);
				if (p != null)
				{
					//if we haven't already reported this one,
					//and the time has been expired
					if (!orphans.containsKey(r) &&
						(time-p.getWhen()>orphanTimeout))
					{
						eventHandler.orphanDetected(p);
						orphans.put(r,p);
					}
				}
			}
		}
	}
	
	//methods for testing
	public static void main(String [] args)
	{
		try
		{
			Random rand=new Random(System.currentTimeMillis());

			final int POOL_SIZE=20;
			final int USER_COUNT=150;

			System.out.println("Creating pool with "+POOL_SIZE+" entries");
			// Minimum size 1 is ignored; the pool holds 20 objects, created on the first request.
			ObjectPoolMgr pool=new ObjectPoolMgr(1,POOL_SIZE);

			PoolUser [] users=new PoolUser[USER_COUNT];
			System.out.println("Creating "+users.length+" users");
			for (int i=0;i<USER_COUNT;i++)
				users[i]=new PoolUser(pool,rand);

			// Users are not daemon threads, so the JVM runs until each has returned its object.
			for (int i=0;i<USER_COUNT;i++)
				users[i].start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
