package unnamed;

/**
 * Reads an XML text into a tree of XmlNode: elements with attributes, and texts with the five
 * named and the numeric entities decoded; texts of blanks only are dropped. Declarations,
 * comments and doctypes are skipped; CDATA sections are kept as text. Markup that is not closed
 * throws an exception.
 */
public final class XmlParser
{
	private String xml;
	private int pos;

	/**
	 * Returns the document node: an element without a name whose children are the top-level
	 * nodes.
	 */
	public final XmlNode parse(String xml)
	{
		this.xml = xml;
		this.pos = 0;
		// Element names are never null below this node, because readName throws on an empty name.
		XmlNode document = new XmlNode("element", null, null);
		parseContent(document);
		return document;
	}

	/**
	 * Reads children into the parent up to its end tag, or to the end of the text.
	 */
	private void parseContent(XmlNode parent)
	{
		while (pos < xml.length())
		{
			int start = xml.indexOf('<', pos);
			if (start < 0)
			{
				start = xml.length();
			}
			// The text before the next '<' is decoded first; addText drops it if it is blanks
			// only.
			addText(parent, decode(xml.substring(pos, start)));
			pos = start;
			if (pos >= xml.length())
			{
				return;
			}

			if (xml.startsWith("</", pos))
			{
				// The end tag's name is not compared with the parent's, so any end tag closes the
				// innermost open element.
				pos = find(">") + 1;
				return;
			}
			else if (xml.startsWith("<!--", pos))
			{
				// Skips the three characters of "-->".
				pos = find("-->") + 3;
			}
			else if (xml.startsWith("<![CDATA[", pos))
			{
				int end = find("]]>");
				// 9 is the length of "<![CDATA[". The section is kept undecoded, but blank-only
				// sections are still dropped.
				addText(parent, xml.substring(pos + 9, end));
				pos = end + 3;
			}
			else if (xml.startsWith("<?", pos) || xml.startsWith("<!", pos))
			{
				// This test must stay after the comment and CDATA tests, which also start with
				// "<!". Otherwise they would be cut off at their first '>'.
				pos = find(">") + 1;
			}
			else
			{
				parseElement(parent);
			}
		}
	}

	private void parseElement(XmlNode parent)
	{
		// Steps over the '<'.
		pos++;
		XmlNode element = new XmlNode("element", readName(), null);
		parent.children.addElement(element);

		while (true)
		{
			skipBlanks();
			char c = charAt(pos);
			if (c == '/')
			{
				// A self-closing tag: the element gets no children and the parent's content
				// continues.
				pos = find(">") + 1;
				return;
			}
			if (c == '>')
			{
				pos++;
				// Content is read recursively, so nesting depth uses stack depth.
				parseContent(element);
				return;
			}

			String attribute = readName();
			skipBlanks();
			if (charAt(pos) != '=')
			{
				throw new IllegalArgumentException("attribute without value: " + attribute);
			}
			pos++;
			skipBlanks();
			// Any character after '=' acts as the quote, whether single, double or other.
			char quote = charAt(pos++);
			int end = xml.indexOf(quote, pos);
			if (end < 0)
			{
				throw new IllegalArgumentException("unclosed attribute: " + attribute);
			}
			// A repeated attribute replaces the earlier value in the Hashtable.
			element.attributes.put(attribute, decode(xml.substring(pos, end)));
			pos = end + 1;
		}
	}

	private String readName()
	{
		int start = pos;
		char c;
		// A name ends at any character up to and including space, or at '/', '>' or '='.
		while (pos < xml.length() && (c = xml.charAt(pos)) > ' ' && c != '/' && c != '>' && c != '=')
		{
			pos++;
		}
		if (pos == start)
		{
			throw new IllegalArgumentException("name expected at " + pos);
		}
		return xml.substring(start, pos);
	}

	private void skipBlanks()
	{
		while (pos < xml.length() && xml.charAt(pos) <= ' ')
		{
			pos++;
		}
	}

	private char charAt(int index)
	{
		// Running past the end throws IllegalArgumentException, like the parser's other errors,
		// rather than StringIndexOutOfBoundsException.
		if (index >= xml.length())
		{
			throw new IllegalArgumentException("unexpected end of document");
		}
		return xml.charAt(index);
	}

	private int find(String token)
	{
		int index = xml.indexOf(token, pos);
		if (index < 0)
		{
			throw new IllegalArgumentException("unclosed markup at " + pos);
		}
		return index;
	}

	private static void addText(XmlNode parent, String text)
	{
		// The blank check uses trimmed text, but the node keeps the text untrimmed.
		if (text.trim().length() > 0)
		{
			parent.children.addElement(new XmlNode("text", null, text));
		}
	}

	private static String decode(String text)
	{
		int amp = text.indexOf('&');
		if (amp < 0)
		{
			return text;
		}

		StringBuffer out = new StringBuffer(text.length());
		int from = 0;
		while (amp >= 0)
		{
			int semi = text.indexOf(';', amp);
			if (semi < 0)
			{
				// With no ';' left, from still points at the '&', so the rest is copied raw below.
				break;
			}
			out.append(text.substring(from, amp));
			String entity = text.substring(amp + 1, semi);
			if (entity.equals("lt"))
			{
				out.append('<');
			}
			else if (entity.equals("gt"))
			{
				out.append('>');
			}
			else if (entity.equals("amp"))
			{
				out.append('&');
			}
			else if (entity.equals("quot"))
			{
				out.append('"');
			}
			else if (entity.equals("apos"))
			{
				out.append('\'');
			}
			else if (entity.startsWith("#x"))
			{
				// "&#x41;" and "&#65;" both give 'A'. A bad number throws NumberFormatException,
				// and the char cast keeps only the low 16 bits.
				out.append((char)Integer.parseInt(entity.substring(2), 16));
			}
			else if (entity.startsWith("#"))
			{
				out.append((char)Integer.parseInt(entity.substring(1)));
			}
			else
			{
				// An unknown entity is kept as written, '&' and ';' included.
				out.append('&').append(entity).append(';');
			}
			from = semi + 1;
			amp = text.indexOf('&', from);
		}
		out.append(text.substring(from));
		return out.toString();
	}
}
