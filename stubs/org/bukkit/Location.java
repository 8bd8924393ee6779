// Stand-in for Bukkit's Location.
package org.bukkit;

public record Location(double x, double y, double z) {

    @Override
    public String toString() {
        // Prints bare coordinates; Bukkit's Location also prints world, pitch and yaw.
        return x + " " + y + " " + z;
    }
}
