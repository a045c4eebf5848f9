// Stand-in for Bukkit's Material: AIR and a few items.
package org.bukkit;

public enum Material {
    AIR, STONE, DIAMOND_SWORD
}
