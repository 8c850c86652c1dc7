package com.jd.push.common.constant;

/**
 * Long-link commands: the ones the app may send, and the ones it accepts from the server.
 */
public final class Command {
    /**
     * 2001 login, 2003 heartbeat, 2006 message received, 2008 station message report, 2010
     * notification report.
     */
    public static boolean isValidSendCommand(int command) {
        // Each command is answered by the next number: 2001/2002, 2003/2004, and so on.
        return command == 2001 || command == 2003 || command == 2006 || command == 2008 || command == 2010;
    }

    /**
     * 2002 login result, 2004 heartbeat ack, 2005 push message, 2007 station message, 2009
     * notification.
     */
    public static boolean isValidRecCommand(int command) {
        // No value is in both lists, so a frame's direction follows from its command.
        return command == 2002 || command == 2004 || command == 2005 || command == 2007 || command == 2009;
    }
}
