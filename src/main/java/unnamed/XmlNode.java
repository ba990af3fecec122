package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A node read by XmlParser: an element, with its name, attributes and children, or a text.
 * The kind is one of the literals "element" and "text", so callers may compare it by reference.
 */
public final class XmlNode
{
	public String kind;
	public String name;
	public String text;
	public Hashtable attributes = new Hashtable();
	public XmlNodeList children = new XmlNodeList();

	XmlNode(String kind, String name, String text)
	{
		this.kind = kind;
		this.name = name;
		this.text = text;
	}

	/**
	 * Follows a path of element names separated by '/': at each step the n-th child element of
	 * that name, counting from 1, where n is the step's entry in positions. Returns null when a
	 * step finds no such element.
	 */
	public final XmlNode findNode(String path, int[] positions)
	{
		Vector names = Bootstrap.split(path, '/');
		XmlNode node = this;
		// A step that finds nothing sets node to null, which ends the walk and is returned.
		for (int step = 0; step < names.size() && node != null; step++)
		{
			XmlNode found = null;
			int seen = 0;
			for (int i = 0; i < node.children.size() && found == null; i++)
			{
				XmlNode child = node.children.item(i);
				// seen counts only elements of the step's name, because of the short-circuit. For
				// path "a/b" with positions {1, 2}, this finds the first "a", then the second "b"
				// inside it. positions needs an entry for every step.
				if (child.kind == "element" && child.name.equals(names.elementAt(step)) && ++seen == positions[step])
				{
					found = child;
				}
			}
			node = found;
		}
		return node;
	}
}
