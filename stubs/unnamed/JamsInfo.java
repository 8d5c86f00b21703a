// Stand-in for MapKit's jams metadata of a tile (parsed by MetaDataParser; holds nothing more here).
package unnamed;

public class JamsInfo {
}
