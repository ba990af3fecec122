/*
 * Loads a named XML resource from /languages/ into a table of string groups. Each element under
 * the node found as "screen" becomes a group keyed by its tag name, and each item inside it maps
 * its name attribute to text. The constructor loads at once and getStrings then looks groups up;
 * calling load again discards every earlier group.
 */
package start.core;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import unnamed.XmlNode;
import unnamed.XmlNodeList;
import unnamed.XmlParser;

public final class Language
{
	private String name;
	private Hashtable strings;

	public Language(String languageName)
	{
		super();

		load(languageName);
	}

	public final String getName()
	{
		return name;
	}

	/**
	 * Returns the string group stored under the given key, or null.
	 */
	public final Hashtable getStrings(String key)
	{
		// Unknown keys give null rather than an empty table, so callers must check before reading
		// strings from the group.
		if (this.strings.containsKey(key))
		{
			return (Hashtable)this.strings.get(key);
		}

		return null;
	}

	/**
	 * Loads the language file with the given name; returns false on any error.
	 */
	public final boolean load(String name)
	{
		this.name = name;
		// The table is replaced before reading, so a failed load leaves it empty or partly filled,
		// not holding the previous language.
		this.strings = new Hashtable();

		boolean result = false;

		// open a stream
		String langFile = "/languages/" + this.name + ".xml";
		InputStream inputStream = getClass().getResourceAsStream(langFile);

		// convert it to a data stream
		DataInputStream dataInputStream = new DataInputStream(inputStream);

		try
		{
			byte[] buffer = null;
			byte[] tempBuffer = new byte[255];

			int read = 0;
			// Grows the buffer by each chunk read, e.g. a 600-byte file read as 255, 255 and 90
			// bytes gives buffers of 255, 510 and 600 bytes.
			do
			{
				if ((read = dataInputStream.read(tempBuffer)) != -1)
				{
					if (buffer == null)
					{
						buffer = new byte[read];
						System.arraycopy(tempBuffer, 0, buffer, 0, read);
					}
					else
					{
						byte[] temp = new byte[buffer.length + read];

						System.arraycopy(buffer, 0, temp, 0, buffer.length);
						System.arraycopy(tempBuffer, 0, temp, buffer.length, read);

						buffer = temp;
					}
				}
			} while (read != -1);

			// An empty resource leaves buffer null, and a missing one fails on its first read;
			// either way the exception is caught and load returns false.
			String xml = new String(buffer, 0, buffer.length, "UTF-8");

			// create the parser
			XmlParser parser = new XmlParser();

			// parse the xml
			XmlNode doc = parser.parse(xml);

			XmlNode screen = doc.findNode("screen", new int[] { 1 });

			Hashtable group;
			XmlNode child;
			XmlNode item;

			XmlNodeList children = screen.children;
			Hashtable groups;
			for (int i = 0, length = children.size(); i < length; i++)
			{
				child = children.item(i);
				if (child.kind == "element")
				{
					group = new Hashtable();
					groups = this.strings;
					// A repeated tag name replaces the earlier group of the same name.
					groups.put(child.name, group);

					XmlNodeList items = child.children;
					for (int j = 0, length2 = items.size(); j < length2; j++)
					{
						item = items.item(j);
						if ("item".equals(item.name))
						{
							String key = item.attributes.get("name").toString();
							// An item without children keeps the empty string; a repeated name in
							// one group keeps the later value.
							String value = "";

							if (item.children.size() > 0)
							{
								value = item.children.item(0).text;
							}

							group.put(key, value);
						}
					}
				}
			}

			result = true;
		}
		catch (Exception e)
		{}
		finally
		{
			try
			{
				dataInputStream.close();
			}
			catch (Exception e)
			{}
		}

		return result;
	}
}
