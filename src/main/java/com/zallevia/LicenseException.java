/*
 * Checked license exception whose reported message lives in its own field and can be replaced
 * after construction.
 */
package com.zallevia;

public class LicenseException extends Exception
{
	private String message;
	
	/** Constructor
	@param license exception message
	*/
	
	public LicenseException(String message)
	{
		super(message);
		this.message = message;
	}
	
	/**
	 * License.throwError calls this to fill %0 to %9 placeholders before rethrowing a stored
	 * exception.
	 */
	protected void setMessage(String message)
	{
		this.message = message;
	}
	
	public String getMessage()
	{
		return message;
	}

}
