// Stand-in for MapKit's cache index entry.
package unnamed;

public class IndexEntry {
	public int id;
}
