/*
 * Fetches a resource list over HTTP GET for one resource id, parses its XML into ResourceEntry
 * records and an optional ad order, and reports the result to a listener. A caller must call
 * markPending before run, since run does nothing unless the status is negative. run blocks on the
 * network, so it belongs on its own thread. The status starts at 0, becomes -1 when pending, and
 * then takes 0, 1 or 2 from downloadResources. The remove methods afterwards strip special entry
 * types out of the list, and getMaxEntryId scans whatever remains.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ResourceRequest implements Runnable
{
    private long resourceId;
    private int status;
    /**
     * Filled by parseResourceList in document order; only entries with a nonzero id are kept.
     */
    private Vector entries;
    /**
     * Told once per run, after the status has been updated.
     */
    private start.core.Callback listener;
    /**
     * Stays null unless the response contains an adp element.
     */
    private int[] adOrder = null;


    public ResourceRequest(long _resourceId)
    {
        entries = new Vector();
        this.resourceId = _resourceId;
        status = 0;
    }
    
    public final int getStatus() {  return status;  }

    public final void setListener(start.core.Callback _listener)
    {
        listener = _listener;
    }

    public final Vector getEntries() {  return entries; }

    public final int[] getAdOrder() {  return adOrder;  }

    /**
     * Removes every type-7 entry and returns the value of the last one whose noteEn parses as an
     * int, or -1 if none does. The i-- step re-examines the slot that the next element shifted
     * into. Example: with types 7, 7, 1, both leading entries are removed and the type-1 entry
     * stays.
     */
    public final int removeAdChanceEntries()
    {
        ResourceEntry entry;
        int adChance = -1;
        for (int i = 0; i < entries.size(); i++)
        {
            entry = (ResourceEntry)entries.elementAt(i);
            if (entry.type == 7)
            {
                try {  adChance = Integer.parseInt(entry.noteEn);  }  catch (Exception ex) {}
                entries.removeElementAt(i);
                i--;
            }
        }

        return adChance;
    }

    /**
     * Removes every type 5 and type 6 entry, and returns true if at least one of them was type 5.
     */
    public final boolean removeAdSwitchEntries()
    {
        ResourceEntry entry;
        boolean adsOff = false;
        for (int i = 0; i < entries.size(); i++)
        {
            entry = (ResourceEntry)entries.elementAt(i);
            if ((entry.type == 6) || (entry.type == 5))
            {
                adsOff |= (entry.type == 5);
                entries.removeElementAt(i);
                i--;
            }
        }

        return adsOff;
    }

    public final void markPending()
    {
        status = -1;
    }

    public final long getMaxEntryId()
    {
        ResourceEntry entry;
        // Returns 0 for an empty list.
        long maxId = 0L;
        for (int i = 0; i < entries.size(); i++)
        {
            entry = (ResourceEntry)entries.elementAt(i);
            if (entry.id > maxId)
                maxId = entry.id;
        }

        return maxId;
    }
    
    public final void run()
    {
        // Runs only after markPending; the listener is called with code 0 and reads the final
        // status through getStatus.
        if (status < 0)
        {
            status = downloadResources();
            if (listener != null)
                listener.onResult(this, 0);
        }
    }

    private int downloadResources()
    {
        // result stays 0 if the connection or stream cannot be opened, becomes 1 once the stream
        // is open, and becomes 2 only after parsing finishes; any exception leaves the last value
        // in place.
        int result = 0;
        HttpConnection connection = null;
        InputStream inStr = null;

        try
        {
            int count;
            String url = "http://www.studio.example/funnydoctor/j2me/240/res/?resid=" + resourceId + "&ver=1000";
            // Opens a read-only connection and asks for timeout exceptions.
            connection = (HttpConnection)Connector.open(url, Connector.READ, true);
            connection.setRequestMethod(HttpConnection.GET);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Accept", "application/vnd.wap.wmlscriptc, text/vnd.wap.wml, application/vnd.wap.xhtml+xml, application/xhtml+xml, text/xml, text/html, text/css, multipart/mixed, */*");
            connection.setRequestProperty("Accept-Charset", "ISO-8859-1, US-ASCII, UTF-8; Q=0.8, ISO-10646-UCS-2; Q=0.6");
            // the body is read as plain text, so it is asked for uncompressed
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("User-Agent", "Profile/MIDP-2.1 Configuration/CLDC-1.1 Mozilla/5.0 AppleWebKit/420+ (KHTML, like Gecko) Safari/420+");
            connection.setRequestProperty("DRM-Version", "2.1");
            connection.setRequestProperty("X-Nokia-MusicShop-Bearer", "GPRS/3G");
            connection.setRequestProperty("X-Nokia-MusicShop-Version", "1.2.1");
            connection.setRequestProperty("x-wap-profile", "http://nds1.nds.nokia.com/uaprof/NC3-01r100.xml");

            inStr = connection.openInputStream();
            result = 1;

            count = 0;
            // The buffer starts empty and grows by 255 bytes whenever it is full, keeping the
            // bytes read so far; a 300-byte body ends in a 510-byte array with count 300.
            byte[] data = new byte[0];
            int b;
            while ((b = inStr.read()) != -1)
            {
                if (count >= data.length)
                {
                    byte[] tempData = new byte[data.length];
                    System.arraycopy(data, 0, tempData, 0, data.length);
                    data = new byte[data.length + 255];
                    System.arraycopy(tempData, 0, data, 0, tempData.length);
                }
                data[count] = (byte)b;
                count++;
            }

            // Only the first count bytes are decoded, so the unused tail of the buffer is ignored.
            parseResourceList(new String(data, 0, count, "UTF-8"));
            result = 2;
        }
        catch (Exception ex) {}
        finally
        {
            // Both streams are closed on every path, including failures, and errors from closing
            // are ignored.
            try
            {
                if (inStr != null)
                    inStr.close();
                if (connection != null)
                    connection.close();
            }
            catch (Exception ex) {}
        }

        return result;
    }

    private boolean parseResourceList(String _xmlStr)
    {
        int childCount;
        XmlParser parser = new XmlParser();
        XmlNode node,
                rootNode = parser.parse(_xmlStr).findNode("root", new int[]{1});
        XmlNodeList nodes = rootNode.children;

        childCount = nodes.size();
        for (int i = 0; i < childCount; i++)
        {
            node = nodes.item(i);
            // Nodes without a name are skipped.
            if (node == null || node.name == null)
                continue;

            if (node.name.equalsIgnoreCase("res"))
            {
                ResourceEntry entry = new ResourceEntry();
                
                String value;
                XmlNode subNode;
                XmlNodeList subNodes = node.children;
                for (int j = 0; j < subNodes.size(); j++)
                {
                    subNode = subNodes.item(j);
                    if (subNode.name == null)
                        continue;
                    
                    // A child's value is the text of its first child, or the empty string when it
                    // has no children.
                    value = subNode.children.size() == 0 ? "" : subNode.children.item(0).text;
                    // A non-numeric id or type throws out of the parse, so entries added before it
                    // remain in the list while the status ends at 1.
                    if (subNode.name.equalsIgnoreCase("id"))
                        entry.id = Long.parseLong(value);
                    else if (subNode.name.equalsIgnoreCase("type"))
                        entry.type = Integer.parseInt(value);
                    else if (subNode.name.equalsIgnoreCase("notevn"))
                        entry.noteVn = value;
                    else if (subNode.name.equalsIgnoreCase("noteen"))
                        entry.noteEn = value;
                    else if (subNode.name.equalsIgnoreCase("resurl"))
                        entry.url = value;
                }

                // Entries without a nonzero id, including those with no id child, are dropped.
                if (entry.id == 0L)
                    entry = null;
                if (entry != null)
                    entries.addElement(entry);
            }
            else if (node.name.equalsIgnoreCase("adp"))
            {
                String value = node.children.size() == 0 ? "" : node.children.item(0).text;
                // adp holds numbers separated by '|', and spaces are removed from each piece
                // before it is parsed. Example: pieces "3 ", " 1" and "2" give the order {3, 1,
                // 2}.
                Vector temp = Bootstrap.split(value, '|');
                int[] order = new int[temp.size()];
                for (int k = temp.size() - 1; k >= 0; k--)
                {
                    String price = (String)temp.elementAt(k);
                    String finalStr = "";
                    char thisChar = 0;
                    for (int j = 0, length = price.length(); j < length; j++)
                    {
                        thisChar = price.charAt(j);
                        if (thisChar != ' ')
                            finalStr += thisChar;
                    }
                    order[k] = Integer.parseInt(finalStr);
                }
                // adOrder is replaced only after every piece has parsed; a later adp element
                // overrides an earlier one.
                adOrder = order;
            }
        }

        return true;
    }
}
