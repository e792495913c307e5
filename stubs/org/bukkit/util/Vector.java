// Bukkit API stand-in.
package org.bukkit.util;
public class Vector {
	private final double x, z;
	/**
	 * Discards y, which Bukkit's Vector keeps.
	 */
	public Vector(double x, double y, double z) { this.x = x; this.z = z; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockZ() { return (int) Math.floor(z); }
}
