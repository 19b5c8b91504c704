package com.velvora.are.jbo;

import java.util.ArrayList;

/**
 * The objects a BizObjectService finds.
 */
public class QueryResult extends ArrayList<BizObject> {
	private static final long serialVersionUID = 1L;

	/** Which page of the result to read. */
	public static class Limit {
		private final int pageSize;
		private final int pageIndex;

		/**
		 * Reads page pageIndex (from 0) of pageSize rows; a pageSize of 0 reads all. The third and
		 * fourth arguments are taken as callers pass them and not used.
		 */
		public Limit(int pageSize, int pageIndex, int unused, String[] unusedNames) {
			this.pageSize = pageSize;
			this.pageIndex = pageIndex;
		}
	}

	/** No limit: all rows. */
	public static Limit limit() {
		return new Limit(0, 0, 0, null);
	}

	/** Applies the limit to the query. */
	static BizObjectQuery apply(Limit limit, BizObjectQuery query) {
		return query.setFirstResult(limit.pageIndex * limit.pageSize).setMaxResults(limit.pageSize);
	}
}
