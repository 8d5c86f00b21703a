/*
 * Holds one traffic informer point read from jam data: its coordinates, a numeric value and a
 * colour code mapped from the colour name.
 */
package unnamed;

public final class JamInformer {
	public final double longitude;
	public final int value;
	public final int colorCode;
	public final double latitude;

	JamInformer(double latitude, double longitude, int value, String colorStr) {
		super();
		int colorCode;
		this.latitude = latitude;
		this.longitude = longitude;
		this.value = value;
		// red, yellow and green map to 1, 2 and 3; any other text, null included, gives 6.
		if ("red".equals(colorStr)) {
			colorCode = 1;
		} else if ("yellow".equals(colorStr)) {
			colorCode = 2;
		} else if ("green".equals(colorStr)) {
			colorCode = 3;
		} else if ("false".equals(colorStr)) {
			colorCode = 6;
		} else {
			colorCode = 6; // default when unable to parse
		}
		this.colorCode = colorCode;

		StringBuilder infoBuilder = new StringBuilder(11);
		// The label ending follows the value: 2 to 4 get one ending, 0 or 5 and over another, 1
		// none; a negative value gives the no-data text.
		if (this.value >= 0 && this.colorCode != 0) {
			infoBuilder.append("балл");
			if (this.value >= 2 && this.value <= 4) {
				infoBuilder.append("а");
			} else if (this.value == 0 || this.value >= 5) {
				infoBuilder.append("ов");
			}
		} else {
			infoBuilder.append("нет данных");
		}
		infoBuilder.toString(); // unused
	}
}
