/*
 * Has no members; SessionDataManager keeps one fixed at construction.
 */
package serializer;

public class Serializer {
}
