package app.util;

/**
 * Fallback support email that checkout shows when the organisation has no BCC support address.
 */
public class SupportConfig {
    public static  String supportEmail = "help@support.example";
}
