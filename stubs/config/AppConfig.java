// Stand-in for the ad configuration that BillingController hands to mobileads.AdManager.
package config;

public class AppConfig {
    public static AppConfig create() {
        return new AppConfig();
    }
}
