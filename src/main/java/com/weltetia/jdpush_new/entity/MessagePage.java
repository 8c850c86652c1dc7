package com.weltetia.jdpush_new.entity;

/**
 * One frame of the push protocol: a command and its JSON body.
 */
public class MessagePage {
    /**
     * A short holds the 200x command numbers with room to spare.
     */
    private short command;
    private String msgBody;

    /**
     * Leaves command 0 and no body, for filling by the setters.
     */
    public MessagePage() {
    }

    public MessagePage(short command, String msgBody) {
        this.command = command;
        this.msgBody = msgBody;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }
}
