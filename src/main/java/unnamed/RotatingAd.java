/*
 * Ad source that downloads a list of ads once, keeps their click URLs and image URLs, and advances
 * to the next image on each later load(), wrapping around at the end. The first load fetches and
 * parses the list and shows entry 0; later loads download only one image. The same index selects
 * both the image URL and the click URL.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

import start.core.Callback;
import start.core.MidletBase;

public final class RotatingAd extends AdSource {
    
    /**
     * Number of image URLs taken from the list. Zero means no list is held yet, so load() fetches
     * it.
     */
    private int adCount = 0;
    private int index = 0;
    private Vector clickUrls = new Vector();
    private Vector imageUrls = new Vector();
    
    public RotatingAd(MidletBase midlet, Callback listener) {
        super(midlet, listener);
    }
    
    public final String getClickUrl() {
        // Returns an empty string when index is past the end of the click list.
        if (index < clickUrls.size()) {
            return (String) clickUrls.elementAt(index);
        }
        return "";
    }
    
    public final boolean requestAd(boolean needFetch) {
        // A refresh request returns true without any network work.
        if (needFetch) {
            /* 无需重新读取清单，直接返回true */
            return true;
        } else {
            return isAdReady();
        }
    }
    
    public final void load() {
        /** 清单已读取过时，直接轮换到下一张图片 */
        if (adCount > 0) {
            // Wraps to 0 after the last entry; with 3 ads, successive loads give index 1, 2, 0, 1.
            index += 1;
            if (index >= adCount) {
                index = 0;
            }
            
            try {
                // A failed rotation still leaves index advanced, so the next load tries the entry
                // after it.
                image = loadImage((String) imageUrls.elementAt(index));
                notifyReady();
            } catch (Exception e) {
                notifyFailed();
            }
            return ;
        }
        
        super.load();
        
        try {
            StringBuffer url = new StringBuffer("http://ads.studio.example/funnydoctor/j2me/240/ads/");
            byte[] data = download(url.toString());
            if (data == null || data.length == 0) {
                notifyFailed();
                return;
            }
            
            String response = new String(data, 0, data.length, "UTF-8");
            XmlParser parser = new XmlParser();
            XmlNode root = parser.parse(response);
            
            XmlNode data2 = root.findNode("root", new int[] {1});
            
            int i = 0;
            int size = data2.children.size();
            
            XmlNode node;
            while (i < size) {
                node = data2.children.item(i);

                if (node.kind == "element") {
                    // Each ads element adds one click URL, an empty string if it has none. It adds
                    // an image URL only when it has an image child.
                    if ( "ads".equalsIgnoreCase(node.name) ) {
                        XmlNode clickNode = node.findNode("clickUrl", new int[] {1});
                        if (clickNode != null) {
                            clickUrls.addElement(
                                clickNode.children.item(0).text
                            );
                        } else {
                            clickUrls.addElement("");
                        }
                        
                        XmlNode imageNode = node.findNode("image", new int[] {1});
                        if (imageNode != null) {
                            imageUrls.addElement(
                                imageNode.children.item(0).text
                            );
                        }
                    }
                }
                i ++;
            }
            
            /** 初始化数据集 */
            this.adCount = imageUrls.size();
            
            this.image = loadImage((String) imageUrls.elementAt(index));
            
            notifyReady();
        } catch (Exception e) {
            notifyFailed();
        }
    }
    
    private void notifyFailed() {
        if (listener != null) {
            listener.onResult(this, AdRotator.EVENT_FAILED);
        }
    }
    
    private void notifyReady() {
        if (listener != null) {
            listener.onResult(this, AdRotator.EVENT_READY);
        }
    }
    
    /**
     * A failed download returns null, and data.length then throws here; both load paths catch this
     * as a failure.
     */
    private Image loadImage(String url) {
        byte[] data = download(url);
        
        return Image.createImage(data, 0, data.length);
    }
    
    /**
     * Same block-wise reader as the other HTTP source: returns null on any exception or an empty
     * body, and always closes the stream and connection.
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
            
            while( (count = input.read(block)) != -1 ) {
                data = Bootstrap.append(data, block, count);
            }
        } catch(Exception e) {
            data = null;
        } finally {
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
