// Stand-in for the ad service's helper: it shows no ads and calls no network.
package ads;

import android.app.Activity;

public class AdHelper {

	public static Builder builder() {
		return new Builder();
	}

	public void release(Activity activity) {
	}

	public static class Builder {

		public Builder withSettings(AdSettings settings) {
			return this;
		}

		public AdHelper build(Activity activity) {
			return new AdHelper();
		}
	}
}
