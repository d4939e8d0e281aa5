// Stand-in for the ad network calls (load and show) that AdsController makes: no ad network runs here.
package stub;

public class AdCallStub {
    public static void call() {
    }
}
