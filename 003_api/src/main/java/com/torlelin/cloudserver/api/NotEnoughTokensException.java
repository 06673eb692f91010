package com.torlelin.cloudserver.api;

public class NotEnoughTokensException extends CloudServerRuntimeException {
    private long tokens;
    private long cost;

    private static final long serialVersionUID = 1969821695957703381L;


    /**
     * 
     * @param tokens amount of tokens left
     */
	public NotEnoughTokensException(long tokens) {
        this(tokens, -1);
    }

	/**
	 * @param tokens amount of tokens left
	 * @param cost cost of the reservation
	 */
	public NotEnoughTokensException(long tokens, long cost) {
		super("");
		this.tokens = tokens;
		this.cost = cost;
	}
	
	public String getMessage(){
		String errorMessage = String.format("There are %d tokens left", tokens);

		if (cost > 0) {
			errorMessage = String.format("Reservation requires %d tokens. %s", cost, errorMessage);
		}
		
		return errorMessage;
	}
}
