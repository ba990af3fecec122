package unnamed;

import java.util.Vector;

/**
 * The child nodes of an XmlNode, in document order.
 */
public final class XmlNodeList extends Vector
{
	public final XmlNode item(int index)
	{
		// Only XmlNode values may be added, since each element is cast on the way out.
		return (XmlNode)elementAt(index);
	}
}
