/*
 * Calls the bundled map library's package-level helpers directly: the parcel writers and
 * skipField, LongPair's Parcelable round trip, the XML reader, ConfigParseHandler, MapTileManager
 * and CellWifiScanner. The tile test changes MapState's static density flag and puts it back right
 * after building its tile.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.map.MapState;

/** The bundled map library: its parcel writers and XML reader, the config handler, the tile manager and the cell/wifi scanner. */
@RunWith(RobolectricTestRunner.class)
public class MapLibraryTest {

	@Test
	public void parcelWritersTagEachFieldWithItsOwnId() {
		Parcel parcel = Parcel.obtain();
		List<LongPair> pairs = Arrays.asList(new LongPair(1, 2));
		// Ids 7 to 12 go to the six writers in order, so the loop below can expect them one after
		// another.
		ParcelHelper.writeInteger(parcel, 7, 42, false);
		ParcelHelper.writeBundle(parcel, 8, new Bundle(), false);
		ParcelHelper.writeByteArray(parcel, 9, new byte[] { 1, 2 }, false);
		ParcelHelper.writeList(parcel, 10, new ArrayList<Object>(Arrays.asList("a")), false);
		ParcelHelper.writeParcelableArray(parcel, 11, new Parcelable[] { pairs.get(0) }, 0, false);
		ParcelHelper.writeParcelableList(parcel, 12, pairs, false);
		parcel.setDataPosition(0);
		for (int id = 7; id <= 12; id++) {
			int header = parcel.readInt();
			// The low 16 bits of each header carry the field id, 7 for the first one. skipField
			// then uses the header to move past that field's data, so a length written wrong by
			// any writer makes the next header come out wrong.
			assertEquals(id, header & 0xffff);
			ParcelHelper.skipField(parcel, header);
		}
		parcel.recycle();
	}

	@Test
	public void longPairComesBackFromAParcel() {
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(new LongPair(3, 4), 0);
		parcel.setDataPosition(0);
		// readParcelable needs the class's loader to find LongPair's CREATOR; recycling the parcel
		// afterwards does not touch the pair already read.
		LongPair pair = parcel.readParcelable(LongPair.class.getClassLoader());
		parcel.recycle();
		assertEquals(3, pair.first);
		assertEquals(4, pair.second);
	}

	@Test
	public void elementsAfterAPlainDoctypeAreReported() {
		final List<String> tags = new ArrayList<String>();
		ParcelHelper.parseXml(new TextWriter() {
			@Override
			public void endElement(String name) {
			}

			@Override
			public void startElement(String name, StringMap attributes) {
				// Only start tags are recorded, so the doctype must add nothing, and the list
				// shows the elements in document order.
				tags.add(name);
			}

			@Override
			public void characters(char[] buffer, int length) {
			}
		}, new StringReader("<!DOCTYPE config><config><host/></config>"));
		assertEquals(Arrays.asList("config", "host"), tags);
	}

	@Test
	public void configHostsIntervalsAndMapLayersAreRead() {
		ConfigParseHandler config = new ConfigParseHandler();
		ParcelHelper.parseXml(config, new StringReader("<startup><query_hosts><host type=\"tiles\">http://tiles.example</host></query_hosts>"
				+ "<objectshowintervals><interval object=\"poi\" min_zoom=\"10\" max_zoom=\"17\"/></objectshowintervals>"
				+ "<map_layers><l id=\"1\" request=\"map\" name=\"Map\"></l></map_layers></startup>"));
		// Hosts are keyed by their type attribute and intervals by their object attribute; the
		// map_layers part is in the input but is not checked.
		assertEquals("http://tiles.example", config.hosts.get("tiles"));
		assertTrue(config.intervals.containsKey("poi"));
	}

	@Test
	public void tileOfALayerWithoutConfigEntryIsKept() {
		Context context = RuntimeEnvironment.getApplication();
		new MapView(context, "key");
		MapTileManager manager = MapTileManager.getInstance();
		// A tile of the other density set, so its data asks for a refresh.
		boolean highDensity = MapState.isHighDensity();
		MapState.setHighDensity(!highDensity);
		MapState tile = new MapState(context, 1L, 0, 0, 1, 99, "", false, false);
		// Restored at once, so only this tile is made with the other density.
		MapState.setHighDensity(highDensity);
		tile.setData(new byte[8]);
		tile.setVersion(5);
		tile.t = true;
		manager.requestTile(tile, false);
		assertEquals(3, tile.loadState);
		assertEquals(5, tile.getVersion());
	}

	@Test
	public void scannerBuiltWithoutWifiCollectsNoWifi() {
		Context context = RuntimeEnvironment.getApplication();
		// Built with false as its second argument, the scanner's collect must return null.
		assertNull(new CellWifiScanner(context, false).collect());
	}
}
