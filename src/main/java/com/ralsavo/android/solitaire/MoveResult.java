package com.ralsavo.android.solitaire;

/**
 * The answer of a pile to a card dropped on it: allowed or not, with a code and the reason shown
 * to the player (error code 0 and an empty reason when allowed).
 */
class MoveResult
{
	boolean isAllowed;
	int errorCode;
	String reason;
	
	
	/**
	 * This leaves isAllowed false, errorCode 0 and reason null, unlike the other constructor.
	 */
	MoveResult()
	{
	}
	
	MoveResult(int errorCode, String reason)
	{
		// A move is allowed exactly when the code is 0.
		this.isAllowed = errorCode == 0;
		this.errorCode = errorCode;
		this.reason = reason;
	}
}
