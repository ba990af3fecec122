/*
 * Callbacks through which VservAd reports a ready ad or a failed load.
 */
package pelvoRo;

public interface VservAdListener {
	public void	onAdReady(Object ad);
	public void onAdFailed();
}
