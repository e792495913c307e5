// Bukkit API stand-in.
package org.bukkit;
import org.bukkit.util.Vector;
public class Location {
	private final Vector vector;
	/**
	 * Has no world, unlike Bukkit's Location.
	 */
	public Location(double x, double y, double z) { vector = new Vector(x, y, z); }
	public Vector toVector() { return vector; }
}
