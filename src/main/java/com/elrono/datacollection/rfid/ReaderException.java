/*
 * Checked exception carrying a failed operation's numeric result code beside its message.
 */
package com.elrono.datacollection.rfid;

class ReaderException extends Exception
{
	protected int hResult;

	ReaderException(int hResult, String msg)
	{
		super(msg);
		this.hResult = hResult;
	}
}
