// Stand-in for the Parse SDK's installation (see Parse.java): this device's record on the server.
package com.parse;

public class ParseInstallation extends ParseObject {
    static ParseInstallation current;

    private ParseInstallation() {
        super("_Installation");
    }

    /** This device's installation, created on the server at first use. */
    public static ParseInstallation getCurrentInstallation() {
        synchronized (Parse.server) {
            if (current == null) {
                current = new ParseInstallation();
                current.saveInBackground();
            }
            return current;
        }
    }
}
