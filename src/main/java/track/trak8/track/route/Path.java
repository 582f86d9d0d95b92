/*
 * Declares an empty public class with no fields or methods.
 */
package track.trak8.track.route;

public class Path {
}
