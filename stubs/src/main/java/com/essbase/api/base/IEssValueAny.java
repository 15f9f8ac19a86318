// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a cell value.
package com.essbase.api.base;

public interface IEssValueAny {
	Object getObject();

	String getString();

	/** The data types of values. */
	public static final class EEssDataType {
		public static final EEssDataType STRING = new EEssDataType(0);
		public static final EEssDataType DOUBLE = new EEssDataType(1);

		private final int value;

		private EEssDataType(int value) {
			this.value = value;
		}

		public int intValue() {
			return value;
		}
	}
}
