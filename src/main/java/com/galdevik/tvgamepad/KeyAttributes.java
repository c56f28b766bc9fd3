/*
 * Holds one key's attributes read from the parser's current XML element, each falling back to the
 * matching value of a defaults instance when the attribute is missing.
 */
package com.galdevik.tvgamepad;

import android.content.res.XmlResourceParser;

final class KeyAttributes {
	final XmlKeyboardLoader owner;
	XmlResourceParser parser;

	/* 键类型 */
    int keyType;
    /* 宽百分比 */
    float width;
    /* 高百分比 */
    float height;
    /* 重复性 */
    boolean repeat;
    /* 弹泡显示 */
    boolean balloon;
	
	KeyAttributes(XmlKeyboardLoader loader, XmlResourceParser parser)
	{
		this.owner = loader;
		this.parser = parser;
		// Balloon starts on, even before any attributes are loaded.
		this.balloon = true;
	}
	
	final boolean loadAttributes(KeyAttributes defaults)
	{
	    this.keyType = 
	    		this.owner.getInteger(this.parser, "key_type", defaults.keyType);
	    this.width = 
	    		this.owner.getFloat(this.parser, "width", defaults.width);
	    this.height = 
	    		this.owner.getFloat(this.parser, "height", defaults.height);
	    this.repeat = 
	    		XmlKeyboardLoader.getBoolean(this.parser, "repeat", defaults.repeat);
	    this.balloon = 
	    		XmlKeyboardLoader.getBoolean(this.parser, "balloon", defaults.balloon);
		// Valid only when the key type is zero or more and width and height are both positive; a
		// width of 0, for example, fails.
		return (0 <= this.keyType) && !(this.width <= 0.0F) && !(this.height <= 0.0F);
	}
}
