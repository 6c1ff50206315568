package com.norvira.android.ws;

/**
 * A web service reply that could not be turned into the expected model.
 */
public class OpendroidException extends Exception {

	private static final long serialVersionUID = 1L;
}
