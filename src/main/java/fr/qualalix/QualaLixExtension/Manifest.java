/*
 * Declares an empty final class with no members in this package.
 */
package fr.qualalix.QualaLixExtension;

public final class Manifest {
}
