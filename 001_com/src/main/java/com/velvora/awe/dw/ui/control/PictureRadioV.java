/*
 * Picture radio whose options are separated by <br>, one per line.
 */
package com.velvora.awe.dw.ui.control;

public class PictureRadioV extends PictureRadio {
	
	public PictureRadioV(){
		lineSplit = "<br>";
	}
}
