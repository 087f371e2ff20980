/*
 * Lists text-field styles, each with a weight and color for message text and for entered text,
 * plus sd and hd font sizes. In every entry hd is twice sd.
 */
package com.draviria.animaltown;

public enum TextFieldStyleName {
	DEFAULT 				("normal", "white", "normal", "black", 14, 28),
	WHITE 					("normal", "white", "normal", "white", 14, 28),
	/**
	 * The bold entries leave the message weight and color empty.
	 */
	BOLD_20_CUSTOM_YELLOW	("", "", "bold", "thickyellow", 20, 40),
	BOLD_22_YELLOW			("", "", "bold", "thickyellow", 22, 44),
	BOLD_20_YELLOW	    	("", "", "bold", "thickyellow", 20, 40),
	
	BOLD_32_RED				("", "", "bold", "customred", 32, 64);

	
	public String msgFontWeight = "";
	public String fontWeight = "";
	
	public String msgFontColor = "";
	public String fontColor = "";
	
	public int sd_fontsize;
	public int hd_fontsize;
	
		private TextFieldStyleName(String msfw, String mffc, String fw, String fc, int sd_fs, int hd_fs) {
			msgFontWeight = msfw;
			msgFontColor = mffc;
			
			fontWeight = fw;
			fontColor = fc;
			
			sd_fontsize = sd_fs;
			hd_fontsize = hd_fs;
		}
		
}
