package com.velvora.are.util.json;

import java.io.IOException;
import java.io.Writer;

/**
 * An object that writes its own JSON text; the encoders use it as it is.
 */
public interface EncodeJson {

	String toJson();

	void toJson(Writer out) throws IOException;
}
