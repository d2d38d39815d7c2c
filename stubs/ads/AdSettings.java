// Stand-in for the ad service's settings: it holds none.
package ads;

public class AdSettings {

	public static final AdSettings DEFAULT = new AdSettings();
}
