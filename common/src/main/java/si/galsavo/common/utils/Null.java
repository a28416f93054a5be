package si.galsavo.common.utils;

/** A class that stands for "no class", e.g. the entity of an unknown table. */
public final class Null {

	private Null() {}
}
