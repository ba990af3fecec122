/*
 * Plain record for one res element parsed by ResourceRequest.
 */
package unnamed;

public final class ResourceEntry
{
    public long id;
    public int type;
    public String  noteVn,
                    noteEn,
                    url;
}
