/*
 * Gathers WorkTip entries in a public list and turns them into JSON when asked.
 */
package com.velvora.app.worktip;

import com.velvora.are.lang.json.JsonEncoder;

import java.util.ArrayList;

public class WorkTips {
	
	public final ArrayList<WorkTip> information = new ArrayList<>();

	public String getInformation() {
		return JsonEncoder.encode(information);
	}
}
