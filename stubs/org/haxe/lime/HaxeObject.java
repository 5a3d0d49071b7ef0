/*
 * Stand-in for Lime's org.haxe.lime.HaxeObject (the Haxe/Lime host, not served here): the Haxe
 * game's object that the extensions call back. The game's side overrides call.
 */
package org.haxe.lime;

public class HaxeObject {

	public Object call(String function, Object[] args) {
		return null;
	}
}
