// Stand-in for the Parse SDK's query (see Parse.java): reads the in-memory server.
package com.parse;

import java.util.List;

public class ParseQuery<T extends ParseObject> {
    private final String className;

    private ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<T>(className);
    }

    /** The first object of this class on the server; throws OBJECT_NOT_FOUND when there is none. */
    @SuppressWarnings("unchecked")
    public T getFirst() throws ParseException {
        synchronized (Parse.server) {
            List<ParseObject> objects = Parse.objectsOf(className);
            if (objects.isEmpty()) {
                throw new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query");
            }
            return (T) objects.get(0);
        }
    }
}
