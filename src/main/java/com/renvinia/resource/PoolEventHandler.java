package com.renvinia.resource;

/**
   A PoolEventHandler handles pool events and is used by
   a ResourcePoolMgr when an interesting pool event occurs, such
   as the pool running low or an orphaned resource being detected.
   <br>
   <pre>
   public void setBlockDuration(long ms)
   public long getBlockDuration()
   public void poolIsLow(PoolRequest [] array)
   public void poolIsEmpty(PoolRequest [] array, PoolRequest p)
   public void orphanDetected(PoolRequest p)
   </pre>
*/
public class PoolEventHandler
{
	/**
	 * Stored and validated only; nothing shown here reads it for blocking.
	 */
	protected long blockDuration=0L;

	/**
		Sets the block duration.
		<p>
		Defaults to 0.
		@param ms block duration in ms
	*/ 
	public void setBlockDuration(long ms)
	{
		// Negative durations are rejected; zero is allowed and is the default.
		if (ms < 0)
			throw new IllegalArgumentException("Block duration cannot be less than 0");
		blockDuration=ms;
	}
	
	/**
		@return the block duration in ms
	*/
	public long getBlockDuration()
	{
		return blockDuration;
	}

	/**
		Handles a low pool event.
		<p>
		The default handler does nothing.
		@param inUse array of PoolRequest objects in use
	*/
	public void poolIsLow(PoolRequest [] inUse)
	{
	}

	/**
		Handles an empty pool event.
		<p>
		The default handler does nothing.
		@param inUse array of PoolRequest objects in use
		@param pendingRequest the pending request
	*/
	public void poolIsEmpty(PoolRequest [] inUse,PoolRequest pendingRequest)
	{
	}

	/**
		Handles an orphaned resource.
		<p>
		The default handler does nothing.
		@param resource the PoolRequest that is orphaned
	*/
	public void orphanDetected(PoolRequest resource)
	{
	}
}
