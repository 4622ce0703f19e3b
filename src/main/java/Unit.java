/**
 * Immutable description of one unit. factor is fixed point except for the radixes in category 6.
 * parent is not stored.
 */
public final class Unit {
	public final String name;
	public final long factor; // may be a fixed point value
	public final int category;
	
	public Unit(final UnitConverter parent, final String name, final long factor, final int category) {
		this.name = name;
		this.factor = factor;
		this.category = category;
	}
}
