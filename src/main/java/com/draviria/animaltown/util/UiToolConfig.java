package com.draviria.animaltown.util;

/**
 * Settings of the UI-tool built screens: the asset folders that a challenge can switch to its own
 * theme (for example "ui/tower_type/<subtype>/").
 */
public class UiToolConfig {

	public enum DirPathMacro {
		TOWER_TYPE_ASSETS("ui/tower_type/"),
		PIE_BAKER_ASSETS("ui/pie_baker/");

		private final String defaultValue;
		private String value;

		DirPathMacro(String defaultValue) {
			this.defaultValue = defaultValue;
			this.value = defaultValue;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getDefaultValue() {
			return defaultValue;
		}
	}
}
