/*
 * Codec implementation; both declare no members, so nothing is overridden.
 */
package codec;

public class DefaultCodec implements Codec {
}
