package com.talvetor.echat.ss.common.exception;

/**
 * Carries an optional EChatError next to the usual message.
 */
public class EChatException extends Exception{
    private static final long serialVersionUID = -7696946061218819150L;
    private EChatError error;

    public EChatException(){

    }

    public EChatException(String message){
        super(message);
    }

    public EChatException(EChatError error){
        this.error = error;
    }

    public EChatException(String message, EChatError error){
        super(message);
        this.error = error;
    }

    public EChatError getError(){
        return error;
    }

    @Override
    public String getMessage(){
        // With no message and no error, the message stays null; with an
        // error, the text is the error's condition.
        String message = super.getMessage();
        if(message == null && error != null){
            message = error.getCondition();
        }
        return message;
    }

    public String toString(){
        return this.getMessage();
    }
}
