package app.util;

public class StringBuilderHelper {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
