/*
 * Exposes the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package ru.elsavan.TinyPlanets;

public final class Manifest { 

    public static final class permission {
        public static final String C2D_MESSAGE = "ru.elsavan.TinyPlanets.permission.C2D_MESSAGE";
    }
}
