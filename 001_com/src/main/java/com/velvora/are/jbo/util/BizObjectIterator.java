package com.velvora.are.jbo.util;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;

import java.util.List;

/**
 * Reads the objects of a query one by one, fetching them a page at a time.
 */
public class BizObjectIterator {
	private static final int PAGE_SIZE = 1000;
	private final BizObjectQuery query;
	private List<BizObject> page;
	private int read;
	private int index;

	public BizObjectIterator(BizObjectQuery query) {
		this.query = query;
	}

	/** The next object, or null after the last. */
	public BizObject next() throws JBOException {
		if (page == null || index == page.size() && page.size() == PAGE_SIZE) {
			page = query.setFirstResult(read).setMaxResults(PAGE_SIZE).getResultList(false);
			index = 0;
		}
		if (index == page.size())
			return null;
		read++;
		return page.get(index++);
	}
}
