// Stand-in for MapKit's map layer config entry, read from <l> elements of the map config XML.
package ru.yandex.yandexmapkit.map;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MapConfigEntry {
	public final String request;
	public final int id;
	public final String name;
	public final int version;
	/** A service layer (traffic) whose tiles are jams tiles. */
	public final boolean service;
	public final int sizeInPixels;
	public final boolean nightMode;
	public boolean visible;
	public boolean userDefined;

	public MapConfigEntry(String request, int id, String name, int version, boolean service, int sizeInPixels, boolean nightMode) {
		this.request = request;
		this.id = id;
		this.name = name;
		this.version = version;
		this.service = service;
		this.sizeInPixels = sizeInPixels;
		this.nightMode = nightMode;
	}

	/** Entries of a config file; null when it can't be read. */
	public static List parseEntries(InputStream in) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			return parseEntries(parser);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	public static List parseEntries(XmlPullParser parser) {
		List list = new ArrayList();
		try {
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev == XmlPullParser.START_TAG && "l".equals(parser.getName())) {
					MapConfigEntry entry = new MapConfigEntry(parser.getAttributeValue(null, "request"),
							Integer.parseInt(parser.getAttributeValue(null, "id")), parser.getAttributeValue(null, "name"),
							intAttr(parser, "ver", -1), intAttr(parser, "service", 0) == 1,
							intAttr(parser, "size_in_pixels", 0), intAttr(parser, "allows_night_mode", 1) == 1);
					entry.visible = intAttr(parser, "visible", 0) == 1;
					list.add(entry);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return list;
	}

	private static int intAttr(XmlPullParser parser, String name, int def) {
		String v = parser.getAttributeValue(null, name);
		try {
			return v == null ? def : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
