/*
 * Turns the items of a group page into preview entries: after the parent fills the list, every
 * item is pointed at one shared preview unit page. Its original href, its 1-based position and
 * whether a file was found for it are passed on as the item's parameter string.
 */
package com.velvora.awe.ui.layout.grouppage;

import com.velvora.are.io.FileTool;
import com.velvora.awe.ui.model.LinkItem;
import com.velvora.context.ASUser;

import java.io.File;
import java.util.List;

public class PreviewManager extends GroupModelManager {

	public PreviewManager(String sGroupID, ASUser curUser) throws Exception {
		super(sGroupID, curUser);
	}

	@Override
	protected void fillItems() throws Exception {
		// The parent's fill runs first, so the loop below rewrites whatever items it left in
		// getItems(), changing them in place.
		super.fillItems();

		// A running AND of every existence check so far, so an item's SuccessFlag is false once
		// any earlier item was missing; for files found, missing, found the flags are true, false,
		// false.
		boolean success = true;
		List<LinkItem> items = this.getItems();
		for (int i = 0; i < items.size(); i++) {
			LinkItem item = items.get(i);
			String sHref = item.getHref();
			boolean sExist = true;
			// The href is looked up two directories up; a null result from FileTool.findFile
			// counts as not existing.
			File file = FileTool.findFile("../.." + sHref);
			if (file == null)
				sExist = false;
			success = success & sExist;
			// The original href was saved in sHref before this overwrite, so it can still be
			// passed as the Href parameter.
			item.setHref("/AppConfig/PageMode/GroupPage/GroupPagePreviewUnit.jsp");
			item.setParam("ItemNo=" + (i + 1) + "&Href=" + sHref + "&Exist=" + String.valueOf(sExist) + "&SuccessFlag=" + String.valueOf(success));
		}
	}

}
