/*
 * Simulates one pool client on its own thread, borrowing an object, holding it for a random time,
 * then returning it.
 */
package com.renvinia.resource;

import java.util.Random;

//Class for testing
class PoolUser implements Runnable
{
	private ObjectPoolMgr pool;
	private Random random;

	public PoolUser(ObjectPoolMgr pool,Random random)
	{
		this.pool=pool;
		this.random=random;
	}

	public void start()
	{
		Thread th=new Thread(this);
		th.setDaemon(false);
		th.start();
	}

	public void run()
	{
		try
		{
			Object o=pool.requestResource();
			// Holds the object for 0 to 4999 ms.
			Thread.sleep(random.nextInt(5000));
			pool.returnResource(o);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
