package org.daltelin.util;

import java.text.MessageFormat;

/**
 * Represents a pair of messages; a short, formatted message meant to be displayed 
 * to the user, and a longer, less formatted desciption intended to be written to
 * the log.
 */
public class BIRGMessage{
    
    private String formattedMessage;
    private String description;
    
    public BIRGMessage(String formattedMessage, String description){
        this.formattedMessage = formattedMessage;
        this.description = description;
    }

    /**
     * @return user message without any parameters substituted into it.
     */
    public String getMessage(){
        return formattedMessage;
    }
    
    /**
     * @param parameters Parameters to be substitued into the message
     * @return Formatted message to be displayed to the user.
     * @see java.text.MessageFormat
     */
    public String getFormattedMessage(Object[] parameters){
        // MessageFormat treats single quotes as escapes, so a literal apostrophe in the message
        // must be written as two.
        return MessageFormat.format(formattedMessage, parameters);
    }
    
    /**
     * @return Description of the error to be written to the log
     */
    public String getDescription(){
        return description;
    }
}
