/*
 * Starts the app entirely through inherited GameActivity behaviour, adding nothing.
 */
package ru.elsavan.TinyPlanets;

import org.haxe.lime.GameActivity;

public class MainActivity extends GameActivity {	
}
