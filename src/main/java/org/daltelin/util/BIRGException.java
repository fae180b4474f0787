/*
 * Checked exception that carries two texts from a BIRGMessage: the log description as the standard
 * exception message, and a separate message for the user.
 */
package org.daltelin.util;

public class BIRGException extends Exception{
    private String userMessage;
    
    public BIRGException(BIRGMessage message){
        super(message.getDescription());
        this.userMessage = message.getMessage();
    }
    
    public BIRGException(BIRGMessage message, Throwable cause){
        super(message.getDescription(), cause);
        this.userMessage = message.getMessage();
    }
    
    public BIRGException(BIRGMessage message, Throwable cause, Object[] params){
        super(message.getDescription(), cause);
        // Substitutes params into the user text through MessageFormat; the other constructors keep
        // the unformatted text.
        this.userMessage = message.getFormattedMessage(params);
    }
    
    public String getUserMessage(){
        return this.userMessage;
    }    
}
