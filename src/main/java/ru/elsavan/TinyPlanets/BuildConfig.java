package ru.elsavan.TinyPlanets;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
