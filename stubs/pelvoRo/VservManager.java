package pelvoRo;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's manager (the SDK and its ad server cannot be had here). It keeps the
 * MIDlet and builds the request that VservAd posts: requestUrl (the address, then after '?' the
 * form body) and urlQuery (the query of the posted address), both from the app id it is given.
 * The game reaches the ad server only through the HTTP proxy setting, that is, the local web
 * stand-in.
 */
public class VservManager
{
	public static MIDlet midlet;
	public static String requestUrl;
	public static String urlQuery;

	public VservManager(MIDlet midlet, Hashtable settings)
	{
		VservManager.midlet = midlet;
		String appId = (String)settings.get("appId");
		urlQuery = "zoneid=" + appId;
		requestUrl = "http://a.vserv.example/delivery/adapi.php?app=" + appId + "&ua=" + System.getProperty("microedition.platform");
	}
}
