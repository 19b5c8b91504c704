package com.velvora.are.sql;

/**
 * A JDBC connection of an ARE data source that also runs queries with named parameters.
 */
public interface Connection extends java.sql.Connection {
	Query createQuery(String sql) throws java.sql.SQLException;
}
