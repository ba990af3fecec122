/*
 * Ad source that requests an ad description over HTTP with a device identifier, reads a click URL
 * and an image URL from the XML reply, then downloads the image. load() runs the whole exchange on
 * the calling thread and reports EVENT_READY or EVENT_FAILED to the listener.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

import start.core.Callback;
import start.core.MidletBase;

public final class MydasAd extends AdSource {
    
    /**
     * System property keys tried in this order for a device identifier; the first non-null value
     * is used.
     */
    private static String[] imeiKeys = {
        "com.nokia.mid.imei",
        "phone.imei",
        "com.nokia.IMEI",
        "com.sonyericsson.imei",
        "com.motorola.IMEI",
        "IMEI",
        "com.samsung.imei",
        "com.siemens.imei",
    };
    
    private String platform;
    private String imei;
    
    private String clickUrl;
    
    public MydasAd(MidletBase midlet, Callback listener) {
        super(midlet, listener);
        
        platform = System.getProperty("microedition.platform");
        
        // When the platform property equals this string, the property lookup is skipped and the
        // fixed fallback below is used.
        if (!"SunMicrosystems_wtk".equalsIgnoreCase(this.platform)) {
            String value;
            
            for (int i = 0; i < imeiKeys.length; i ++ ) {
                value = System.getProperty(imeiKeys[i]);
                
                /** 依次尝试每个IMEI属性，找到可用的即停止 */
                if (value != null) {
                    imei = value;
                    break;
                }
            }
        }
        
        if (imei == null) {
            imei = "00000000";
        }
    }
    
    public final String getClickUrl() {
        return clickUrl;
    }
    
    public final boolean requestAd(boolean needFetch) {
        if (needFetch) {
            return fetchAd();
        } else {
            return isAdReady();
        }
    }
    
    public final void load() {
        super.load();
        
        try {
            StringBuffer url = new StringBuffer("http://ads.mp.mydas.mobi/getAd.php5?apid=");
            url.append("YOUR_MYDAS_APID");
            url.append("&auid=");
            url.append(imei);
            
            byte[] data = download(url.toString());
            if (data == null || data.length == 0) {
                notifyFailed();
                return;
            }
            
            // 按UTF-8解码响应
            String response = new String(data, 0, data.length, "UTF-8");
            XmlParser parser = new XmlParser();
            XmlNode root = parser.parse(response);
            
            // If there is no clickUrl node, clickUrl keeps its previous value. That is null on the
            // first load, which then fails the final check.
            XmlNode clickNode = root.findNode("ad/clickUrl", new int[] { 1, 1 });
            XmlNode urlNode;
            if (clickNode != null) {
                urlNode = clickNode.children.item(0);
                clickUrl = urlNode.text;
            }
            
            // If the image or url node is missing, a call on null throws. A failed image download
            // also leaves data null and throws. The catch below turns both cases into a failure.
            XmlNode imageNode = root.findNode("ad/image", new int[] { 1, 1 });
            urlNode = imageNode.findNode("url", new int[] {1});
            urlNode = urlNode.children.item(0);
            
            data = download(urlNode.text);
            image = Image.createImage(data, 0, data.length);
            
            if (clickUrl != null && image != null) {
                if (listener != null) {
                    listener.onResult(this, AdRotator.EVENT_READY);
                }
            } else {
                notifyFailed();
            }
            
        } catch (Exception e) {
            notifyFailed();
        }
    }
    
    private void notifyFailed() {
        if (listener != null) {
            listener.onResult(this, AdRotator.EVENT_FAILED);
        }
    }
    
    /**
     * Reads the whole body in 255-byte blocks joined with Bootstrap.append. Returns null when an
     * exception occurs or when the stream ends before any data, since data starts as null.
     */
    private static byte[] download(String url) {
        byte[] data = null;
        
        InputStream input = null;
        HttpConnection conn = null;
        
        try {
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.GET);
            
            input = conn.openInputStream();
            int count;
            int length = 255;
            byte[] block = new byte[length];
            
            while((count = input.read(block)) != -1) {
                data = Bootstrap.append(data, block, count);
            }
        } catch(Exception e) {
            data = null;
        } finally {
            // The stream and the connection are closed whether or not the read succeeded; errors
            // from closing are ignored.
            try {
                if (input != null) {
                    input.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch(Exception e) {
                
            }
        }
        return data;
    }
}
