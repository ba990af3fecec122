/*
 * Loads one mobile ad over HTTP on a background thread and reports the outcome to a listener.
 * startLoading sets flags that run polls: the request flag triggers a POST whose newline-separated
 * answer is split into responseFields. parseAd then either makes a text ad ready at once or sets
 * the image flag, so the next loop pass downloads the image. Readiness hits the tracker urls,
 * calls onAdReady and clears isLoading, which ends the loop, as does failAd. performAction later
 * uses the third answer line to dial, send an sms or open a url; the context token is static and
 * shared by every instance.
 */
package pelvoRo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class VservAd implements Runnable{
	private Thread th;
	private Object adaptee;
	private Image adImage;
	private String adType;
	private String actionType;
	private boolean requestPending = false;
	private boolean imageRequestPending = false;
	public boolean isClickable = false;
	/**
	 * Header value taken from request answers and sent back with later ad requests; being static,
	 * it is shared across instances.
	 */
	private static String contextToken;
	/**
	 * Trimmed answer lines: index 0 ad type, 1 image url, 2 action target, 4 ad text, 7 a single
	 * tracker url, 8 comma-separated tracker urls.
	 */
	private String[] responseFields;
	/**
	 * Keeps run looping; cleared when the ad becomes ready or fails.
	 */
	private boolean isLoading = false;
	
	/**
	 * @param iadaptee the {@link VservAdListener} that is notified about the ad
	 */
	public VservAd(Object iadaptee) {
		adaptee = iadaptee;
	}
	
	public final String getAdType(){
		return adType;
	}
	
	/**
	 * Reads the action and the ad type from the response lines.
	 */
	private void parseAd(){
		// A non-empty target marks the ad clickable; its prefix picks the action type, and an
		// unknown prefix leaves actionType unchanged.
		if(responseFields[2] != null && responseFields[2].trim().length() != 0){
			this.isClickable = true;
			if(responseFields[2].startsWith("http://")){
				actionType = "wap";
			}
			else if(responseFields[2].startsWith("tel:") || responseFields[2].startsWith("wtai://wp/mc;")){
				actionType = "voice call";
			}
			else if(responseFields[2].startsWith("sms:") || responseFields[2].startsWith("smsto:")){
				actionType = "sms";
			}
		}
		if(responseFields[0] != null && responseFields[0].trim().length() != 0){
			if(responseFields[0].equals("image")){
				if(responseFields[1] != null && responseFields[1].trim().length() != 0){
					adType = "image";
					// The image is not fetched here; run sees this flag on its current pass and
					// loads it.
					imageRequestPending = true;
				}
			}
			else if(responseFields[0].equals("text")){
				if(responseFields[1] != null && responseFields[1].trim().length() != 0){
					adType = "text";
					// A text ad needs no further download, so trackers fire and the listener is
					// told right away.
					fireTrackers();
					((VservAdListener) adaptee).onAdReady(this);
					isLoading = false;
				}
			}
		}
	}

	public final void startLoading() {
		isLoading = true;
		th = null;
		th = new Thread(this);
		th.start();
		isClickable = false;
		imageRequestPending = false;
		// Setting this flag is what makes run post the ad request; until then the thread just
		// loops on isLoading.
		requestPending = true;
	}
	
	private void failAd(){
		((VservAdListener) adaptee).onAdFailed();
		isLoading = false;
	}
	
	/**
	 * fetchType 0 posts the ad request, 1 loads the ad image, 2 only hits a tracker url.
	 */
	private void fetchResource(String url, int fetchType){
		HttpConnection httpc = null;
		InputStream is = null;
		OutputStream os = null; 
		int rc = 0;
		String lastString = "";
		String queryParams = "";
		if(fetchType == 0){
			lastString = url.substring(0, url.indexOf("?"));
			lastString = lastString + "?" + VservManager.urlQuery;
			queryParams = url.substring(url.indexOf("?") + 1);
		}
		try {
				// Follows redirects until a final answer; a tracker fetch (type 2) returns on any
				// final answer, even OK, without reading a body.
				while(true){
					if(fetchType == 0){
						httpc = (HttpConnection) Connector.open(lastString, Connector.READ_WRITE);
					}
					else{
						httpc = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
					}
					if(fetchType == 0){
						if(contextToken != null && contextToken.trim().length() != 0){
							httpc.setRequestProperty("X-VSERV-CONTEXT", contextToken);
						}
					
						httpc.setRequestMethod("POST");
						httpc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						httpc.setRequestProperty("Content-length", String.valueOf(queryParams.getBytes().length));
						os = httpc.openOutputStream();
					
						os.write(queryParams.getBytes());
					}
				
					rc = httpc.getResponseCode();
					if(rc == HttpConnection.HTTP_TEMP_REDIRECT || rc == HttpConnection.HTTP_MOVED_TEMP || rc == HttpConnection.HTTP_MOVED_PERM){
						// the request is posted again to the new location
						url = lastString = httpc.getHeaderField("location");
						httpc.close();
					}
					else if(rc == HttpConnection.HTTP_OK && fetchType != 2){
						break;
					}
					else{
						// an answer other than OK ends a request or an image load as failed
						if(fetchType != 2){
							failAd();
						}
						return;
					}
				}
			
			String response = null;
		
			// The token is refreshed only from request answers, and only when the header is
			// present.
			if (fetchType == 0 && httpc.getHeaderField("X-VSERV-CONTEXT") != null) {
				contextToken = httpc.getHeaderField("X-VSERV-CONTEXT");
			}
			
			is = httpc.openInputStream();
		
			int readCount = 0;
			int readLength = (int) httpc.getLength();
		
			ByteArrayOutputStream readData = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
		
			// A negative length means the server gave none, so reading runs to end of stream;
			// otherwise each read takes at most the remaining bytes, e.g. length 2500 reads 1024,
			// 1024, then 452.
			while (readLength < 0 || readCount < readLength) {
				int toRead = chunk.length;
				if (readLength >= 0 && readLength - readCount < toRead) {
					toRead = readLength - readCount;
				}
				int n = is.read(chunk, 0, toRead);
				if (n < 0) {
					break;
				}
				readData.write(chunk, 0, n);
				readCount += n;
			}
			
			byte[] readBuffer = readData.toByteArray();
			
			if(fetchType == 0){
				response = new String(readBuffer);			
				if(response.trim().length() == 0){
					failAd();
				}
				else{
					responseFields = null;
					responseFields = splitString(response, "\n");
					parseAd();
					// an answer that is neither an image nor a text ad ends the load as failed
					if(isLoading && !imageRequestPending){
						failAd();
					}
				}
			}
			else if(fetchType == 1){
				adImage = null;
				// A body that cannot be decoded as an image throws, and the catch reports the ad
				// as failed.
				adImage = Image.createImage(readBuffer, 0, readBuffer.length);
				fireTrackers();
				((VservAdListener) adaptee).onAdReady(this);
				isLoading = false;
			}
		} 
		catch (Exception e) {
			failAd();
		}
		
		finally{
			try{
				if(is != null){
					is.close();
				}
				if(os != null){
					os.close();
				}
				if(httpc != null){
					httpc.close();
				}
				System.gc();
			}catch(Exception e){
				failAd();
			}
		}        
	}
	
	/**
	 * Dials, sends an sms or opens the url given as the ad's action.
	 */
	public final void performAction(){
		try{
			// If actionType was never set or the target is malformed, the exception is swallowed
			// by the empty catch and nothing happens.
			if(actionType.equals("voice call")){
				if(responseFields[2] == null || responseFields[2].trim().length() == 0){
					return;
				}
				if(responseFields[2].startsWith("tel:")){
					dialNumber(responseFields[2].substring(responseFields[2].lastIndexOf(':') + 1));
				}
				else if(responseFields[2].startsWith("wtai://wp/mc;")){
					dialNumber(responseFields[2].substring(responseFields[2].lastIndexOf(';') + 1));
				}
			}
			else if(actionType.equals("sms")){
				if(responseFields[2] == null || responseFields[2].trim().length() == 0){
					return;
				}
				// The text is what follows the last '=' and the number lies between the last ':'
				// and the last '?'; e.g. "sms:555?body=hi" sends "hi" to 555.
				sendSms(responseFields[2].substring(responseFields[2].lastIndexOf('=') + 1), responseFields[2].substring(responseFields[2].lastIndexOf(':') + 1, responseFields[2].lastIndexOf('?')));
			}
			else if(actionType.equals("wap")){
				if(responseFields[2] != null && responseFields[2].trim().length() != 0){
					openUrl(responseFields[2].trim());
				}
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * Yields at least one element, each trimmed; a trailing separator gives a trailing empty
	 * piece, e.g. "a,b," on "," gives {"a","b",""}.
	 */
	private static String[] splitString(String original, String separator) {
		int i;
		String remString = original;
		Vector nodes = new Vector();
	
		i = remString.indexOf(separator);
		while (i >= 0) {
			nodes.addElement(remString.substring(0, i));
			remString = remString.substring(i + separator.length());
			i = remString.indexOf(separator);
		}
		nodes.addElement(remString);

		String[] result = new String[nodes.size()];
		if (nodes.size() > 0) {
			for (i = 0; i < nodes.size(); i++){
				result[i] = ((String)nodes.elementAt(i)).trim();
			}
		}
		return result;
	}
	
	private void fireTrackers(){
		try{
			// Trackers are fetched one after another on the calling thread, before onAdReady is
			// called.
			if(responseFields[7] != null && responseFields[7].trim().length() != 0){
				String trackerUrl = responseFields[7].trim();
				fetchResource(trackerUrl, 2);
			}
			String[] trackerUrls;
			if(responseFields[8] != null && responseFields[8].trim().length() != 0){
				trackerUrls = splitString(responseFields[8].trim(), ",");
				if(trackerUrls != null){
					for(int urlCount = 0; urlCount < trackerUrls.length; urlCount++){
						String trackerUrl = trackerUrls[urlCount].trim();
						fetchResource(trackerUrl, 2);
					}
				}
			}
		}catch(Exception e){
			return;
		}
	}
	
	private static void dialNumber(String number){
		try{
			// When the platform accepts the request, the display is cleared and the midlet ends
			// itself.
			boolean succeded = VservManager.midlet.platformRequest("tel:" + number);
			if(succeded){
				Display.getDisplay(VservManager.midlet).setCurrent(null);
				VservManager.midlet.notifyDestroyed();
			}
		}catch(Exception ce){
			return;
		}
	}
	
	private static void openUrl(String url){
		try{
			// Like dialNumber, but the display is not cleared before the midlet ends.
			boolean succeded = VservManager.midlet.platformRequest(url + "");
			if(succeded){
				VservManager.midlet.notifyDestroyed();
			}
		}catch(Exception ce){
			return;
		}
	}
	
	private static void sendSms(String message, String to){
		String messageToSend = message;
		String to0 = "sms://" + to;
		MessageConnection smsconn = null;
		try {
			smsconn = (MessageConnection) Connector.open(to0);
			TextMessage textmess = (TextMessage) smsconn
					.newMessage(MessageConnection.TEXT_MESSAGE);
			textmess.setPayloadText(messageToSend);
			smsconn.send(textmess);
		} catch (Exception e) {
			return;
		} finally {
			try {
				if(smsconn != null){
					smsconn.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns the ad image for image ads, otherwise the ad text.
	 */
	public final Object getContent(){
		// Meant for use after onAdReady; text ads return the fifth answer line.
		if(adType.equals("image")){
			return adImage;
		}
		return responseFields[4].trim();
	}
	
	public void run(){
		try{
			// Busy-polls both flags; each is cleared after its fetch returns, and a request that
			// sets imageRequestPending gets its image loaded in the same pass.
			while(isLoading){
				if(requestPending){
					fetchResource(VservManager.requestUrl, 0);
					requestPending = false;
				}
				if(imageRequestPending){
					fetchResource(responseFields[1].trim(), 1);
					imageRequestPending = false;
				}
			}
		}
		catch(Exception e){
			failAd();				
		}
	}		
}
