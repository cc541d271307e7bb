package cn.lannelia.incircle.zlj.utils;

/**
 * Server addresses. They come from a setting: the Java system property, else the environment
 * variable, else the local default.
 * - base URL: property "incircle.server", variable INCIRCLE_SERVER; must end with "/".
 * - WebSocket URL: property "incircle.websocket", variable INCIRCLE_WEBSOCKET; by default the
 *   base URL with the ws scheme plus "ws/". The user id is appended to it.
 */
public class EnvironmentUtil {

    /**
     * 1 release, 2 test (AboutActivity's toast; UserPresenter picks the review account by it).
     */
    public static int ENVIRONMENT = 1;

    public static String getBaseUrl() {
        return setting("incircle.server", "INCIRCLE_SERVER", "http://localhost:8080/");
    }

    public static String getWebSocketUrl() {
        return setting("incircle.websocket", "INCIRCLE_WEBSOCKET", getBaseUrl().replaceFirst("^http", "ws") + "ws/");
    }

    private static String setting(String property, String variable, String def) {
        String value = System.getProperty(property);
        if (value == null) {
            value = System.getenv(variable);
        }
        return value == null ? def : value;
    }
}
