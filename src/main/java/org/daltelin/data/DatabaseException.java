/*
 * Exception for database failures that passes a BIRGMessage, and optionally a cause and an
 * Object[] of parameters, straight to BIRGException.
 */
package org.daltelin.data;

import org.daltelin.util.BIRGException;
import org.daltelin.util.BIRGMessage;

public class DatabaseException extends BIRGException {   
	public DatabaseException(BIRGMessage message) {
		super(message);
	}
	public DatabaseException(BIRGMessage message, Throwable exception) {
		super(message,exception);
	}
	public DatabaseException(BIRGMessage message, Throwable exception, Object[] params) {
		super(message,exception,params);
	}

}
