package org.bukkit;

// Stand-in for the Bukkit API: chat colours, written into text as the section sign and a code.
public enum ChatColor {
	DARK_RED('4'), DARK_PURPLE('5'), AQUA('b'), RED('c'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	public static String stripColor(String text) {
		return text.replaceAll("\u00a7.", "");
	}
}
