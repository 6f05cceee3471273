// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.bos.dataentity.resource;

public class ResManager {
    /** Returns the given text, formatted with the arguments when there are any. */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
