/*
 * Lists the night-mode settings: forced on, forced off, or automatic.
 */
package unnamed;

public enum NightMode
{
	NIGHT_ON, NIGHT_OFF, NIGHT_AUTO;
}
