// Stand-in for the platform: localized texts; this one gives the text it is handed.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
